// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.biome;

/** Colours of a biome (only kept, never drawn here). */
public class BiomeSpecialEffects {
    private final int skyColor;
    private final int fogColor;
    private final int waterColor;
    private final int waterFogColor;

    private BiomeSpecialEffects(Builder b) {
        this.skyColor = b.skyColor;
        this.fogColor = b.fogColor;
        this.waterColor = b.waterColor;
        this.waterFogColor = b.waterFogColor;
    }

    public int skyColor() {
        return skyColor;
    }

    public int fogColor() {
        return fogColor;
    }

    public int waterColor() {
        return waterColor;
    }

    public int waterFogColor() {
        return waterFogColor;
    }

    public static class Builder {
        private int skyColor;
        private int fogColor;
        private int waterColor;
        private int waterFogColor;

        public Builder m_48040_(int color) {
            this.skyColor = color;
            return this;
        }

        public Builder m_48019_(int color) {
            this.fogColor = color;
            return this;
        }

        public Builder m_48034_(int color) {
            this.waterColor = color;
            return this;
        }

        public Builder m_48037_(int color) {
            this.waterFogColor = color;
            return this;
        }

        /**
         * Unset colours stay 0 here, while the game's builder throws an IllegalStateException when
         * the fog, water, water fog or sky colour is missing.
         */
        public BiomeSpecialEffects m_48018_() {
            return new BiomeSpecialEffects(this);
        }
    }
}
