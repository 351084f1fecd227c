package com.lorvolia.mod.commands;

import com.lorvolia.mod.permission.Permissions;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * /suicide kills the player. The death it causes leaves a corpse but no tracked deathpoint:
 * the player is marked before the kill, and CorpseService consumes the mark while handling that
 * death (LivingDeathEvent, on the same call). A mark left unconsumed (the death was cancelled or
 * made no corpse) is dropped when the kill returns, so it never reaches a later death.
 */
public final class SuicideCommand {
    private static final Set<UUID> SUPPRESSED_DEATHPOINTS = ConcurrentHashMap.newKeySet();

    private SuicideCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> create() {
        return Commands.m_82127_("suicide").executes(context -> {
            ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.SUICIDE);
            if (player == null || !player.m_6084_()) {
                return 0;
            }
            UUID playerId = player.m_142081_();
            SUPPRESSED_DEATHPOINTS.add(playerId);
            try {
                player.m_6074_();
            } finally {
                SUPPRESSED_DEATHPOINTS.remove(playerId);
            }
            return 1;
        });
    }

    /** Whether this death came from /suicide; true at most once per use of the command. */
    public static boolean consumeDeathpointSuppression(UUID playerId) {
        return SUPPRESSED_DEATHPOINTS.remove(playerId);
    }
}
