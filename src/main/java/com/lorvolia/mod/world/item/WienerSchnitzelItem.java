/*
 * Food-like item whose finishing handler first computes the inherited result, then applies its own
 * effects when f_46443_ is false. It clears harmful effects, passes m_21233_ to m_21153_ and adds
 * f_19605_ for sixty seconds' worth of ticks. When addons are enabled it also adds GIANT and plays
 * a sound, and it hydrates a ServerPlayer through the survival handler.
 */
package com.lorvolia.mod.world.item;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.util.TimeUtil;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import java.util.ArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WienerSchnitzelItem extends Item {
    public WienerSchnitzelItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        var result = super.m_5922_(stack, level, livingEntity);

        if(!level.f_46443_) {
            // The effects are copied first, because removing entries from the live collection
            // while looping over it would break the iteration.
            var effects = new ArrayList<>(livingEntity.m_21220_());
            for(var effect : effects) {
                if(effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                    livingEntity.m_21195_(effect.m_19544_());
                }
            }

            livingEntity.m_21153_(livingEntity.m_21233_());

            // The duration is TimeUtil.TICKS_PER_SECOND * 60, at amplifier 0.
            livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, TimeUtil.TICKS_PER_SECOND * 60, 0));

            if(Addons.isEnabled()) {
                livingEntity.m_7292_(new MobEffectInstance(AddonEffectTypes.GIANT.get(), TimeUtil.TICKS_PER_SECOND * 60, 0));
                level.m_6263_(null, livingEntity.m_20185_(), livingEntity.m_20186_(), livingEntity.m_20189_(),
                        SoundEvents.f_12363_, SoundSource.PLAYERS, 1.5F, 0.8F);
            }

            if(livingEntity instanceof ServerPlayer serverPlayer) {
                var playerExt = PlayerExtension.get(serverPlayer);
                // Players without an extension are skipped, but getHandlerOrThrow throws if an
                // existing extension lacks the survival handler.
                if(playerExt != null) {
                    playerExt.getHandlerOrThrow(SurvivalPlayerHandler.TYPE).hydrate();
                }
            }
        }

        // The inherited result is returned unchanged, so these effects do not alter the stack that
        // is handed back.
        return result;
    }

    @Override
    public boolean m_5812_(ItemStack pStack) {
        // Returns true for every stack.
        return true;
    }
}
