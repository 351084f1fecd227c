// Stand-in for JourneyMap's client API: a plain replacement with only the members this project calls.
package journeymap.client.api;

import java.util.List;

import journeymap.client.api.display.Displayable;
import journeymap.client.api.display.Waypoint;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client API JourneyMap hands its plugins. */
public interface IClientAPI {
    /** Adds the displayable to the maps, replacing one of the same mod and id. */
    void show(Displayable displayable) throws Exception;

    /** Removes the displayable of the same mod and id from the maps. */
    void remove(Displayable displayable);

    /** All the waypoints JourneyMap holds in the dimension, its own (death points) and the mods'. */
    List<Waypoint> getAllWaypoints(ResourceKey<Level> dim);
}
