// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.particle;

/** How a particle is drawn. */
public interface ParticleRenderType {
    ParticleRenderType f_107429_ = new ParticleRenderType() {
    };
    ParticleRenderType f_107430_ = new ParticleRenderType() {
    };
    ParticleRenderType f_107431_ = new ParticleRenderType() {
    };
    ParticleRenderType f_107432_ = new ParticleRenderType() {
    };
}
