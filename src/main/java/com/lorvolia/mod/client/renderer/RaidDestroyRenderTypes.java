/*
 * Builds and caches one RenderType per texture in ModelBakery.f_119228_, each made by
 * crumblingNoCull with identical state apart from its texture. get then returns one of them by
 * stage index.
 */
package com.lorvolia.mod.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public abstract class RaidDestroyRenderTypes extends RenderType {
    /**
     * Built once at class initialisation in the order of ModelBakery.f_119228_, so index i from
     * get maps to entry i of that list.
     */
    private static final List<RenderType> DESTROY_TYPES = ModelBakery.f_119228_.stream()
            .map(RaidDestroyRenderTypes::crumblingNoCull)
            .toList();

    /**
     * Private and never invoked here, so no instance is created and its no-op lambdas never run.
     */
    private RaidDestroyRenderTypes() {
        super(
                "raid_destroy_overlay",
                DefaultVertexFormat.f_85811_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                false,
                () -> {},
                () -> {}
        );
    }

    public static RenderType get(int stage) {
        // stage goes through Mth.m_14045_ with bounds 0 and 9 before indexing DESTROY_TYPES.
        return DESTROY_TYPES.get(Mth.m_14045_(stage, 0, 9));
    }

    private static RenderType crumblingNoCull(ResourceLocation texture) {
        // Every entry uses the name raid_crumbling_no_cull and differs only in the texture given
        // to TextureStateShard.
        CompositeState state = CompositeState.m_110628_()
                .m_173292_(f_173085_)
                .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                .m_110685_(f_110138_)
                .m_110687_(f_110115_)
                .m_110669_(f_110118_)
                .m_110661_(f_110110_)
                .m_110691_(false);

        return RenderType.m_173215_(
                "raid_crumbling_no_cull",
                DefaultVertexFormat.f_85811_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                state
        );
    }
}
