package com.lorvolia.mod.world.effect;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.EffectRenderer;

/**
 * Special protection effect applied to newly joined players.
 */
public class NewbieProtectionMobEffect extends MobEffect {
    /**
     * Creates a new NewbieProtectionMobEffect mob effect.
     */
    public NewbieProtectionMobEffect() {
        // Beneficial, with its colour given as hex RGB.
        super(MobEffectCategory.BENEFICIAL, 0x66CCFF);
    }

    /**
     * Initializes self while on a dist.
     *
     * @param consumer consumer for the EffectRenderer having this self as the rendering properties
     */
    @Override
    public void initializeClient(Consumer<EffectRenderer> consumer) {
        // Only the HUD check is overridden here. shouldRender and shouldRenderInvText keep their
        // EffectRenderer defaults.
        consumer.accept(new EffectRenderer() {
            @Override
            public boolean shouldRenderHUD(MobEffectInstance effectInstance) {
                return false;
            }

            // Empty bodies, so no custom drawing happens in either place.
            @Override
            public void renderInventoryEffect(MobEffectInstance effectInstance, EffectRenderingInventoryScreen<?> screen, PoseStack poseStack, int x, int y, float partialTicks) {
            }

            @Override
            public void renderHUDEffect(MobEffectInstance effectInstance, GuiComponent gui, PoseStack poseStack, int x, int y, float width, float height) {
            }
        });
    }
}
