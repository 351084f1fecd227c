/*
 * Ties the voice chat icon drawn for a player to the mod's name tag rule, so a player whose
 * nameplate is hidden also shows no voice chat icon.
 */
package com.lorvolia.mod.mixin.simplevoicechat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.util.NameplateVisibility;

import de.maxhenkel.voicechat.voice.client.RenderEvents;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RenderEvents.class, remap = false)
public class RenderEventsMixin {

    /**
     * Cancels the voice chat icon rendering when NameplateVisibility says the name tag should not render.
     */
    @Inject(
            method = "renderPlayerIcon",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void cancelVoiceChatIcon(
            Player player,
            Component component,
            ResourceLocation texture,
            PoseStack matrixStackIn,
            MultiBufferSource buffer,
            int light,
            CallbackInfo ci
    ) {
        if (!NameplateVisibility.shouldRenderNameplate(player)) {
            ci.cancel();
        }
    }
}
