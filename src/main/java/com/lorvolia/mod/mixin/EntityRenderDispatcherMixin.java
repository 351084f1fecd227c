/*
 * Keeps entity hitbox rendering off for ordinary players on the client, and lets it through only
 * for players where m_20310_(2) is true or whom ClientVanishState marks as vanished.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.util.ClientVanishState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {

    @Inject(method = "shouldRenderHitBoxes", at = @At("HEAD"), cancellable = true)
    private void tcdeuaddons$hideHitboxesForNormalPlayers(CallbackInfoReturnable<Boolean> cir) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        boolean operator = player != null && player.m_20310_(2);

        // The forced false applies only while addons are enabled; with no local player, operator
        // is false, so hitboxes stay hidden.
        if (Addons.isEnabled() && !operator && !ClientVanishState.isSelfVanished()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "setRenderHitBoxes", at = @At("HEAD"), cancellable = true)
    private void tcdeuaddons$blockNormalPlayersFromEnablingHitboxes(boolean value, CallbackInfo ci) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        boolean operator = player != null && player.m_20310_(2);

        // Only attempts to turn hitboxes on are cancelled, and this check is gated by
        // LicenseHandler.allowed() rather than Addons.isEnabled(); passing false always goes
        // through.
        if (LicenseHandler.allowed() && !operator && !ClientVanishState.isSelfVanished() && value) {
            ci.cancel();
        }
    }
}
