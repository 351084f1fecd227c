/*
 * Defines a small fish that, while in water, flees the nearest player it sees toward deeper water,
 * and otherwise looks for water and swims at random. The file also holds its spawn check, sounds
 * and bucket item. The flee goal has the highest priority; it sets the shared fleeingPlayer flag
 * when it starts and clears it when it stops. The per-tick movement step reads that flag and
 * pushes the fish down when no water is above it. The goal keeps fleeing for at least 200 ticks
 * and picks a new escape point every 10 ticks while the player is still sensed.
 */
package com.lorvolia.mod.world.entity.animal;

import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.world.entity.ai.EntityAIRandomSwimming;
import com.lorvolia.mod.world.item.AddonItems;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.TryFindWaterGoal;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class PerchEntity extends AbstractFish {
    private static final int WATER_SCAN_HORIZONTAL_RADIUS = 3;
    private static final int WATER_SCAN_VERTICAL_RADIUS = 1;
    /**
     * Of the 7 by 7 by 3 box (147 blocks) scanned around a spawn position, at least this many must
     * hold fluid tagged f_13131_.
     */
    private static final int MINIMUM_NEARBY_WATER_BLOCKS = 32;
    private static final int NATURAL_SPAWN_CHANCE = 5;
    private static final float PLAYER_FLEE_DISTANCE = 15.0F;
    private static final double PLAYER_FLEE_SPEED = 2.1;
    private static final int FLEE_REPATH_TICKS = 10;
    private static final int MINIMUM_FLEE_DURATION_TICKS = 200;

    /**
     * Shared between the flee goal, which sets and clears it, and the movement override below.
     */
    private boolean fleeingPlayer;

    public PerchEntity(EntityType<? extends PerchEntity> type, Level world) {
        super(type, world);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();

        // Priority 1 puts fleeing ahead of finding water and random swimming when more than one of
        // them wants to move.
        this.f_21345_.m_25352_(1, new FleePlayerIntoDeepWaterGoal());
        this.f_21345_.m_25352_(2, new TryFindWaterGoal(this));
        this.f_21345_.m_25352_(3, new EntityAIRandomSwimming(this, 1.0, 60, 3));
    }

    @NotNull
    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Monster.m_33035_ and overrides only f_22276_, setting it to 4.0.
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 4.0D);
    }

    public static boolean checkPerchSpawnRules(EntityType<PerchEntity> entity, ServerLevelAccessor iServerWorld, MobSpawnType reason, BlockPos pos, Random random) {
        // Spawner spawns skip every check, including the water check.
        if (reason == MobSpawnType.SPAWNER) {
            return true;
        }
        if (!iServerWorld.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            return false;
        }
        // The cheap 1-in-5 roll comes before the 147-block scan, so most natural attempts never
        // scan at all.
        if (reason == MobSpawnType.NATURAL && random.nextInt(NATURAL_SPAWN_CHANCE) != 0) {
            return false;
        }

        int nearbyWater = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = -WATER_SCAN_VERTICAL_RADIUS; y <= WATER_SCAN_VERTICAL_RADIUS; y++) {
            for (int x = -WATER_SCAN_HORIZONTAL_RADIUS; x <= WATER_SCAN_HORIZONTAL_RADIUS; x++) {
                for (int z = -WATER_SCAN_HORIZONTAL_RADIUS; z <= WATER_SCAN_HORIZONTAL_RADIUS; z++) {
                    cursor.m_122178_(pos.m_123341_() + x, pos.m_123342_() + y, pos.m_123343_() + z);
                    // Returns as soon as the 32nd match is counted, so the scan often stops early;
                    // a box with fewer than 32 matches fails.
                    if (iServerWorld.m_6425_(cursor).m_205070_(FluidTags.f_13131_) && ++nearbyWater >= MINIMUM_NEARBY_WATER_BLOCKS) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        if (!this.fleeingPlayer || !this.m_20069_()) {
            return;
        }

        // keep the fleeing fish below the surface
        BlockPos above = this.m_142538_().m_7494_();
        // With no water above, upward speed is capped at -0.1: a vertical speed of 0.2 becomes
        // -0.1, while -0.3 is kept.
        if (!this.f_19853_.m_6425_(above).m_205070_(FluidTags.f_13131_)) {
            Vec3 movement = this.m_20184_();
            this.m_20334_(movement.f_82479_, Math.min(movement.f_82480_, -0.1), movement.f_82481_);
        }
    }

    @Override
    @NotNull
    public ItemStack m_142563_() {
        return new ItemStack(AddonItems.PERCH_BUCKET.get());
    }

    @Override
    protected SoundEvent m_7515_() {
        return AddonSoundEvents.PERCH_IDLE.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return AddonSoundEvents.PERCH_HURT.get();
    }

    @Override
    protected SoundEvent m_7975_(@NotNull DamageSource damageSourceIn) {
        return AddonSoundEvents.PERCH_HURT.get();
    }

    @NotNull
    @Override
    protected SoundEvent m_5699_() {
        return AddonSoundEvents.PERCH_FLOP.get();
    }

    private final class FleePlayerIntoDeepWaterGoal extends Goal {
        private Player threat;
        private Vec3 escapePoint;
        private int repathTicks;
        private int minimumFleeTicks;

        private FleePlayerIntoDeepWaterGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!PerchEntity.this.m_20069_()) {
                return false;
            }

            // Picks the nearest non-spectator player, ordered by m_20280_, inside the fish's
            // bounding box grown by 15, counting only players the fish's sensing reports as seen.
            this.threat = PerchEntity.this.f_19853_.m_6443_(
                            Player.class,
                            PerchEntity.this.m_142469_().m_82400_(PLAYER_FLEE_DISTANCE),
                            player -> !player.m_5833_())
                    .stream()
                    .filter(player -> PerchEntity.this.m_21574_().m_148306_(player))
                    .min(Comparator.comparingDouble(PerchEntity.this::m_20280_))
                    .orElse(null);

            // The goal starts only if a suitable escape point away from that player exists.
            this.escapePoint = this.threat == null
                    ? null
                    : this.findDeepWaterEscape(this.threat);

            return this.escapePoint != null;
        }

        @Override
        public boolean m_8045_() {
            // Leaving water ends the flight at once, even during the minimum flee time.
            if (!PerchEntity.this.m_20069_()) {
                return false;
            }

            // The 200-tick minimum keeps the fish fleeing even after the player leaves; after that
            // it continues only while the threat is alive and within 144 by m_20280_.
            return this.minimumFleeTicks > 0
                    || (this.threat != null
                    && this.threat.m_6084_()
                    && PerchEntity.this.m_20280_(this.threat) <= 144.0);
        }

        @Override
        public void m_8056_() {
            PerchEntity.this.fleeingPlayer = true;
            this.minimumFleeTicks = MINIMUM_FLEE_DURATION_TICKS;
            this.repathTicks = 0;
            this.moveToEscapePoint();
        }

        @Override
        public void m_8037_() {
            if (this.minimumFleeTicks > 0) {
                this.minimumFleeTicks--;
            }
            // Pre-decrement: starting from 0, the first tick reaches -1 and looks for a new escape
            // point at once; after that the reset to FLEE_REPATH_TICKS spaces the searches 10
            // ticks apart.
            if (--this.repathTicks > 0 || this.threat == null) {
                return;
            }

            this.repathTicks = FLEE_REPATH_TICKS;
            // A new point is sought only while the threat is still sensed; otherwise the fish
            // keeps heading for the last point, and a null result keeps that point too.
            if (PerchEntity.this.m_21574_().m_148306_(this.threat)) {
                Vec3 betterPoint = this.findDeepWaterEscape(this.threat);
                if (betterPoint != null) {
                    this.escapePoint = betterPoint;
                    this.moveToEscapePoint();
                }
            }
        }

        @Override
        public void m_8041_() {
            // Clearing the flag here stops the downward push in the movement override.
            PerchEntity.this.fleeingPlayer = false;
            this.minimumFleeTicks = 0;
            this.threat = null;
            this.escapePoint = null;
        }

        private void moveToEscapePoint() {
            if (this.escapePoint != null) {
                PerchEntity.this.m_21573_().m_26519_(this.escapePoint.f_82479_, this.escapePoint.f_82480_, this.escapePoint.f_82481_, PLAYER_FLEE_SPEED);
            }
        }

        private Vec3 findDeepWaterEscape(Player player) {
            // Turns the player-to-fish vector into a horizontal unit direction; if the two are
            // within 0.001 of each other horizontally, a random direction is used instead of
            // dividing by almost zero.
            Vec3 away = PerchEntity.this.m_20182_().m_82546_(player.m_20182_());
            double horizontalLength = Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_);
            if (horizontalLength < 0.001) {
                double angle = PerchEntity.this.f_19796_.nextDouble() * Math.PI * 2.0;
                away = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            } else {
                away = new Vec3(away.f_82479_ / horizontalLength, 0.0, away.f_82481_ / horizontalLength);
            }

            Vec3 best = null;
            double bestScore = Double.NEGATIVE_INFINITY;
            int baseY = PerchEntity.this.m_142538_().m_123342_();
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            // Samples 15 columns: radii 4, 6 and 8 in five directions rotated by offset times
            // pi/8, that is -45, -22.5, 0, 22.5 and 45 degrees from straight away.
            for (int radius : new int[]{4, 6, 8}) {
                for (int offset = -2; offset <= 2; offset++) {
                    double angle = offset * Math.PI / 8.0;
                    double directionX = away.f_82479_ * Math.cos(angle) - away.f_82481_ * Math.sin(angle);
                    double directionZ = away.f_82479_ * Math.sin(angle) + away.f_82481_ * Math.cos(angle);
                    int x = (int) Math.floor(PerchEntity.this.m_20185_() + directionX * radius);
                    int z = (int) Math.floor(PerchEntity.this.m_20189_() + directionZ * radius);

                    int deepestWaterY = Integer.MAX_VALUE;
                    // Scans from one block above the fish down to seven below; because the scan
                    // runs downward, the last match is the lowest water block in the column, and
                    // MAX_VALUE means the column has none.
                    for (int y = baseY + WATER_SCAN_VERTICAL_RADIUS; y >= baseY - 7; y--) {
                        cursor.m_122178_(x, y, z);
                        if (PerchEntity.this.f_19853_.m_6425_(cursor).m_205070_(FluidTags.f_13131_)) {
                            deepestWaterY = y;
                        }
                    }

                    if (deepestWaterY == Integer.MAX_VALUE) {
                        continue;
                    }
                    // Rejects a column whose lowest water block has no water directly above it,
                    // such as a single water block.
                    cursor.m_122178_(x, deepestWaterY + 1, z);
                    if (!PerchEntity.this.f_19853_.m_6425_(cursor).m_205070_(FluidTags.f_13131_)) {
                        continue;
                    }

                    Vec3 candidate = new Vec3(x + 0.5, deepestWaterY + 0.5, z + 0.5);
                    double playerDistance = candidate.m_82557_(player.m_20182_());
                    // Only points farther from the player than the fish is now are kept, comparing
                    // m_82557_ against m_20280_.
                    if (playerDistance <= PerchEntity.this.m_20280_(player)) {
                        continue;
                    }
                    double depthGain = Math.max(0, baseY - deepestWaterY);
                    // Each block of depth below the fish adds 24 to the score: a point 3 lower
                    // with a player value of 100 scores 172 and beats a level point at 160.
                    double score = playerDistance + depthGain * 24.0;
                    if (score > bestScore) {
                        bestScore = score;
                        best = candidate;
                    }
                }
            }
            // Returns null when no column qualifies, which stops the goal from starting or keeps
            // the current escape point.
            return best;
        }
    }
}
