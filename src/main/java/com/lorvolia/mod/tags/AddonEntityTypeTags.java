/*
 * Declares entity type tag keys in the tcdeuaddons namespace for code that checks entity types
 * against them.
 */
package com.lorvolia.mod.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class AddonEntityTypeTags {
  public static final TagKey<EntityType<?>> FLY_HURT_TARGET = registerEntityTypeTag("fly_hurt_target");
  public static final TagKey<EntityType<?>> ZOMBIES = registerEntityTypeTag("zombies");

  /**
   * ZOMBIES becomes the string "tcdeuaddons:zombies" before it reaches the factory.
   */
  private static TagKey<EntityType<?>> registerEntityTypeTag(String key) {
    return EntityTypeTags.m_203848_(new ResourceLocation("tcdeuaddons", key).toString());
  }
}
