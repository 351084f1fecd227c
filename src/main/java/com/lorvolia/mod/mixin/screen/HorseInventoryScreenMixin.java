/*
 * Swaps the texture bound while the horse inventory background is drawn, keeping the same texture
 * slot.
 */
package com.lorvolia.mod.mixin.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.HorseInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.HorseInventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(HorseInventoryScreen.class)
public abstract class HorseInventoryScreenMixin extends AbstractContainerScreen<HorseInventoryMenu> {

    /**
     * Required because the parent screen class has no no-argument constructor.
     */
    public HorseInventoryScreenMixin(HorseInventoryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    // 런타임 게이트를 통과하면 말 인벤토리 배경 텍스처를 애드온 텍스처로 바꿉니다.
    @Redirect(method = "renderBg(Lcom/mojang/blaze3d/vertex/PoseStack;FII)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/resources/ResourceLocation;)V"))
    private void renderCustomBg(int textureSlot, ResourceLocation originalTexture) {
        // The gate is checked on every draw, so the texture can change without reopening the
        // screen.
        if (!RuntimeGate.pass()) {
            // The redirect replaces the original call, so the fallback must make the same call
            // itself or no texture would be bound.
            RenderSystem.m_157456_(textureSlot, originalTexture);
            return;
        }

        RenderSystem.m_157456_(textureSlot, new ResourceLocation("tcdeuaddons", "textures/gui/container/horse.png"));
    }
}
