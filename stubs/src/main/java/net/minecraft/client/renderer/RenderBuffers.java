// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer;

/** The shared buffers of the frame. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(null);

    private final MultiBufferSource.BufferSource crumblingBufferSource = MultiBufferSource.m_109898_(null);

    /** crumblingBufferSource */
    public MultiBufferSource.BufferSource m_110108_() {
        return this.crumblingBufferSource;
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return this.bufferSource;
    }
}
