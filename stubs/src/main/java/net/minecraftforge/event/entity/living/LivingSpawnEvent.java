// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class LivingSpawnEvent extends LivingEvent {
    private final LevelAccessor world;
    private final double x;
    private final double y;
    private final double z;

    public LivingSpawnEvent(Mob entity, LevelAccessor world, double x, double y, double z) {
        super(entity);
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public LevelAccessor getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Asks whether a mob may spawn: DENY stops it, ALLOW forces it, DEFAULT leaves the normal checks. */
    @Event.HasResult
    public static class CheckSpawn extends LivingSpawnEvent {
        private final MobSpawnType spawnReason;

        public CheckSpawn(Mob entity, LevelAccessor world, double x, double y, double z, MobSpawnType spawnReason) {
            super(entity, world, x, y, z);
            this.spawnReason = spawnReason;
        }

        public MobSpawnType getSpawnReason() {
            return spawnReason;
        }

        public boolean isSpawner() {
            return spawnReason == MobSpawnType.SPAWNER;
        }
    }

    /** Posted before a mob's finalizeSpawn; cancelling skips it. */
    @Cancelable
    public static class SpecialSpawn extends LivingSpawnEvent {
        private final MobSpawnType spawnReason;

        public SpecialSpawn(Mob entity, LevelAccessor world, double x, double y, double z, MobSpawnType spawnReason) {
            super(entity, world, x, y, z);
            this.spawnReason = spawnReason;
        }

        public MobSpawnType getSpawnReason() {
            return spawnReason;
        }
    }
}
