package com.lorvolia.mod.client.renderer.block;

import com.lorvolia.mod.client.settings.BaseBlockEntityRenderSettings;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.SignRenderer;

/**
 * Draws the wood signs (standing and wall) and their text like vanilla signs, from the sign
 * material of their wood type, out to the base render distance.
 */
public class BaseSignRenderer extends SignRenderer {

    public BaseSignRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public int m_142163_() {
        return BaseBlockEntityRenderSettings.getRenderDistance();
    }
}
