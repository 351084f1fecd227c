/*
 * Harmful effect that does nothing while its holder is airborne; once a PlayerHandler check shows
 * the holder grounded, in fluid, climbing, riding, sleeping or flying, it cuts the remaining
 * duration to at most 50. Its per-tick method never calls the superclass, and the client renderer
 * hides it from the inventory, its text and the HUD.
 */
package com.lorvolia.mod.world.effect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.entity.PlayerHandler;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.EffectRenderer;

import org.jetbrains.annotations.NotNull;

public class WindHowlMobEffect extends MobEffect {
    public WindHowlMobEffect() {
		super(MobEffectCategory.HARMFUL, 0);
	}
    
    @Override
    public void m_6742_(@NotNull LivingEntity entity, int amplifier) {
        // Once the entity is no longer airborne, cap the remaining duration
        if (PlayerHandler.isOnGround(entity) ||
                PlayerHandler.isInFluid(entity) ||
                PlayerHandler.isOnClimbable(entity) ||
                PlayerHandler.isInVehicle(entity) ||
                PlayerHandler.isSleeping(entity) ||
                PlayerHandler.isFlying(entity)) {

            // Looks up this effect's own instance on the entity; the null check skips the cap when
            // m_21124_ finds none.
            MobEffectInstance effectInstance = entity.m_21124_(this);
            // Only shortens: 400 remaining becomes 50, while 30 remaining is left alone, so
            // repeated ground ticks never lengthen the effect.
            if (effectInstance != null && effectInstance.m_19557_() > 50) {
                effectInstance.f_19503_ = 50;
            }
        }
    }
    
	@Override
	public boolean m_6584_(int duration, int amplifier) {
		return true;
	}
	
    /**
     * Initializes self when on a client side.
     *
     * @param consumer Consumer for the effect renderer
     */
    @Override
    public void initializeClient(Consumer<EffectRenderer> consumer) {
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
            public void renderInventoryEffect(MobEffectInstance effectInstance, EffectRenderingInventoryScreen<?> screen, PoseStack mStack, int x, int y, float z) {
            }

            @Override
            public void renderHUDEffect(MobEffectInstance effectInstance, GuiComponent gui, PoseStack mStack, int x, int y, float z, float alpha) {
            }
        });
    }
}
