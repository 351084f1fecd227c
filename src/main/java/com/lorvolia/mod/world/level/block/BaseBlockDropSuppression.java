/*
 * Holds at most one pending marker per thread. suppressNextDrop overwrites that marker, and
 * consume checks it for the same Level instance, player UUID and position.
 */
package com.lorvolia.mod.world.level.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class BaseBlockDropSuppression {
    private static final ThreadLocal<PendingDrop> PENDING = new ThreadLocal<>();

    public static void clear() {
        PENDING.remove();
    }

    public static void suppressNextDrop(ServerPlayer player, BlockPos pos) {
        PENDING.set(new PendingDrop(player.m_142081_(), player.f_19853_, pos.m_7949_()));
    }

    public static boolean consume(Level level, Player player, BlockPos pos) {
        PendingDrop pending = PENDING.get();
        // The marker is removed before the comparison, so even a mismatch discards it. For
        // example, consuming at (1,64,2) a marker set for (1,64,1) returns false, and a retry at
        // (1,64,1) then fails too.
        PENDING.remove();
        return pending != null
                && pending.level() == level
                && pending.playerId().equals(player.m_142081_())
                && pending.pos().equals(pos);
    }

    private static record PendingDrop(UUID playerId, Level level, BlockPos pos) {
    }
}
