/*
 * Adjusts server-side entity tracking: a vanished player is hidden from the viewers VanishUtil
 * picks, and flies carrying C4 while attacking are tracked over a larger range. Both hooks read
 * the shadowed f_140472_ field, the entity held by this tracker.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.entity.animal.FlyEntity;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkMap.TrackedEntity.class)
public class TrackedEntityMixin {
    @Shadow
    @Final
    Entity f_140472_;

    @Inject(method = "updatePlayer", at = @At("HEAD"), cancellable = true)
    private void onUpdatePlayer(ServerPlayer otherPlayer, CallbackInfo info) {
        if (f_140472_ instanceof Player player) {
            if (VanishUtil.isVanished(player, otherPlayer)) {
                // Cancelling at HEAD skips the rest of updatePlayer for this one viewer only.
                info.cancel();
            }
        }
    }

    // Keeps flies carrying C4 tracked from far away while they attack
    @Inject(method = "getEffectiveRange", at = @At("RETURN"), cancellable = true)
    private void keepAttackingFlyTracked(CallbackInfoReturnable<Integer> info) {
        if (f_140472_ instanceof FlyEntity fly && (fly.hasAttachedC4() && fly.isAttackingTarget())) {
            // Applied after the original range is computed, it only raises it: 80 becomes 256,
            // while 300 stays 300.
            info.setReturnValue(Math.max(info.getReturnValue(), 256));
        }
    }
}
