/*
 * Adjusts humanoid model poses after vanilla animation setup for players that have a
 * PlayerExtension. It runs at the tail of setupAnim, so its values override whatever vanilla set
 * that frame. Every such player has both arm poses cleared, and a player with the parachute effect
 * also gets a fixed limb pose with a slow sway driven by ageInTicks.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public class HumanoidModelMixin<T extends LivingEntity> {

    @Inject(at = @At("TAIL"), method = "setupAnim*")
    private void setupAnim(
            T entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch,
            CallbackInfo callbackInfo) {
        // Non-player entities, and players without an extension, keep the vanilla pose untouched.
        if (entity instanceof Player playerEntity) {
            PlayerExtension<Player> player = PlayerExtension.get(playerEntity);
            if (player != null) {
                HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
                // This runs on every call for every player with an extension, parachuting or not,
                // so any arm pose vanilla chose is dropped.
                model.f_102816_ = HumanoidModel.ArmPose.EMPTY;
                model.f_102815_ = HumanoidModel.ArmPose.EMPTY;

                // Handle parachute animation
                if (playerEntity.m_21023_(AddonEffectTypes.PARACHUTE.get())) {
                    this.unique$parachutePose(model, ageInTicks);
                }
            }
        }
    }

    @Unique
    private void unique$parachutePose(HumanoidModel<?> model, float ageInTicks) {
        model.f_102816_ = HumanoidModel.ArmPose.EMPTY;
        model.f_102815_ = HumanoidModel.ArmPose.EMPTY;

        // Constant base pose.
        model.f_102811_.f_104203_ = -3.0F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102811_.f_104205_ = -0.75F;
        model.f_102812_.f_104203_ = -3.0F;
        model.f_102812_.f_104204_ = 0.0F;
        model.f_102812_.f_104205_ = 0.75F;

        // Gentle sway, left and right limbs half a cycle apart.
        float swingAmplitude = 0.05F;
        float swingSpeed = 0.2F;
        float phaseOffset = (float) Math.PI;

        // The second limb uses the same terms shifted by pi, which negates both sine and cosine
        // and mirrors the first limb: at ageInTicks 0, f_102811_.f_104205_ is -0.75+0.05 = -0.70
        // and f_102812_.f_104205_ is 0.75-0.05 = 0.70. At speed 0.2 one cycle takes about 31.4
        // units of ageInTicks.
        model.f_102811_.f_104203_ += (float) (swingAmplitude * Math.sin(swingSpeed * ageInTicks));
        model.f_102811_.f_104205_ += (float) (swingAmplitude * Math.cos(swingSpeed * ageInTicks));
        model.f_102812_.f_104203_ += (float) (swingAmplitude * Math.sin(swingSpeed * ageInTicks + phaseOffset));
        model.f_102812_.f_104205_ += (float) (swingAmplitude * Math.cos(swingSpeed * ageInTicks + phaseOffset));

        model.f_102813_.f_104203_ = 0.0F;
        model.f_102814_.f_104203_ = 0.0F;
        model.f_102813_.f_104205_ = 0.15F;
        model.f_102814_.f_104205_ = -0.15F;

        float legSwingAmplitude = 0.06F;
        float legSwingSpeed = 0.15F;

        // The legs sway a little wider and slower than the arms: at ageInTicks 0,
        // f_102813_.f_104205_ is 0.15+0.06 = 0.21 and f_102814_.f_104205_ is -0.21, and one cycle
        // takes about 41.9 units.
        model.f_102813_.f_104203_ += (float) (legSwingAmplitude * Math.sin(legSwingSpeed * ageInTicks));
        model.f_102813_.f_104205_ += (float) (legSwingAmplitude * Math.cos(legSwingSpeed * ageInTicks));
        model.f_102814_.f_104203_ += (float) (legSwingAmplitude * Math.sin(legSwingSpeed * ageInTicks + phaseOffset));
        model.f_102814_.f_104205_ += (float) (legSwingAmplitude * Math.cos(legSwingSpeed * ageInTicks + phaseOffset));
    }
}
