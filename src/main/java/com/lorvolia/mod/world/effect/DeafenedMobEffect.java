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
 * Harmful mob effect marking an entity as deafened.
 */
public class DeafenedMobEffect extends MobEffect {
    /**
     * Creates a new DeafenedMobEffect mob effect.
     */
    public DeafenedMobEffect() {
        // Harmful, with colour 0.
        super(MobEffectCategory.HARMFUL, 0);
    }

    /**
     * Indicates that this effect should be ticked every game tick.
     * 
     * @param duration The remaining duration of the effect
     * @param amplifier The amplifier value of the effect
     * @return Always true to receive per-tick updates
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Returns true for every duration and amplifier, so the effect is ticked on every tick it
        // is active.
        return true;
    }

    /**
     * Initializes self while on a dist.
     *
     * @param consumer consumer for the EffectRenderer having this self as the rendering properties
     */
    @Override
    public void initializeClient(Consumer<EffectRenderer> consumer) {
        // All three shouldRender checks return false and both draw methods are empty, so nothing
        // of this effect appears in the inventory or on the HUD.
        consumer.accept(new EffectRenderer() {
            @Override
            public boolean shouldRender(MobEffectInstance effectInstance) {
                return false;
            }

            @Override
            public boolean shouldRenderHUD(MobEffectInstance effectInstance) {
                return false;
            }

            @Override
            public boolean shouldRenderInvText(MobEffectInstance effectInstance) {
                return false;
            }

            @Override
            public void renderInventoryEffect(MobEffectInstance effectInstance, EffectRenderingInventoryScreen<?> screen, PoseStack poseStack, int x, int y, float partialTicks) {
            }

            @Override
            public void renderHUDEffect(MobEffectInstance effectInstance, GuiComponent gui, PoseStack poseStack, int x, int y, float width, float height) {
            }
        });
    }
}
