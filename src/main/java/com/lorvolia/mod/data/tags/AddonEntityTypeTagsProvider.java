/*
 * Generates entity type tag data for the addon: ZOMBIES collects one vanilla entity type and five
 * zombie types from SurvivalEntityTypes, and FLY_HURT_TARGET nests ZOMBIES instead of repeating
 * them.
 */
package com.lorvolia.mod.data.tags;

import com.craftingdead.survival.world.entity.SurvivalEntityTypes;
import com.lorvolia.mod.tags.AddonEntityTypeTags;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.EntityTypeTagsProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.NotNull;

public class AddonEntityTypeTagsProvider extends EntityTypeTagsProvider {

  public AddonEntityTypeTagsProvider(DataGenerator dataGenerator,
      ExistingFileHelper existingFileHelper) {
    super(dataGenerator, "tcdeuaddons",
        existingFileHelper);
  }

  @Override
  protected void m_6577_() {
    // Because ZOMBIES is nested by reference, every type added to ZOMBIES is also in
    // FLY_HURT_TARGET without editing this chain.
    this.m_206424_(AddonEntityTypeTags.FLY_HURT_TARGET)
        .m_206428_(AddonEntityTypeTags.ZOMBIES);
    // Each .get() needs the SurvivalEntityTypes entry to be registered before m_6577_ runs.
    this.m_206424_(AddonEntityTypeTags.ZOMBIES)
        .m_126582_(EntityType.f_20501_)
        .m_126582_(SurvivalEntityTypes.TANK_ZOMBIE.get())
        .m_126582_(SurvivalEntityTypes.FAST_ZOMBIE.get())
        .m_126582_(SurvivalEntityTypes.WEAK_ZOMBIE.get())
        .m_126582_(SurvivalEntityTypes.POLICE_ZOMBIE.get())
        .m_126582_(SurvivalEntityTypes.DOCTOR_ZOMBIE.get());
  }

  @NotNull
  @Override
  public String m_6055_() {
    return "Crafting Dead Addons Entity Type Tags";
  }


}
