/*
 * Extends IngameGui's overlay with content drawn by the addon and hides its ammo display during
 * parachuting. After each renderOverlay it draws binocular base info and, when SpectatorClient
 * reports an action of the spectated player, reuses IngameGui's private renderProgress through an
 * invoker to show that action's progress bar.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.client.gui.IngameGui;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.Gun;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.client.SpectatorClient;
import com.lorvolia.mod.client.renderer.item.BinocularBaseInfoRenderer;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = IngameGui.class, remap = false)
public class IngameGuiMixin {

    /**
     * Mixin replaces this body with a call to IngameGui.renderProgress; the AssertionError is
     * reached only if that transformation did not apply.
     */
    @Invoker("renderProgress")
    private static void tcdeuaddons$renderProgress(
            PoseStack poseStack,
            Font font,
            int screenWidth,
            int screenHeight,
            Component title,
            Component subtitle,
            float progress) {
        throw new AssertionError();
    }

    @Inject(method = "renderOverlay", at = @At("TAIL"))
    private void renderBinocularBaseInfo(PlayerExtension<AbstractClientPlayer> player,
            ItemStack weaponStack, Gun weapon, PoseStack poseStack,
            int screenWidth, int screenHeight, float partialTicks, CallbackInfo ci) {
        // Only the binocular info is gated by Addons.isEnabled; the spectated progress bar below
        // draws either way.
        if (Addons.isEnabled()) {
            BinocularBaseInfoRenderer.render(poseStack, weaponStack, screenWidth, screenHeight, partialTicks);
        }

        SpectatorClient.SpectatedAction spectatedAction = SpectatorClient.getSpectatedAction();
        // The spectated bar is skipped whenever the local player's own action observer shows a
        // progress bar, so the two never overlap; a missing observer counts as no bar.
        if (spectatedAction != null && player.getActionObserver()
                .flatMap(ActionObserver::getProgressBar)
                .isEmpty()) {
            tcdeuaddons$renderProgress(
                    poseStack,
                    Minecraft.m_91087_().f_91062_,
                    screenWidth,
                    screenHeight,
                    spectatedAction.message(),
                    spectatedAction.subMessage(),
                    spectatedAction.progress());
        }
    }

    @Inject(method = "renderAmmo", at = @At("HEAD"), cancellable = true)
    private void disableAmmoGuiWhenParachuting(PoseStack poseStack, int x, int y, Gun gun, CallbackInfo ci) {
        if (!Addons.isEnabled()) {
            return;
        }
        LocalPlayer player = Addons.getInstance().getClientDist().getMinecraft().f_91074_;
        // Cancelling at HEAD drops the whole ammo display while the parachute effect is active;
        // with no local player the ammo renders normally.
        if (player != null && player.m_21023_(AddonEffectTypes.PARACHUTE.get())) {
            ci.cancel();
        }
    }
}
