// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;
    private final boolean falling;

    FluidState(Fluid type, boolean falling) {
        this.type = type;
        this.falling = falling;
    }

    public Fluid m_76152_() {
        return type;
    }

    public boolean m_76178_() {
        return type.isEmptyFluid();
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return tag != null && tag.contains(type);
    }

    public boolean isFalling() {
        return falling;
    }

    @Override
    public String toString() {
        return "FluidState{" + type + (falling ? ",falling" : "") + "}";
    }
}
