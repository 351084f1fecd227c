package com.lorvolia.mod.world.effect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CParachuteSyncPacket;
import com.lorvolia.mod.world.entity.PlayerHandler;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.EffectRenderer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Parachute effect that reduces fall damage for player.
 */
public class ParachuteMobEffect extends MobEffect {
    /**
     * Only one instance of this effect is registered, so this field is shared by every affected
     * entity rather than held per entity.
     */
    public boolean isFlying = false; 

    /**
     * Creates a new ParachuteMobEffect mob effect.
     */
    public ParachuteMobEffect() {
        super(MobEffectCategory.BENEFICIAL, 0);
    }

    /**
     * Applies parachute fall control to living entities.
     * 
     * @param entity The entity currently affected by the effect
     * @param amplifier The amplifier value of the effect
     */
    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // This runs before the state checks, so it still happens on the tick the effect is
        // removed.
        entity.m_183634_();
        
        // Any of these states ends the parachute and tells clients so. The return skips the sync
        // with true at the end, which would otherwise undo that.
        if (PlayerHandler.isOnGround(entity) || 
            PlayerHandler.isInFluid(entity) || 
            PlayerHandler.isOnClimbable(entity) || 
            PlayerHandler.isInVehicle(entity) || 
            PlayerHandler.isSleeping(entity) || 
            PlayerHandler.isFlying(entity)) {
            entity.m_21195_(AddonEffectTypes.PARACHUTE.get());
            syncParachuteEffect(entity, false);
            return;
        }

        if (isFlying) {
            if (entity.m_21255_() && entity instanceof Player) {
                ((Player) entity).m_36321_();
            }
            
            // Non-player entities always get the extra pull. A player is exempt only when both
            // checks on it hold.
            boolean shouldApplyGravity = false;
            
            if (entity instanceof Player player) {
                shouldApplyGravity = !(player.m_7500_() && player.m_150110_().f_35935_);
            } else {
                shouldApplyGravity = true;
            }
            
            if (shouldApplyGravity && !PlayerHandler.isOnGround(entity)) {
                // Adds a flat -0.2 to vertical velocity on every tick this branch runs.
                entity.m_20256_(entity.m_20184_().m_82520_(0, -0.2f, 0));
            }
        } else {
            entity.f_19789_ = 0;
            
            if (entity.m_21255_()) {
                // Only values below -10 add lift, and the lift grows linearly from 0.02. At -45 it
                // is 0.02 + 0.5 × 0.02 = 0.03, and at -90 it is 0.04.
                if (entity.m_146909_() < -10.0f) {
                    float pitchRatio = Math.abs(entity.m_146909_()) / 90.0f;
                    entity.m_20256_(entity.m_20184_().m_82520_(0, 0.02 + (pitchRatio * 0.02), 0));
                }
            } else {
                if (!PlayerHandler.isOnGround(entity)) {
                    Vec3 velocity = entity.m_20184_();
                    
                    // Only downward motion is damped; upward motion is left as is. The factor
                    // applies every tick, so a fall of -1.0 becomes -0.6, or -0.7 when m_20142_
                    // holds.
                    if (velocity.f_82480_ < 0) {
                        double fallSpeedMultiplier = entity.m_20142_() ? 0.7 : 0.6;
                        entity.m_20256_(velocity.m_82542_(1, fallSpeedMultiplier, 1));
                    }
                }
            }
        }
        
        // Sent on every tick while the parachute stays active, not only when it changes.
        syncParachuteEffect(entity, true);
        super.m_6742_(entity, amplifier);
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
        return true;
    }

    /**
     * Indicates this effect is not instantaneous and has a duration.
     * 
     * @return Always false as the effect has a duration
     */
    @Override
    public boolean m_8093_() {
        return false;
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

    /**
     * Synchronizes the parachute effect state to client.
     * 
     * @param entity The living entity
     * @param hasParachute Whether the parachute is still active
     */
    private void syncParachuteEffect(LivingEntity entity, boolean hasParachute) {
        if (!entity.f_19853_.m_5776_()) {
            // Goes to everyone tracking the entity and also to the entity itself when it is a
            // player.
            PacketChannel.PLAY.getSimpleChannel().send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new S2CParachuteSyncPacket(entity.m_142049_(), hasParachute)
            );
        }
    }
}
