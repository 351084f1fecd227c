/*
 * When Addons is enabled, gives each Crafting Dead zombie, as it is constructed, a door-breaking
 * goal and a player-targeting goal.
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.survival.world.entity.monster.ModZombie;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.entity.ai.TargetDoorBreakGoal;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModZombie.class)
public abstract class ModZombieMixin {

    @Inject(method = "<init>", at = @At("TAIL"))
    private void registerBreakDoorGoal(CallbackInfo ci) {
        if (!Addons.isEnabled()) {
            return;
        }

        // Runs at the end of the constructor. The double cast turns the mixin's this into the
        // ModZombie it is merged into, and m_34336_(true) is called before the goals are added.
        ModZombie zombie = (ModZombie) (Object) this;
        zombie.m_34336_(true);
        zombie.f_21345_
                .m_25352_(0, new TargetDoorBreakGoal(zombie));

        // A new goal object is built for each zombie. The false third argument of
        // NearestAttackableTargetGoal means players are targeted without needing line of sight.
        zombie.f_21346_
                .m_25352_(1, new NearestAttackableTargetGoal<>(zombie, Player.class, false));
    }
}
