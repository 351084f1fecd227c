/*
 * When Addons is enabled, makes a gun look up its configuration under the craftingdead namespace
 * before the normal getConfiguration runs. The result is kept only when the registry holds such an
 * entry.
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.core.world.item.gun.GunConfiguration;
import com.lorvolia.mod.Addons;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GunItem.class, remap = false)
public abstract class GunItemMixin {

    @Shadow
    @Final
    private ResourceKey<GunConfiguration> configurationKey;

    @Inject(
            method = "getConfiguration(Lnet/minecraft/core/Registry;)Lcom/craftingdead/core/world/item/gun/GunConfiguration;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void useAddonGunConfiguration(Registry<GunConfiguration> registry, CallbackInfoReturnable<GunConfiguration> callback) {
        // With addons disabled the callback is untouched, and the original getConfiguration runs
        // as if this hook were absent.
        if (!Addons.isEnabled()) {
            return;
        }

        ResourceLocation originalId = this.configurationKey.m_135782_();
        // Keeps the string from m_135815_ of the original id and pairs it with the namespace
        // craftingdead. For example, if that string is rifle, the key is craftingdead:rifle
        // whatever the original namespace was. A null from m_7745_ leaves the callback unset, so
        // the original lookup runs.
        GunConfiguration addonConfiguration = registry.m_7745_(new ResourceLocation("craftingdead", originalId.m_135815_()));
        if (addonConfiguration != null) {
            callback.setReturnValue(addonConfiguration);
        }
    }
}
