/*
 * Sends a player to a randomly chosen stored respawn point, gives them parachute and wind-howl
 * effects, and posts a yellow chat notice with the point's name. The two public entry points
 * differ only when no point exists: the command path tells the player in red, while the other
 * stays silent.
 */
package com.lorvolia.mod.util;

import com.lorvolia.mod.data.RespawnDataProvider;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

public class RespawnUtil {
    public static void teleportWithoutCommand(ServerPlayer player) {
        handleRespawnPoint(player, false);
    }

    public static void teleportWithCommand(ServerPlayer player) {
        handleRespawnPoint(player, true);
    }

    private static void handleRespawnPoint(ServerPlayer player, boolean withCommand) {
        Path worldFolder = RespawnDataProvider.getWorldFolder(player);
        // The point is picked on the calling thread; only the teleport, effects and messages are
        // queued through execute, which runs them on the server's own thread.
        Optional<RespawnDataProvider.RespawnPoint> optional = RespawnDataProvider.getRandomRespawn(worldFolder);

        Objects.requireNonNull(player.m_20194_()).execute(() -> {
            if (optional.isPresent()) {
                RespawnDataProvider.RespawnPoint point = optional.get();
                player.m_6021_(point.getX() + 0.5, point.getY(), point.getZ() + 0.5);
                // Both effects use amplifier 0 and 999999 ticks, roughly 13.9 hours at 20 ticks
                // per second.
                player.m_7292_(new MobEffectInstance(AddonEffectTypes.PARACHUTE.get(), 999999, 0));
                player.m_7292_(new MobEffectInstance(AddonEffectTypes.WIND_HOWL.get(), 999999, 0));

                player.m_6352_(
                    new TranslatableComponent("message.commands.respawn_teleported", point.getName())
                        .m_130940_(ChatFormatting.YELLOW),
                    player.m_142081_()
                );
            } else if (withCommand) {
                player.m_6352_(
                    new TranslatableComponent("message.commands.respawn_none")
                        .m_130940_(ChatFormatting.RED),
                    player.m_142081_()
                );
            }
        });
    }
}
