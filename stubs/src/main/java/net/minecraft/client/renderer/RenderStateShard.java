// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** One piece of render state, with its set-up and clear actions (GL calls do nothing in the stand-in). */
public abstract class RenderStateShard {
    protected static final ShaderStateShard f_173066_ = new ShaderStateShard("rendertype_entity_translucent");
    protected static final ShaderStateShard f_173085_ = new ShaderStateShard("rendertype_crumbling");
    /**
     * Both transparency shards run empty set-up and clear actions here, while Minecraft's enable
     * blending and set a blend function on set-up and disable blending on clear.
     */
    protected static final TransparencyStateShard f_110138_ = new TransparencyStateShard("crumbling_transparency");
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    /**
     * Only a name is kept, so nothing sets the depth function, unlike Minecraft's depth-test
     * shard, which also takes the GL function it applies.
     */
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("lequal");
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final CullStateShard f_110158_ = new CullStateShard(true);
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    protected static final LayeringStateShard f_110118_ = new LayeringStateShard("view_offset_z_layering", () -> {
    }, () -> {
    });

    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /** setupRenderState */
    public void m_110185_() {
        this.setupState.run();
    }

    /** clearRenderState */
    public void m_110188_() {
        this.clearState.run();
    }

    @Override
    public String toString() {
        return this.f_110133_;
    }

    private static final Runnable NOTHING = () -> {
    };

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", NOTHING, NOTHING);
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return this.texture;
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }

        TransparencyStateShard(String name) {
            this(name, NOTHING, NOTHING);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name) {
            super("depth_test_" + name, NOTHING, NOTHING);
        }
    }

    /**
     * Cull, lightmap, overlay and write-mask shards only carry their flags in the name here;
     * Minecraft's switch face culling, the lightmap, the overlay texture or the colour and depth
     * masks.
     */
    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull_" + cull, NOTHING, NOTHING);
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super("lightmap_" + lightmap, NOTHING, NOTHING);
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            super("overlay_" + overlay, NOTHING, NOTHING);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask_" + writeColor + "_" + writeDepth, NOTHING, NOTHING);
        }
    }

    public static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }
}
