// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/** A named render state (format, mode, buffer size and its shards); nothing is drawn. */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_KEY = new ConcurrentHashMap<>();
    /**
     * This translucent type's composite state holds no shards, while Minecraft's sets shader,
     * texture, lightmap and transparency for it.
     */
    private static final RenderType TRANSLUCENT = m_173215_("translucent", DefaultVertexFormat.f_85811_,
            VertexFormat.Mode.QUADS, 2097152, true, true, CompositeState.m_110628_().m_110691_(true));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    /**
     * The crumbling and sort flags are dropped here, while Minecraft's render type keeps them and
     * reports them to callers.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    /** create */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType named(String name, ResourceLocation texture) {
        // Entity types are cached per name and texture, but each gets only a texture shard, buffer
        // size 256 and sort-on-upload true; in Minecraft they also carry shader, transparency,
        // cull, lightmap and overlay shards that differ per type, and some do not sort on upload.
        return BY_KEY.computeIfAbsent(name + ":" + texture, key -> m_173215_(name, DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, true, CompositeState.m_110628_()
                        .m_173290_(new TextureStateShard(texture, false, false)).m_110691_(true)));
    }

    /** translucent */
    public static RenderType m_110463_() {
        return TRANSLUCENT;
    }

    /** entityCutout */
    public static RenderType m_110431_(ResourceLocation texture) {
        return named("entity_cutout", texture);
    }

    /** entityTranslucent */
    public static RenderType m_110458_(ResourceLocation texture) {
        return named("entity_translucent", texture);
    }

    /** entityTranslucentCull */
    public static RenderType m_110464_(ResourceLocation texture) {
        return named("entity_translucent_cull", texture);
    }

    /** entitySolid */
    public static RenderType m_110446_(ResourceLocation texture) {
        return named("entity_solid", texture);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110473_(ResourceLocation texture) {
        return named("entity_cutout_no_cull", texture);
    }

    /** format */
    public VertexFormat m_110508_() {
        return this.format;
    }

    /** mode */
    public VertexFormat.Mode m_173186_() {
        return this.mode;
    }

    /** bufferSize */
    public int m_110507_() {
        return this.bufferSize;
    }

    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> state.shards.forEach(RenderStateShard::m_110185_),
                    () -> state.shards.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }
    }

    /** The shards of a composite render type. */
    public static final class CompositeState {
        final List<RenderStateShard> shards;
        final boolean outline;

        private CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = List.copyOf(shards);
            this.outline = outline;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public List<RenderStateShard> shards() {
            return this.shards;
        }
    }

    public static final class CompositeStateBuilder {
        private final List<RenderStateShard> shards = new ArrayList<>();

        private CompositeStateBuilder add(RenderStateShard shard) {
            this.shards.add(shard);
            return this;
        }

        /** setShaderState */
        public CompositeStateBuilder m_173292_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** setTextureState */
        public CompositeStateBuilder m_173290_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** setTransparencyState */
        public CompositeStateBuilder m_110685_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** setDepthTestState */
        public CompositeStateBuilder m_110663_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** setCullState */
        public CompositeStateBuilder m_110661_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** setLightmapState */
        public CompositeStateBuilder m_110671_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** setOverlayState */
        public CompositeStateBuilder m_110677_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** setLayeringState */
        public CompositeStateBuilder m_110669_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** setWriteMaskState */
        public CompositeStateBuilder m_110687_(RenderStateShard shard) {
            return this.add(shard);
        }

        /** createCompositeState */
        public CompositeState m_110691_(boolean outline) {
            return new CompositeState(this.shards, outline);
        }
    }
}
