package com.lorvolia.mod.client.journeymap;

import com.lorvolia.mod.network.packets.S2CCorpseDeathpointRemovalPacket;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Client side of the corpse death points: the server names the death points whose corpse is gone
 * (S2CCorpseDeathpointRemovalPacket); they wait in a queue until the next client tick applies
 * them, and from then on count as removed, so their map waypoints are dropped. Logging out
 * clears both. The map mod is optional and is not reached from here.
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
            REMOVED.add(new S2CCorpseDeathpointRemovalPacket.Entry(entry.dimension(), entry.position().m_7949_()));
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

    public static synchronized Set<S2CCorpseDeathpointRemovalPacket.Entry> getRemoved() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(REMOVED));
    }
}
