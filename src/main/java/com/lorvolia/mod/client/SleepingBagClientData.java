/*
 * Client-side holder for the sleeping bag entries from S2CSleepingBagSyncPacket. setEntries
 * replaces the list as a whole, and queries look it up by base id or by position. Each query scans
 * the full list in order.
 */
package com.lorvolia.mod.client;

import com.lorvolia.mod.network.packets.S2CSleepingBagSyncPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

public final class SleepingBagClientData {

    /**
     * Starts as an empty immutable list, so queries before the first sync return false or 0.
     */
    private static List<S2CSleepingBagSyncPacket.Entry> entries = List.of();

    public static List<S2CSleepingBagSyncPacket.Entry> getEntries() {
        return entries;
    }

    public static boolean hasEntries() {
        return !entries.isEmpty();
    }

    public static int getEntryCount() {
        return entries.size();
    }

    public static boolean hasEntryForBase(UUID baseId) {
        return entries.stream().anyMatch(entry -> entry.baseId().equals(baseId));
    }

    public static boolean isSleepingBagAt(ResourceKey<Level> dimension, BlockPos pos, BlockState state) {
        // Entries are stored by the foot part, so a head part is resolved to its foot.
        BlockPos footPos = state.m_61138_(BedBlock.f_49440_) && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD
                ? pos.m_142300_(state.m_61143_(BedBlock.f_54117_).m_122424_())
                : pos;
        // The dimension matches when entry.dimension() equals the m_135782_ of the given key, and
        // the position must equal footPos.
        return entries.stream().anyMatch(entry -> entry.dimension().equals(dimension.m_135782_())
                && entry.pos().equals(footPos));
    }

    public static void setEntries(List<S2CSleepingBagSyncPacket.Entry> entries) {
        // List.copyOf stores an unmodifiable copy, so callers of getEntries cannot change it. A
        // null list or element throws a NullPointerException here.
        SleepingBagClientData.entries = List.copyOf(entries);
    }
}
