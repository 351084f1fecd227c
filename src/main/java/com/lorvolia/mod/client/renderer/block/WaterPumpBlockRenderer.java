/*
 * Renders the water pump block entity through GeckoLib's GeoBlockRenderer, which asks the nested
 * model class for the model, texture and animation locations of each pump it draws, while the
 * render-distance value comes from BaseBlockEntityRenderSettings.
 */
package com.lorvolia.mod.client.renderer.block;

import com.lorvolia.mod.client.settings.BaseBlockEntityRenderSettings;
import com.lorvolia.mod.world.level.block.entity.WaterPumpBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.model.AnimatedGeoModel;
import software.bernie.geckolib3.renderers.geo.GeoBlockRenderer;

/**
 * Draws the water pump with its GeckoLib model. BlueprintPreviewRenderer reuses this renderer's
 * model and texture for the pump's ghost preview.
 */
public class WaterPumpBlockRenderer extends GeoBlockRenderer<WaterPumpBlockEntity> {

    public WaterPumpBlockRenderer(BlockEntityRendererProvider.Context context) {
        // One WaterPumpModel is built per renderer and keeps no per-pump state, so every pump gets
        // the same three locations whatever its state.
        super(context, new WaterPumpModel());
    }

    @Override
    public int m_142163_() {
        // Read on each call, so the result follows whatever BaseBlockEntityRenderSettings
        // currently returns; SleepingBagRenderer reads the same setting.
        return BaseBlockEntityRenderSettings.getRenderDistance();
    }

    /**
     * Names the water pump's model, texture and (empty) animation files.
     */
    private static final class WaterPumpModel extends AnimatedGeoModel<WaterPumpBlockEntity> {
        /**
         * Each location is in the tcdeuaddons namespace, so the files must sit under that
         * namespace's assets at exactly these paths.
         */
        private static final ResourceLocation MODEL
                = new ResourceLocation("tcdeuaddons", "geo/water_pump.geo.json");
        private static final ResourceLocation TEXTURE
                = new ResourceLocation("tcdeuaddons", "textures/block/water_pump.png");
        private static final ResourceLocation ANIMATION
                = new ResourceLocation("tcdeuaddons", "animations/water_pump.animation.json");

        @Override
        public ResourceLocation getModelLocation(WaterPumpBlockEntity waterPump) {
            return MODEL;
        }

        @Override
        public ResourceLocation getTextureLocation(WaterPumpBlockEntity waterPump) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationFileLocation(WaterPumpBlockEntity waterPump) {
            return ANIMATION;
        }
    }
}
