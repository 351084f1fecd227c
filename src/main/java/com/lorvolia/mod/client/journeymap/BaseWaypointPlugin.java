package com.lorvolia.mod.client.journeymap;

import com.lorvolia.mod.network.packets.S2CBaseWaypointsPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * Client side of the base waypoints: the waypoints of the bases the player belongs to, one per
 * base, as the server last sent them (S2CBaseWaypointsPacket, a full list each time). The map mod
 * is optional and is not reached from here; a map integration reads the waypoints from this
 * plugin.
 */
public class BaseWaypointPlugin {
    private static final Map<UUID, S2CBaseWaypointsPacket.Entry> WAYPOINTS = new LinkedHashMap<>();

    /** Replaces all waypoints with the sent list; an empty list removes them all. */
    public static void accept(List<S2CBaseWaypointsPacket.Entry> entries) {
        synchronized (WAYPOINTS) {
            WAYPOINTS.clear();
            for (S2CBaseWaypointsPacket.Entry entry : entries) {
                WAYPOINTS.put(entry.baseId(), entry);
            }
        }
    }

    public static Collection<S2CBaseWaypointsPacket.Entry> getWaypoints() {
        synchronized (WAYPOINTS) {
            return Collections.unmodifiableList(new ArrayList<>(WAYPOINTS.values()));
        }
    }

    /** The waypoints of the bases in one dimension. */
    public static List<S2CBaseWaypointsPacket.Entry> getWaypoints(ResourceLocation dimension) {
        synchronized (WAYPOINTS) {
            return WAYPOINTS.values().stream().filter(entry -> entry.dimension().equals(dimension)).toList();
        }
    }
}
