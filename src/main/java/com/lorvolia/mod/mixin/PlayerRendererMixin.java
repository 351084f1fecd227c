/*
 * Applies poseStack.m_85841_ with 4.5 on each axis while a player is rendered, but only when
 * Addons.isEnabled() holds and m_21023_ is true for AddonEffectTypes.GIANT.
 */
package com.lorvolia.mod.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {

    /**
     * Injected at TAIL, so the factor is applied after the original scale* body has run.
     */
    @Inject(method = "scale*", at = @At("TAIL"))
    private void scaleGiantPlayer(AbstractClientPlayer player, PoseStack poseStack, float partialTick, CallbackInfo callbackInfo) {
        if (Addons.isEnabled() && player.m_21023_(AddonEffectTypes.GIANT.get())) {
            poseStack.m_85841_(4.5F, 4.5F, 4.5F);
        }
    }
}
