// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.entity;

/** Dispatches entity rendering (nothing is drawn). */
public class EntityRenderDispatcher {
    private boolean renderHitBoxes;

    /** setRenderHitBoxes */
    public void m_114473_(boolean renderHitBoxes) {
        this.renderHitBoxes = renderHitBoxes;
    }

    /** shouldRenderHitBoxes */
    public boolean m_114377_() {
        return this.renderHitBoxes;
    }
}
