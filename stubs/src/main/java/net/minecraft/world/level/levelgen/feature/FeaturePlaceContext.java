// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.levelgen.feature;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Holds a plain Level and no chunk generator, while the game's context carries a WorldGenLevel and
 * a ChunkGenerator.
 */
public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final Level level;
    private final Random random;
    private final BlockPos origin;
    private final FC config;

    public FeaturePlaceContext(Level level, Random random, BlockPos origin, FC config) {
        this.level = level;
        this.random = random;
        this.origin = origin;
        this.config = config;
    }

    public Level level() {
        return level;
    }

    public Random random() {
        return random;
    }

    public BlockPos origin() {
        return origin;
    }

    public FC config() {
        return config;
    }
}
