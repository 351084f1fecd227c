package com.lorvolia.mod.client.renderer.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WanderingTraderRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.WanderingTrader;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the custom trader (a wandering trader) with the wandering trader's model and layers and
 * the addon's own trader skin.
 */
public class CustomTraderRenderer extends WanderingTraderRenderer {
    private static final ResourceLocation TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/trader/custom_trader.png");

    public CustomTraderRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull WanderingTrader trader) {
        return TEXTURE;
    }
}
