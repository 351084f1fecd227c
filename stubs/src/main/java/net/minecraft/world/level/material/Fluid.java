// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final String name;
    private final int tickDelay;
    private final FluidState source;
    private final FluidState falling;

    public Fluid(String name, int tickDelay) {
        this.name = name;
        this.tickDelay = tickDelay;
        this.source = new FluidState(this, false);
        this.falling = new FluidState(this, true);
    }

    public FluidState defaultFluidState() {
        return source;
    }

    /** The source state (falling or not). */
    public FluidState m_76068_(boolean falling) {
        return falling ? this.falling : this.source;
    }

    public int m_6718_(LevelReader level) {
        return tickDelay;
    }

    public boolean isEmptyFluid() {
        return this == Fluids.EMPTY;
    }

    @Override
    public String toString() {
        return name;
    }
}
