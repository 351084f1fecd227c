/*
 * Renders the loot bag entity through GeckoLib's GeoEntityRenderer, which takes the model, texture
 * and animation locations from the nested LootBagModel; the constructor also overrides one
 * inherited field.
 */
package com.lorvolia.mod.client.renderer.entity;

import com.lorvolia.mod.world.entity.LootBagEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.model.AnimatedGeoModel;
import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Draws the loot bag with its GeckoLib model.
 */
public class LootBagRenderer extends GeoEntityRenderer<LootBagEntity> {

    public LootBagRenderer(EntityRendererProvider.Context context) {
        // A single LootBagModel serves every loot bag, since it returns fixed locations and keeps
        // no state of its own.
        super(context, new LootBagModel());
        // Set after super, so 0.2 replaces whatever the parent constructor stored in f_114477_.
        this.f_114477_ = 0.2F;
    }

    /**
     * Names the loot bag's model, texture and (empty) animation files.
     */
    private static final class LootBagModel extends AnimatedGeoModel<LootBagEntity> {
        /**
         * All three paths are in the tcdeuaddons namespace and must exist as assets there, or
         * GeckoLib has nothing to load.
         */
        private static final ResourceLocation MODEL
                = new ResourceLocation("tcdeuaddons", "geo/loot_bag.geo.json");
        private static final ResourceLocation TEXTURE
                = new ResourceLocation("tcdeuaddons", "textures/entity/miscellaneous/loot_bag.png");
        private static final ResourceLocation ANIMATION
                = new ResourceLocation("tcdeuaddons", "animations/loot_bag.animation.json");

        @Override
        public ResourceLocation getModelLocation(LootBagEntity lootBag) {
            return MODEL;
        }

        @Override
        public ResourceLocation getTextureLocation(LootBagEntity lootBag) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationFileLocation(LootBagEntity lootBag) {
            return ANIMATION;
        }
    }
}
