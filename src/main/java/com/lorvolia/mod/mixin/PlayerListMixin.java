/*
 * Routes a respawn through a chosen sleeping bag in two steps inside PlayerList.respawn. The head
 * injection asks the sleeping bag data to prepare the player's pending respawn. Later in the same
 * call, the redirect asks that data for a bag position before the game looks for its own spawn
 * position. Because the head runs first, the choice is prepared before the position is requested.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.data.SleepingBagData;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A player who chose a sleeping bag on the death screen respawns at the bag: the choice is confirmed
 * when the respawn starts, and the bag's position replaces the respawn position the game finds.
 */
@Mixin(PlayerList.class)
public abstract class PlayerListMixin {

    @Inject(method = "respawn", at = @At("HEAD"))
    private void prepareSleepingBagRespawn(ServerPlayer player, boolean keepEverything,
            CallbackInfoReturnable<ServerPlayer> callbackInfo) {
        // Runs before anything in respawn, passing the keepEverything flag so the preparation sees
        // how the respawn was started.
        SleepingBagData.get(player.f_8924_).preparePendingRespawn(player, keepEverything);
    }

    /**
     * The redirected lookup is static, so the handler takes its five arguments followed by the
     * arguments of respawn itself. That is how the player and its flag reach this method.
     */
    @Redirect(method = "respawn", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/player/Player;findRespawnPositionAndUseSpawnBlock(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;FZZ)Ljava/util/Optional;"))
    private Optional<Vec3> findSleepingBagRespawnPosition(ServerLevel level, BlockPos pos, float angle, boolean forced,
            boolean keepEverything, ServerPlayer player, boolean keepEverythingOnRespawn) {
        Optional<Vec3> sleepingBagPosition = SleepingBagData.get(player.f_8924_).getPendingRespawnPosition(player, level, pos);
        // With no bag position, the original static lookup runs with the unchanged arguments, so
        // vanilla spawn blocks behave as before.
        return sleepingBagPosition.isPresent() ? sleepingBagPosition
                : Player.m_36130_(level, pos, angle, forced, keepEverything);
    }
}
