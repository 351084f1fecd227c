// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer per render type; the consumers discard everything. */
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);

    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;

        protected BufferSource(BufferBuilder builder) {
            this.f_109904_ = builder == null ? new BufferBuilder(256) : builder;
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return this.f_109904_;
        }

        /** endBatch */
        public void m_109911_() {
        }

        public void m_109912_(RenderType renderType) {
        }
    }
}
