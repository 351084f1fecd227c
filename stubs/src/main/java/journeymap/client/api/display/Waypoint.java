// Stand-in for JourneyMap's client API: a plain replacement with only the members this project calls.
package journeymap.client.api.display;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A named, coloured point in a dimension. */
public class Waypoint extends Displayable {
    private final String name;
    private final String dim;
    private final BlockPos pos;
    private Integer color;

    public Waypoint(String modId, String id, String name, ResourceKey<Level> dimension, BlockPos position) {
        super(modId, id);
        this.name = name;
        this.dim = dimension.m_135782_().toString();
        this.pos = position;
    }

    public Waypoint setColor(int color) {
        this.color = color;
        return this;
    }

    public Integer getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public final String getDimension() {
        return dim;
    }

    public final BlockPos getPosition() {
        return pos;
    }
}
