/*
 * Changes living-entity behaviour while Addons is enabled: no pushing inside safe zones, vanished
 * entities reported as not seen by canBeSeenByAnyone, and no death poof particles. Separately, it
 * calls m_6210_() whenever a GIANT effect is added, ends through onEffectRemoved, or is returned
 * by removeEffectNoUpdate while m_5776_() on the level is true. The GIANT hooks do not check
 * Addons.isEnabled().
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin extends Entity {

  /**
   * Present only so the mixin can extend Entity and reach its members; Mixin does not construct
   * the class.
   */
  private LivingEntityMixin(EntityType<?> entityType, Level world) {
    super(entityType, world);
  }

  @Inject(method = "isPushable",
      at = @At("HEAD"),
      cancellable = true)
  private void disableSafeZonePushing(CallbackInfoReturnable<Boolean> callbackInfo) {
    // Setting false at HEAD skips vanilla's check whenever BiomeUtil.isSafeZone holds for f_19853_
    // and m_142538_(). Outside safe zones, vanilla decides.
    if (Addons.isEnabled() && BiomeUtil.isSafeZone(this.f_19853_, this.m_142538_())) {
      callbackInfo.setReturnValue(false);
    }
  }

  @Inject(method = {"canBeSeenByAnyone"}, at = @At(value = "HEAD"), cancellable = true)
  public void unique$onCanBeSeen(CallbackInfoReturnable<Boolean> callbackInfo) {
    if (!Addons.isEnabled()) {
      return;
    }

    // Only ever forces false. A non-vanished entity falls through to vanilla's own answer.
    if (VanishUtil.isVanished(this)) {
      callbackInfo.setReturnValue(false);
    }
  }

  @Inject(method = "onEffectAdded",
      at = @At("TAIL"))
  private void refreshDimensionsWhenGiantEffectIsAdded(MobEffectInstance effect,
      @Nullable Entity source, CallbackInfo callbackInfo) {
    if (effect.m_19544_() == AddonEffectTypes.GIANT.get()) {
      this.m_6210_();
    }
  }

  @Inject(method = "onEffectRemoved",
      at = @At("TAIL"))
  private void refreshDimensionsWhenGiantEffectExpires(MobEffectInstance effect,
      CallbackInfo callbackInfo) {
    if (effect.m_19544_() == AddonEffectTypes.GIANT.get()) {
      this.m_6210_();
    }
  }

  @Inject(method = "makePoofParticles", at = @At("HEAD"), cancellable = true)
  private void removeDeathPoofParticles(CallbackInfo callbackInfo) {
    if (Addons.isEnabled()) {
      callbackInfo.cancel();
    }
  }

  /**
   * The returned instance may be null when nothing was removed, so it is checked before its effect
   * type is compared. Unlike the two hooks above, this path also requires m_5776_() on the level.
   */
  @Inject(method = "removeEffectNoUpdate",
      at = @At("RETURN"))
  private void refreshDimensionsWhenGiantEffectIsRemoved(@Nullable MobEffect effect,
      CallbackInfoReturnable<MobEffectInstance> callbackInfo) {
    MobEffectInstance removedEffect = callbackInfo.getReturnValue();
    if (this.f_19853_.m_5776_() && removedEffect != null
        && removedEffect.m_19544_() == AddonEffectTypes.GIANT.get()) {
      this.m_6210_();
    }
  }

}
