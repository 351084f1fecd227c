/*
 * Defines a beneficial effect whose behaviour comes from the attribute modifiers set up in its
 * constructor, plus a client renderer that keeps it out of every display. No per-tick logic is
 * overridden here, so the modifiers are the whole gameplay effect.
 */
package com.lorvolia.mod.world.effect;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.client.EffectRenderer;
import net.minecraftforge.common.ForgeMod;

/**
 * Mob effect that increases reach distance, attack range and movement speed.
 */
public class GiantMobEffect extends MobEffect {
    /**
     * Target speed factor; the constructor passes it minus 1 because MULTIPLY_TOTAL scales a value
     * by 1 plus the amount, so 2.0 becomes an amount of 1.0 and a doubled speed.
     */
    public static final double MOVEMENT_SPEED_MULTIPLIER = 2.0;

    /**
     * Creates a new GiantMobEffect mob effect.
     */
    public GiantMobEffect() {
        super(MobEffectCategory.BENEFICIAL, 14261042);
        // Each call pairs an attribute with a fixed UUID string, an amount and an operation; under
        // MULTIPLY_TOTAL the amount 3.0 scales by 1 + 3.0, so a value of 5 becomes 20.
        this.m_19472_(ForgeMod.REACH_DISTANCE.get(), "6e9f0f3d-df5d-49eb-8487-f81157bf40c5", 3.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(ForgeMod.ATTACK_RANGE.get(), "d3530d31-690b-4713-ad51-c96bc509f6ca", 3.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22279_, "e13a7c43-3e5a-4742-9446-67eb7219fdfa", MOVEMENT_SPEED_MULTIPLIER - 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void initializeClient(Consumer<EffectRenderer> consumer) {
        // All three should-render checks return false and both render methods draw nothing, so the
        // effect stays out of the inventory list and the HUD.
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
