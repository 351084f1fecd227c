// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.event.world;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.Explosion;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level world;
    private final Explosion explosion;

    public ExplosionEvent(Level world, Explosion explosion) {
        this.world = world;
        this.explosion = explosion;
    }

    public Level getWorld() {
        return world;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /** Posted before an explosion starts; cancelling stops it. */
    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(Level world, Explosion explosion) {
            super(world, explosion);
        }
    }

    /**
     * Posted after an explosion computed what it hits and before it applies it: both lists can be changed
     * (the blocks list is the explosion's own list of blocks to destroy).
     */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;
        private final List<BlockPos> blocks;

        public Detonate(Level world, Explosion explosion, List<Entity> entityList, List<BlockPos> blocks) {
            super(world, explosion);
            this.entityList = entityList;
            this.blocks = blocks;
        }

        public List<BlockPos> getAffectedBlocks() {
            return blocks;
        }

        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
