/*
 * Hooks dropped item entities. While addons are disabled, the server deletes any dropped mod item
 * on its next tick, and a config switch together with RuntimeGate can turn off the vanilla pickup
 * on touch.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;
import com.lorvolia.mod.world.item.AddonItems;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin extends Entity {

    /**
     * Needed only because the mixin class extends Entity and Java requires a matching super
     * constructor.
     */
    protected ItemEntityMixin(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void removeDisabledModItem(CallbackInfo ci) {
        // Returns early when f_19853_.f_46443_ is true or addons are enabled; removal happens only
        // in the remaining case.
        if (this.f_19853_.f_46443_ || Addons.isEnabled()) {
            return;
        }

        ItemEntity itemEntity = (ItemEntity) (Object) this;
        if (!AddonItems.isModItem(itemEntity.m_32055_())) {
            return;
        }

        // Removes the entity and cancels the rest of tick, so the vanilla tick logic does not run
        // for it that tick.
        this.m_146870_();
        ci.cancel();
    }

    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    public void handlePlayerTouch(Player player, CallbackInfo ci) {
        // Cancelling playerTouch skips the vanilla method entirely, so with the option on,
        // touching the item adds nothing to the player's inventory through this path.
        if (Configuration.SERVER_CONFIG.allowCustomPickup.get() && RuntimeGate.pass()) {
            ci.cancel();
        }
    }
}
