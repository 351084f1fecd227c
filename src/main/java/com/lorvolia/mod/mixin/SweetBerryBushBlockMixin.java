/*
 * Changes sweet berry bush behaviour unless the server config leaves custom bush settings off and
 * the gate check passes. Right-clicking a bush of age 2 or more drops a random CraftingDead berry
 * stack, plays a sound, writes the age back to 1 and ends the original use method. When the bush
 * hurts an entity inside it, the damage keeps its source and amount, but a living entity may also
 * get a bleeding effect.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.craftingdead.survival.world.item.SurvivalItems;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SweetBerryBushBlock.class)
public abstract class SweetBerryBushBlockMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void handleUse(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        // Returning without a value lets the original use method run unchanged; the custom path is
        // taken when the setting is on or allowed() fails.
        if (!Configuration.SERVER_CONFIG.allowCustomBerryBushSettings.get() && LicenseHandler.allowed()) {
            return;
        }

        int age = state.m_61143_(SweetBerryBushBlock.f_57244_);
        // Age 3 adds one berry, so count is 1 or 2 at age 2 and 2 or 3 at age 3.
        boolean isCrop = age == 3;
        if (age > 1) {
            Random random = level.m_5822_();
            int count = 1 + random.nextInt(2) + (isCrop ? 1 : 0);
            // Roll is 0 to 99, so for example a roll of 92 falls in the third branch and yields
            // rotten blueberries.
            int roll = random.nextInt(100);
            ItemStack drop;

            // 45% raspberry, 45% blueberry, 5% rotten blueberry, 5% rotten raspberry
            if (roll < 45) {
                drop = new ItemStack(SurvivalItems.RASPBERRY.get(), count);
            } else if (roll < 90) {
                drop = new ItemStack(SurvivalItems.BLUEBERRY.get(), count);
            } else if (roll < 95) {
                drop = new ItemStack(SurvivalItems.ROTTEN_BLUEBERRY.get(), count);
            } else {
                drop = new ItemStack(SurvivalItems.ROTTEN_RASPBERRY.get(), count);
            }

            Block.m_49840_(level, pos, drop);
            // Pitch is 0.8 plus up to 0.4, so it lies between 0.8 and just under 1.2.
            level.m_5594_(
                    null,
                    pos,
                    SoundEvents.f_12457_,
                    SoundSource.BLOCKS,
                    1f,
                    0.8F + random.nextFloat() * 0.4F
            );
            level.m_7731_(pos, state.m_61124_(SweetBerryBushBlock.f_57244_, 1), 2);

            // Setting the return value cancels the original method; bushes of age 0 or 1 never get
            // here and fall through to it.
            cir.setReturnValue(InteractionResult.m_19078_(level.m_5776_()));
        }
    }

    @Redirect(
            method = "entityInside",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            )
    )
    private boolean handleHurt(Entity entity, DamageSource source, float amount) {
        if (!Configuration.SERVER_CONFIG.allowCustomBerryBushSettings.get() && LicenseHandler.runtime()) {
            // Both branches pass the redirected call on to m_6469_ with the same source and
            // amount, so the bush's damage itself stays as it was.
            return entity.m_6469_(source, amount);
        }

        boolean damaged = entity.m_6469_(source, amount);
        if (damaged && entity instanceof LivingEntity livingEntity) {
            Level lvl = livingEntity.f_19853_;
            // 5% chance to start bleeding when hurt by the bush
            if (!lvl.f_46443_ && lvl.f_46441_.nextFloat() < 0.05f) {
                // 1200 ticks is one minute at the usual 20 ticks per second, at amplifier 0.
                livingEntity.m_7292_(new MobEffectInstance(ModMobEffects.BLEEDING.get(), 1200, 0));
            }
        }

        return damaged;
    }
}
