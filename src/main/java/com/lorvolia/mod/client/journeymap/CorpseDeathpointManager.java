package com.lorvolia.mod.client.journeymap;

import com.lorvolia.mod.network.packets.S2CCorpseDeathpointRemovalPacket;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import journeymap.client.api.IClientAPI;
import journeymap.client.api.display.Waypoint;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Client side of the corpse death points: the server names the death points whose corpse is gone
 * (S2CCorpseDeathpointRemovalPacket); they wait in a queue until the next client tick applies
 * them: JourneyMap's death-point waypoint at each position is removed, and the position counts as
 * removed from then on. Logging out clears both.
 */
public final class CorpseDeathpointManager {
    private static final Queue<S2CCorpseDeathpointRemovalPacket.Entry> PENDING = new ArrayDeque<>();
    private static final Set<S2CCorpseDeathpointRemovalPacket.Entry> REMOVED = new LinkedHashSet<>();

    private CorpseDeathpointManager() {
    }

    public static synchronized void queue(List<S2CCorpseDeathpointRemovalPacket.Entry> entries) {
        PENDING.addAll(entries);
    }

    public static synchronized void applyPending() {
        S2CCorpseDeathpointRemovalPacket.Entry entry;
        while ((entry = PENDING.poll()) != null) {
            BlockPos position = entry.position().m_7949_();
            REMOVED.add(new S2CCorpseDeathpointRemovalPacket.Entry(entry.dimension(), position));
            IClientAPI api = BaseWaypointPlugin.api;
            if (api == null) continue;
            // The death points are JourneyMap's own waypoints, not the mod's.
            for (Waypoint waypoint : api.getAllWaypoints(ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()))) {
                if (waypoint.getModId().equals("journeymap") && waypoint.getPosition().equals(position)) api.remove(waypoint);
            }
        }
    }

    public static synchronized void clear() {
        PENDING.clear();
        REMOVED.clear();
    }

    /** Whether the death point at this position has been removed (once applied). */
    public static synchronized boolean isRemoved(ResourceLocation dimension, BlockPos position) {
        return REMOVED.contains(new S2CCorpseDeathpointRemovalPacket.Entry(dimension, position.m_7949_()));
    }
}
