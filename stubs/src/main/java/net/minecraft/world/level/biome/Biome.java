// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraftforge.registries.ForgeRegistryEntry;

/** A biome: its climate, category, effects, spawns and generation settings. */
public final class Biome extends ForgeRegistryEntry<Biome> {
    public enum Precipitation {
        NONE,
        RAIN,
        SNOW
    }

    public enum BiomeCategory {
        NONE,
        PLAINS,
        FOREST,
        SAVANNA,
        DESERT,
        MESA,
        NETHER,
        THEEND
    }

    /** minecraft:plains, registered in the biome registry like the game's own biomes. */
    private static final Holder<Biome> PLAIN = plains();

    private static Holder<Biome> plains() {
        Biome biome = new BiomeBuilder().m_47592_();
        net.minecraft.core.Registry.m_122961_(net.minecraft.core.Registry.m_194555_(net.minecraft.core.Registry.f_122885_), "plains", biome);
        return Holder.of(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.Registry.f_122885_,
                new net.minecraft.resources.ResourceLocation("plains")), biome);
    }

    private final Precipitation precipitation;
    private final BiomeCategory category;
    private final float temperature;
    private final float downfall;
    private final BiomeSpecialEffects specialEffects;
    private final MobSpawnSettings mobSettings;
    private final BiomeGenerationSettings generationSettings;

    private Biome(BiomeBuilder b) {
        this.precipitation = b.precipitation;
        this.category = b.category;
        this.temperature = b.temperature;
        this.downfall = b.downfall;
        this.specialEffects = b.specialEffects;
        this.mobSettings = b.mobSettings;
        this.generationSettings = b.generationSettings;
    }

    /** A plain biome (plains-like, rain) for levels that set none. */
    public static Holder<Biome> plainHolder() {
        return PLAIN;
    }

    public Precipitation m_47530_() {
        return precipitation;
    }

    public BiomeCategory category() {
        return category;
    }

    public float temperature() {
        return temperature;
    }

    public float downfall() {
        return downfall;
    }

    public BiomeSpecialEffects specialEffects() {
        return specialEffects;
    }

    public MobSpawnSettings mobSettings() {
        return mobSettings;
    }

    public BiomeGenerationSettings generationSettings() {
        return generationSettings;
    }

    public static class BiomeBuilder {
        private Precipitation precipitation = Precipitation.RAIN;
        private BiomeCategory category = BiomeCategory.PLAINS;
        private float temperature = 0.8F;
        private float downfall = 0.4F;
        private BiomeSpecialEffects specialEffects = new BiomeSpecialEffects.Builder().m_48018_();
        private MobSpawnSettings mobSettings = new MobSpawnSettings.Builder().m_48381_();
        private BiomeGenerationSettings generationSettings = new BiomeGenerationSettings.Builder().m_47831_();

        public BiomeBuilder m_47597_(Precipitation precipitation) {
            this.precipitation = precipitation;
            return this;
        }

        public BiomeBuilder m_47595_(BiomeCategory category) {
            this.category = category;
            return this;
        }

        public BiomeBuilder m_47609_(float temperature) {
            this.temperature = temperature;
            return this;
        }

        public BiomeBuilder m_47611_(float downfall) {
            this.downfall = downfall;
            return this;
        }

        public BiomeBuilder m_47603_(BiomeSpecialEffects effects) {
            this.specialEffects = effects;
            return this;
        }

        public BiomeBuilder m_47605_(MobSpawnSettings settings) {
            this.mobSettings = settings;
            return this;
        }

        public BiomeBuilder m_47601_(BiomeGenerationSettings settings) {
            this.generationSettings = settings;
            return this;
        }

        /**
         * Fills any unset part with the builder's defaults (rain, plains category, 0.8
         * temperature, 0.4 downfall, empty effects, spawns and features), unlike the game's
         * builder, which throws an IllegalStateException when a part is missing.
         */
        public Biome m_47592_() {
            return new Biome(this);
        }
    }
}
