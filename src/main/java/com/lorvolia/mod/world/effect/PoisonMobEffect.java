/*
 * Deals 1.0 damage from the addon POISON source at random intervals, acting only where the level's
 * m_5776_() is false. The interval and the last damage tick are fields of the effect object rather
 * than of any entity, so every entity carrying this effect shares one schedule. The first entity
 * ticked on a matching tick re-rolls the interval, and the lastDamageTick check lets the others
 * ticked on that same game tick take damage too.
 */
package com.lorvolia.mod.world.effect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.damagesource.AddonDamageSource;

import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.EffectRenderer;

/**
 * Poison effect that causes periodic damage
 */
public class PoisonMobEffect extends MobEffect {
    private static final int MIN_DAMAGE_INTERVAL = 30;
    private static final int MAX_DAMAGE_INTERVAL = 50;
    
    private final Random random = new Random();
    /**
     * Must stay after random: field initializers run in order, so moving this above it would call
     * nextInt on a null field.
     */
    private int nextDamageTick = generateRandomDamageInterval();
    private long lastDamageTick = -1L;

    public PoisonMobEffect() {
        super(MobEffectCategory.HARMFUL, 0);
    }

    private int generateRandomDamageInterval() {
        // nextInt(21) yields 0 to 20, so intervals run from 30 to 50 inclusive.
        return MIN_DAMAGE_INTERVAL + random.nextInt(MAX_DAMAGE_INTERVAL - MIN_DAMAGE_INTERVAL + 1);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.f_19853_.m_5776_()) {
            return;
        }

        long currentTick = entity.f_19853_.m_46467_();
        
        // A modulo test, not a countdown: after a hit at tick 1200 that rolls 37, the next hit is
        // at 1221, the next multiple of 37, only 21 ticks later.
        if (currentTick == lastDamageTick || currentTick % nextDamageTick == 0) {
            entity.m_6469_(AddonDamageSource.POISON, 1.0F);
            
            if (currentTick != lastDamageTick) {
                lastDamageTick = currentTick;
                nextDamageTick = generateRandomDamageInterval();
            }
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void initializeClient(Consumer<EffectRenderer> consumer) {
        consumer.accept(new EffectRenderer() {
            @Override
            public boolean shouldRender(MobEffectInstance effectInstance) {
                return true;
            }
            
            @Override
            public boolean shouldRenderHUD(MobEffectInstance effectInstance) {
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
