/*
 * Lets Addons swap in replacement loot tables for certain Crafting Dead loot-box ids when the
 * overrideCraftingDeadLootBoxes server setting is on. After apply loads the tables, each override
 * pair is looked up in the loaded f_79190_ map and the result is logged. At get, a requested id
 * that has an override is answered from the same map. Lookups therefore see whatever tables the
 * most recent apply loaded.
 */
package com.lorvolia.mod.mixin;

import com.google.gson.JsonElement;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.level.storage.loot.AddonLootBoxOverrides;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.LootTables;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LootTables.class)
public abstract class LootTablesMixin {

  @Shadow
  private Map<ResourceLocation, LootTable> f_79190_;

  /**
   * If the override id has no table in f_79190_, map yields an empty Optional and nothing is set,
   * so vanilla get returns the requested table instead.
   */
  @Inject(method = "get", at = @At("HEAD"), cancellable = true)
  private void useAddonLootBoxOverride(ResourceLocation requested,
      CallbackInfoReturnable<LootTable> cir) {
    if (Addons.isEnabled()
        && Configuration.SERVER_CONFIG.overrideCraftingDeadLootBoxes.get()) {
      AddonLootBoxOverrides.getOverride(requested)
          .map(this.f_79190_::get)
          .ifPresent(cir::setReturnValue);
    }
  }

  /**
   * Runs at TAIL, so f_79190_ already holds the newly loaded tables. It only logs and never
   * changes the map. Unlike get, it does not check Addons.isEnabled().
   */
  @Inject(method = "apply", at = @At("TAIL"))
  private void applyAddonLootBoxOverrides(Map<ResourceLocation, JsonElement> jsonElements,
      ResourceManager resourceManager, ProfilerFiller profiler, CallbackInfo ci) {
    if (!Configuration.SERVER_CONFIG.overrideCraftingDeadLootBoxes.get()) {
      return;
    }

    AddonLootBoxOverrides.entries().forEach((original, override) -> {
      LootTable replacement = this.f_79190_.get(override);
      if (replacement == null) {
        Addons.LOGGER.warn(
            "Missing or invalid Addons loot-box override {} for {}. Falling back to Crafting Dead.",
            override, AddonLootBoxOverrides.category(original));
      } else {
        Addons.LOGGER.info("Loaded Addons override definition for Crafting Dead {} loot.",
            AddonLootBoxOverrides.category(original));
      }
    });
  }
}
