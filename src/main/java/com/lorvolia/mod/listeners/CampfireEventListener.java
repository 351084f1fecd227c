/*
 * Scans for lit campfires around the players of a level and applies two effects. Players within
 * the configured radius of one get a long-lasting effect that is taken away once they leave, and
 * on every third scan non-monster living entities near any campfire regain a little health.
 * checkCampfireRegeneration may be called for any player; LAST_CHECK reduces calls from several
 * players in the same tick to one scan per level. The scan builds the campfire list once and hands
 * it to both steps.
 */
package com.lorvolia.mod.listeners;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class CampfireEventListener {
    private static final String CAMPFIRE_REGENERATION_TAG = "effect.campfire.regeneration";
    private static final int CHECK_INTERVAL_TICKS = 20;
    /**
     * Weak keys keep an entry from holding an unloaded Level in memory. Each value is the m_46467_
     * value at which that level was last scanned.
     */
    private static final Map<Level, Long> LAST_CHECK = new WeakHashMap<>();

    public static void checkCampfireRegeneration(Player triggeringPlayer) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (triggeringPlayer.f_19853_.f_46443_) {
            return;
        }
        if (!Configuration.SERVER_CONFIG.allowCampfireHeal.get()) {
            return;
        }

        Level level = triggeringPlayer.f_19853_;
        long now = level.m_46467_();
        // Only every 20th m_46467_ value can start a scan.
        if (now % CHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        if (LAST_CHECK.getOrDefault(level, Long.MIN_VALUE) == now) {
            return;
        }
        LAST_CHECK.put(level, now);

        int radius = Configuration.SERVER_CONFIG.campfireHealRadius.get();
        List<? extends Player> players = level.m_6907_();
        // Each player scans a cube of side 2r + 1; with radius 5 that is 11 * 11 * 11 = 1331
        // blocks per player. scannedPositions stores each visited position as a long, so
        // overlapping cubes of nearby players are read once and no campfire is listed twice.
        LongOpenHashSet scannedPositions = new LongOpenHashSet();
        ArrayList<BlockPos> litCampfires = new ArrayList<>();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (Player player : players) {
            BlockPos center = player.m_142538_();
            for (int x = center.m_123341_() - radius; x <= center.m_123341_() + radius; x++) {
                for (int y = center.m_123342_() - radius; y <= center.m_123342_() + radius; y++) {
                    for (int z = center.m_123343_() - radius; z <= center.m_123343_() + radius; z++) {
                        mutable.m_122178_(x, y, z);
                        if (!scannedPositions.add(mutable.m_121878_())) {
                            continue;
                        }
                        BlockState state = level.m_8055_(mutable);
                        // A block counts only if it is one of the two campfire blocks and its
                        // f_51227_ property is present and true.
                        if ((state.m_60713_(Blocks.f_50683_)
                                || state.m_60713_(AddonBlocks.BASE_CAMPFIRE.get()))
                                && state.m_61138_(CampfireBlock.f_51227_)
                                && state.m_61143_(CampfireBlock.f_51227_)) {
                            // mutable is overwritten on the next pass, so the m_7949_ result is
                            // stored instead.
                            litCampfires.add(mutable.m_7949_());
                        }
                    }
                }
            }
        }

        for (Player player : players) {
            // Every player in the level is updated on each scan, so one who has moved away loses
            // the effect at the next scan.
            updatePlayerEffect(player, isNearCampfire(player.m_142538_(), litCampfires, radius));
        }

        // Scans happen only on multiples of 20, so this heals on every third scan.
        if (now % 60L == 0L && !litCampfires.isEmpty()) {
            healEntities(level, litCampfires, radius);
        }
    }

    /**
     * Uses the same per-axis distance as the scan cube. A campfire found in another player's cube
     * still counts if it is within radius on all three axes; with radius 5, one that is 5 east and
     * 5 up qualifies, but one that is 6 east does not.
     */
    private static boolean isNearCampfire(BlockPos playerPos, List<BlockPos> campfires, int radius) {
        for (BlockPos campfire : campfires) {
            if (Math.abs(campfire.m_123341_() - playerPos.m_123341_()) <= radius
                    && Math.abs(campfire.m_123342_() - playerPos.m_123342_()) <= radius
                    && Math.abs(campfire.m_123343_() - playerPos.m_123343_()) <= radius) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tag marks the effect as granted here. It is added when the tag is absent or the effect
     * is missing, and removed only when the tag is set.
     */
    private static void updatePlayerEffect(Player player, boolean nearCampfire) {
        CompoundTag tag = player.getPersistentData();
        boolean hasCampfireEffect = tag.m_128471_(CAMPFIRE_REGENERATION_TAG);

        // Players for whom m_7500_ or m_5833_ is true are treated as away from campfires, so a
        // tagged effect is removed from them.
        if (nearCampfire && !player.m_7500_() && !player.m_5833_()) {
            if (!hasCampfireEffect || !player.m_21023_(MobEffects.f_19605_)) {
                // The 9999999 duration keeps the effect from running out between scans; it ends
                // when removed below.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 9999999, 0, false, false));
                tag.m_128379_(CAMPFIRE_REGENERATION_TAG, true);
            }
        } else if (hasCampfireEffect) {
            player.m_21195_(MobEffects.f_19605_);
            tag.m_128473_(CAMPFIRE_REGENERATION_TAG);
        }
    }

    private static void healEntities(Level level, List<BlockPos> campfires, int radius) {
        // An identity-based set, so an entity inside several campfire boxes is handled at most
        // once per pass. The entity is added before the other tests, so a skipped entity is not
        // checked again either.
        Set<LivingEntity> healed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (BlockPos campfire : campfires) {
            // The search box is the campfire's block grown by radius on every side. Monster
            // instances, and entities whose m_21223_ is at least m_21233_, are skipped; the rest
            // get m_5634_ with 0.5F.
            for (LivingEntity entity : level.m_45976_(LivingEntity.class, new AABB(campfire).m_82400_(radius))) {
                if (healed.add(entity) && !(entity instanceof Monster) && !(entity.m_21223_() >= entity.m_21233_())) {
                    entity.m_5634_(0.5F);
                }
            }
        }
    }
}
