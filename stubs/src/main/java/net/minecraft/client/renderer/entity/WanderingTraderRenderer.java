// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.WanderingTrader;

/** Renders wandering traders (nothing is drawn). */
public class WanderingTraderRenderer extends MobRenderer<WanderingTrader, EntityModel<WanderingTrader>> {
    public WanderingTraderRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<WanderingTrader>() {
        }, 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(WanderingTrader trader) {
        return new ResourceLocation("minecraft", "textures/entity/wandering_trader.png");
    }
}
