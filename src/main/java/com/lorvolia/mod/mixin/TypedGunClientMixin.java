/*
 * Hooks the CraftingDead gun client on the client side. Every animation resolved for the local
 * player's main-hand gun is sent to the server as a C2SGunAnimationPacket, and the crosshair is
 * turned off while the local player has the parachute effect. remap is false because the target
 * class and methods are CraftingDead's, not Minecraft's.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.client.animation.Animation;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.Gun;
import com.craftingdead.core.world.item.gun.GunAnimationEvent;
import com.craftingdead.core.world.item.gun.TypedGunClient;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SGunAnimationPacket;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TypedGunClient.class, remap = false)
public class TypedGunClientMixin {
    @Inject(method = "getAnimation", at = @At("RETURN"))
    private void syncLocalGunAnimation(GunAnimationEvent event, CallbackInfoReturnable<Animation> cir) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Each lookup yields null when the one before it is null, so a missing player, extension
        // or gun skips the send.
        PlayerExtension<LocalPlayer> extension = player == null ? null : PlayerExtension.get(player);
        Gun gun = extension == null ? null : extension.mainHandGun().orElse(null);
        // Only forward animations of the local player's own main-hand gun
        if (gun != null && gun.getClient() == (Object) this) {
            // Sent on every matching getAnimation return, whatever Animation was returned.
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SGunAnimationPacket(event));
        }
    }

    @Inject(method = "isCrosshairEnabled", at = @At("HEAD"), cancellable = true)
    private void forceCrosshair(CallbackInfoReturnable<Boolean> cir) {
        LocalPlayer player = Addons.getInstance().getClientDist().getMinecraft().f_91074_;
        // Returning false at HEAD skips the original check, so the crosshair stays hidden for as
        // long as the effect is active.
        if (player != null && player.m_21023_(AddonEffectTypes.PARACHUTE.get())) {
            cir.setReturnValue(false);
            cir.cancel();
        }
    }
}
