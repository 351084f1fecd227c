/*
 * Reacts to explosion detonations inside legacy bases by taking positions out of the
 * affected-block list, so those blocks survive, and turning hits into hit-point damage. Each
 * affected block is either damaged as a siege ladder, spared as friendly or shielded, spared as
 * the center itself, spared as a wipe block, or left to break normally. When the exploder has
 * configured raid damage, damage falls off with distance from an origin and also reaches siege
 * ladders and base centers found by a chunk scan within reach. A damage event is posted after each
 * hit that lowers health. A protected responsible player damages only ladders inside their own
 * bases and gets at most one blocked notice per explosion.
 */
package com.lorvolia.mod.world.level.raid;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.api.DiscordIntegrationApi;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseDamagedEvent;
import com.lorvolia.mod.api.event.base.RaidDamageSource;
import com.lorvolia.mod.util.NewbieUtil;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.level.block.BaseChestBlock;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.block.entity.SiegeLadderBlockEntity;
import com.lorvolia.mod.world.level.block.state.properties.BaseBlockTypes;
import com.lorvolia.mod.world.level.extension.LandManager;
import com.lorvolia.mod.world.level.extension.LandOwner;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.world.ExplosionEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Holds no state between calls; everything lives in locals of one detonate call.
 */
public final class RaidExplosionHandler {

    /**
     * Added to the farthest affected-block distance so edge blocks stay within reach; a farthest
     * block 3.2 away gives reach 4.2.
     */
    private static final double EDGE_PADDING = 1;

    /**
     * Sparing works by removing positions through the list iterator, so positions left in the list
     * break as usual.
     */
    public static void handleExplosionDetonate(ExplosionEvent.Detonate event) {
        // Only server levels are handled, because the level extension and chunk scans below need a
        // ServerLevel.
        if (!(event.getWorld() instanceof ServerLevel level)) {
            return;
        }

        LevelExtension levelExtension = LevelExtension.get(level);
        List<BlockPos> affectedBlocks = event.getAffectedBlocks();
        Explosion explosion = event.getExplosion();
        Entity exploder = explosion.getExploder();
        // May be null when there is no exploder or no player behind it; protectedRaider is then
        // false.
        ServerPlayer responsiblePlayer = NewbieUtil.getResponsiblePlayer(exploder);
        boolean protectedRaider = responsiblePlayer != null && NewbieUtil.isProtected(responsiblePlayer);
        // A null value means the exploder has no configured raid damage: blocks can still be
        // spared but no hit points are taken.
        RaidSettings.ExplosionDamage explosionDamage = RaidSettings.getExplosionDamage(exploder);

        // With raid damage an empty list still continues, because ladders and centers are also
        // found by distance.
        if (affectedBlocks.isEmpty() && explosionDamage == null) {
            return;
        }

        // Raid damage is measured from the exploder's position when both exist, otherwise from the
        // explosion's own position.
        Vec3 origin = explosionDamage != null && exploder != null
            ? exploder.m_20182_()
            : explosion.getPosition();
        // Reach is the larger of the estimate and the configured reach; blocks up to 2.5 away with
        // configured reach 4 give max(3.5, 4) = 4.
        double reach = estimateReach(origin, affectedBlocks);
        if (explosionDamage != null) {
            reach = Math.max(reach, explosionDamage.reach());
        }
        LandManager landManager = levelExtension.getLandManager();

        // Only found centers are cached; computeIfAbsent stores nothing for a null result, so a
        // missing center is looked up again for each block of that base.
        Map<BlockPos, BaseCenterBlockEntity> baseCache = new java.util.HashMap<>();
        // 記錄受爆炸影響的基地中樞，幾何尋找會補上範圍內的其他基地中樞。
        Set<BaseCenterBlockEntity> baseCenters = new HashSet<>();
        // Keyed by center, then by the shared damage position; applied only after the loop, once
        // the largest hit per position is known.
        Map<BaseCenterBlockEntity, Map<BlockPos, PendingDamage>> sleepingBagDamage = new java.util.HashMap<>();
        // Lets the geometric ladder pass skip ladders already damaged in the loop.
        Set<BlockPos> damagedSiegeLadders = new HashSet<>();
        // Keeps the blocked notice to one per explosion across all branches, including the check
        // after the loop.
        boolean protectedRaiderNotified = false;
        Iterator<BlockPos> iterator = affectedBlocks.iterator();

        while (iterator.hasNext()) {
            BlockPos blockPos = iterator.next();
            LandOwner owner = landManager.getLandOwnerAt(blockPos).orElse(null);
            // Blocks outside any legacy base stay in the list and break normally.
            if (!(owner instanceof LegacyBase base)) {
                continue;
            }

            BaseCenterBlockEntity baseCenter = baseCache.computeIfAbsent(
                base.getBlockPos(),
                pos -> level.m_141902_(pos, AddonBlockEntityTypes.BASE_CENTER.get()).orElse(null)
            );

            // Without a center block entity the base gives no protection and the block breaks
            // normally.
            if (baseCenter == null) {
                continue;
            }

            // Checked before the friendly-fire test, so members' explosions can still damage
            // ladders in their own base; with no raid damage a ladder falls through to the checks
            // below.
            if (explosionDamage != null && level.m_7702_(blockPos) instanceof SiegeLadderBlockEntity siegeLadder) {
                // 攻城架不被直接炸毀，改由其方塊實體承受爆炸傷害。
                iterator.remove();
                // A protected player may still damage ladders in a base they belong to.
                boolean defendingOwnBase = responsiblePlayer != null
                    && base.containsPlayer(responsiblePlayer.m_142081_());

                if (protectedRaider && !defendingOwnBase) {
                    if (!protectedRaiderNotified) {
                        NewbieUtil.notifyBlocked(responsiblePlayer, responsiblePlayer);
                        protectedRaiderNotified = true;
                    }
                } else {
                    damageSiegeLadder(siegeLadder, explosionDamage, origin, reach, exploder);
                    damagedSiegeLadders.add(blockPos.m_7949_());
                }
                continue;
            }

            // With friendly fire off, a member's explosion spares every block of their base and
            // deals no damage.
            if (isFriendlyBaseExplosion(base, responsiblePlayer)) {
                iterator.remove();
                continue;
            }

            // A shielded base loses no blocks, and its center is not recorded here.
            if (baseCenter.isShieldActive()) {
                iterator.remove();
                continue;
            }

            // Recorded even if this block has no wipe hit points, so any exposed block leads to a
            // center damage check after the loop.
            baseCenters.add(baseCenter);

            // The center block never breaks from the blast; its damage comes only from the center
            // pass after the loop.
            if (blockPos.equals(base.getBlockPos())) {
                iterator.remove();
                if (protectedRaider && !protectedRaiderNotified) {
                    NewbieUtil.notifyBlocked(responsiblePlayer, responsiblePlayer);
                    protectedRaiderNotified = true;
                }
                continue;
            }

            // A bed part maps to its foot and a double chest to its LEFT half, so both halves key
            // one hit-point entry; other blocks use their own position.
            BlockPos sleepingBagFootPos = getSleepingBagFootPos(level, blockPos);
            BlockPos chestPrimaryPos = getChestPrimaryPos(level, blockPos);
            BlockPos damagePos = sleepingBagFootPos != null
                ? sleepingBagFootPos
                : (chestPrimaryPos != null ? chestPrimaryPos : blockPos);
            // Blocks without registered wipe hit points stay in the list and break normally.
            if (!baseCenter.hasWipeHitPoints(damagePos)) {
                continue;
            }

            // 已登錄 wipe 生命值的方塊不直接被炸毀，改由中樞 HP 承受傷害。
            iterator.remove();

            // The block is spared but a protected raider deals it no damage.
            if (protectedRaider) {
                if (!protectedRaiderNotified) {
                    NewbieUtil.notifyBlocked(responsiblePlayer, responsiblePlayer);
                    protectedRaiderNotified = true;
                }
                continue;
            }

            // Without configured raid damage the wipe block is spared and takes nothing.
            if (explosionDamage != null) {
                Block block = level.m_8055_(blockPos).m_60734_();
                double damage = calculateDamage(explosionDamage, origin, blockPos, reach, block);
                // Single-position blocks are damaged at once; health is read first so the event
                // can report the actual drop.
                if (sleepingBagFootPos == null && chestPrimaryPos == null) {
                    double healthBefore = baseCenter.getRaidHealth(damagePos);
                    boolean damaged = baseCenter.damageWipeBlock(damagePos, damage, exploder);
                    if (damaged) {
                        postDamageEvent(level, baseCenter, damagePos, explosionDamage, damage, healthBefore, exploder);
                        baseCenter.markSiege();
                    }
                } else {
                    // 睡袋同時含腳頭兩格、雙格箱只認 LEFT，分散命中不可疊加成雙倍傷害；
                    // 同一據點迴圈內統一取單次最大傷害。
                    sleepingBagDamage
                        .computeIfAbsent(baseCenter, ignored -> new java.util.HashMap<>())
                        .merge(damagePos, new PendingDamage(damagePos, damage), PendingDamage::max);
                }
            }
        }

        // A protected raider's blast skips all pending, ladder-scan and center damage; the notice
        // still goes out if a damageable foreign target was within reach though no listed block
        // triggered it.
        if (explosionDamage != null && protectedRaider) {
            if (!protectedRaiderNotified && hasBlockedNewbieRaidTarget(level, origin, reach, responsiblePlayer)) {
                NewbieUtil.notifyBlocked(responsiblePlayer, responsiblePlayer);
            }
            return;
        }

        if (explosionDamage != null) {
            // Each pending entry is applied once; a bag head hit for 6 and foot hit for 8 deals 8
            // once.
            sleepingBagDamage.forEach((baseCenter, damageByPos) -> damageByPos.values().forEach(pendingDamage -> {
                double healthBefore = baseCenter.getRaidHealth(pendingDamage.blockPos());
                if (!baseCenter.isShieldActive() && baseCenter.damageWipeBlock(pendingDamage.blockPos(), pendingDamage.damage(), exploder)) {
                    postDamageEvent(
                        level, baseCenter, pendingDamage.blockPos(), explosionDamage,
                        pendingDamage.damage(), healthBefore, exploder
                    );
                    baseCenter.markSiege();
                }
            }));

            // Copied to an effectively final local so the lambda can use it.
            double finalReach = reach;
            findSiegeLadders(level, origin, finalReach).forEach(siegeLadder -> {
                // Also reaches ladders the loop never saw, such as those outside any base or not
                // in the affected list; Set.add returning false skips those already damaged.
                if (damagedSiegeLadders.add(siegeLadder.m_58899_())) {
                    damageSiegeLadder(siegeLadder, explosionDamage, origin, finalReach, exploder);
                }
            });
            // Adds centers whose block lies within reach even when none of that base's blocks were
            // in the list.
            baseCenters.addAll(findBaseCenters(level, origin, reach));
            for (BaseCenterBlockEntity baseCenter : baseCenters) {
                // Centers from the scan skipped the loop's shield and friendly checks, so both are
                // applied here to every center.
                if (baseCenter.isShieldActive() || isFriendlyBaseExplosion(level, baseCenter, responsiblePlayer)) {
                    continue;
                }

                BlockPos baseCenterPos = baseCenter.m_58899_();
                Block block = baseCenter.m_58900_().m_60734_();
                // Uses the center block's own multiplier and its distance from the origin.
                double damage = calculateDamage(explosionDamage, origin, baseCenterPos, reach, block);

                double healthBefore = baseCenter.getBaseCenterHealth();
                boolean damaged = baseCenter.damageBaseCenter(damage, exploder);
                if (damaged) {
                    postDamageEvent(level, baseCenter, baseCenter.m_58899_(), explosionDamage, damage, healthBefore, exploder);
                    baseCenter.markSiege();
                }
            }
        }
    }

    /**
     * Must be called after damage was applied, with health read before it; the reported damage is
     * the actual drop, so healthBefore 5 and a calculated 8 give healthAfter 0 and an actual 5.
     */
    private static void postDamageEvent(
        ServerLevel level,
        BaseCenterBlockEntity baseCenter,
        BlockPos damagedPos,
        RaidSettings.ExplosionDamage explosionDamage,
        double calculatedDamage,
        double healthBefore,
        @Nullable Entity exploder
    ) {
        UUID baseId = baseCenter.getBaseId();
        GameProfile owner = baseCenter.getOwnerId();
        // Bases without id or owner, zero calculated damage and targets already at zero health
        // post nothing.
        if (baseId == null || owner == null || owner.getId() == null || calculatedDamage <= 0.0D || healthBefore <= 0.0D) {
            return;
        }

        double healthAfter = Math.max(0.0D, baseCenter.getRaidHealth(damagedPos));
        double actualDamage = Math.max(0.0D, healthBefore - healthAfter);
        if (actualDamage <= 0.0D) {
            return;
        }

        // A C4 exploder is reported as C4; any other exploder, or none, as GRENADE.
        AddonsEventDispatcher.post(new BaseDamagedEvent(
            level.m_142572_(),
            baseId,
            owner.getId(),
            level.m_46472_(),
            baseCenter.m_58899_(),
            damagedPos,
            exploder instanceof C4ExplosiveEntity ? RaidDamageSource.C4 : RaidDamageSource.GRENADE,
            (float) explosionDamage.maxDamage(),
            (float) calculatedDamage,
            (float) healthBefore,
            (float) healthAfter,
            DiscordIntegrationApi.resolveRaider(exploder).orElse(null)
        ));
    }

    /**
     * True only when friendly fire is off and the responsible player is a member of this base.
     */
    private static boolean isFriendlyBaseExplosion(LegacyBase base, @Nullable Entity responsiblePlayer) {
        return !RaidSettings.isBaseFriendlyFireEnabled()
            && responsiblePlayer != null
            && base.containsPlayer(responsiblePlayer.m_142081_());
    }

    /**
     * Same test for a center found by distance, resolving its base by id; false when the center
     * has no id or its owner is not a legacy base.
     */
    private static boolean isFriendlyBaseExplosion(
        ServerLevel level,
        BaseCenterBlockEntity baseCenter,
        @Nullable Entity responsiblePlayer
    ) {
        if (RaidSettings.isBaseFriendlyFireEnabled() || responsiblePlayer == null || baseCenter.getBaseId() == null) {
            return false;
        }

        return LevelExtension.getOrThrow(level).getLandManager()
            .getLandOwner(baseCenter.getBaseId())
            .filter(LegacyBase.class::isInstance)
            .map(LegacyBase.class::cast)
            .map(base -> base.containsPlayer(responsiblePlayer.m_142081_()))
            .orElse(false);
    }

    /**
     * Ignores the friendly-fire setting; used only to decide whether a protected raider reached a
     * foreign target.
     */
    private static boolean belongsToBase(ServerLevel level, BaseCenterBlockEntity baseCenter, Entity player) {
        return baseCenter.getBaseId() != null
            && LevelExtension.getOrThrow(level).getLandManager()
            .getLandOwner(baseCenter.getBaseId())
            .filter(LegacyBase.class::isInstance)
            .map(LegacyBase.class::cast)
            .map(base -> base.containsPlayer(player.m_142081_()))
            .orElse(false);
    }

    /**
     * True if any unshielded center within reach belongs to a base the player is not in, or any
     * ladder within reach stands outside the player's bases.
     */
    private static boolean hasBlockedNewbieRaidTarget(ServerLevel level, Vec3 origin, double reach, @Nullable Entity responsiblePlayer) {
        if (responsiblePlayer == null) {
            return false;
        }

        for (BaseCenterBlockEntity baseCenter : findBaseCenters(level, origin, reach)) {
            if (!baseCenter.isShieldActive() && !belongsToBase(level, baseCenter, responsiblePlayer)) {
                return true;
            }
        }

        LandManager landManager = LevelExtension.getOrThrow(level).getLandManager();
        for (SiegeLadderBlockEntity siegeLadder : findSiegeLadders(level, origin, reach)) {
            LegacyBase base = landManager.getLandOwnerAt(siegeLadder.m_58899_())
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
            // Ladders outside any legacy base count as foreign targets.
            if (base == null || !base.containsPlayer(responsiblePlayer.m_142081_())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Damage uses the ladder's block multiplier and its distance from the origin; ladders not in a
     * server level are skipped.
     */
    private static void damageSiegeLadder(
        SiegeLadderBlockEntity siegeLadder,
        RaidSettings.ExplosionDamage explosionDamage,
        Vec3 origin,
        double reach,
        @Nullable Entity exploder
    ) {
        Level entityLevel = siegeLadder.m_58904_();
        if (!(entityLevel instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockPos blockPos = siegeLadder.m_58899_();
        BlockState state = serverLevel.m_8055_(blockPos);
        double damage = calculateDamage(explosionDamage, origin, blockPos, reach, state.m_60734_());
        siegeLadder.damage(damage, exploder);
    }

    /**
     * Scans every chunk overlapping the square of side 2·reach around the origin, then keeps
     * centers within reach in full 3D distance; origin x 30 with reach 5 scans chunk x from
     * floor(25/16) = 1 to floor(35/16) = 2.
     */
    private static Set<BaseCenterBlockEntity> findBaseCenters(ServerLevel level, Vec3 origin, double reach) {
        Set<BaseCenterBlockEntity> baseCenters = new HashSet<>();
        int minChunkX = Mth.m_14107_((origin.f_82479_ - reach) / 16);
        int maxChunkX = Mth.m_14107_((origin.f_82479_ + reach) / 16);
        int minChunkZ = Mth.m_14107_((origin.f_82481_ - reach) / 16);
        int maxChunkZ = Mth.m_14107_((origin.f_82481_ + reach) / 16);

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Chunks for which the lookup returns null are skipped, so their centers take no
                // damage.
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }

                chunk.m_62954_().values().forEach(blockEntity -> {
                    if (!(blockEntity instanceof BaseCenterBlockEntity baseCenter)) {
                        return;
                    }

                    if (!new ChunkPos(baseCenter.m_58899_()).equals(chunk.m_7697_())) {
                        return;
                    }

                    if (distanceToBlockCenter(origin, baseCenter.m_58899_()) <= reach) {
                        baseCenters.add(baseCenter);
                    }
                });
            }
        }

        return baseCenters;
    }

    /**
     * Same chunk scan and distance rule as findBaseCenters, collecting siege ladders instead.
     */
    private static Set<SiegeLadderBlockEntity> findSiegeLadders(ServerLevel level, Vec3 origin, double reach) {
        Set<SiegeLadderBlockEntity> siegeLadders = new HashSet<>();
        int minChunkX = Mth.m_14107_((origin.f_82479_ - reach) / 16);
        int maxChunkX = Mth.m_14107_((origin.f_82479_ + reach) / 16);
        int minChunkZ = Mth.m_14107_((origin.f_82481_ - reach) / 16);
        int maxChunkZ = Mth.m_14107_((origin.f_82481_ + reach) / 16);

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }

                chunk.m_62954_().values().forEach(blockEntity -> {
                    if (!(blockEntity instanceof SiegeLadderBlockEntity siegeLadder)) {
                        return;
                    }
                    if (new ChunkPos(siegeLadder.m_58899_()).equals(chunk.m_7697_())
                        && distanceToBlockCenter(origin, siegeLadder.m_58899_()) <= reach) {
                        siegeLadders.add(siegeLadder);
                    }
                });
            }
        }

        return siegeLadders;
    }

    /**
     * An empty list gives the minimum reach of 1.
     */
    private static double estimateReach(Vec3 origin, List<BlockPos> affectedBlocks) {
        double reach = 0;
        for (BlockPos blockPos : affectedBlocks) {
            reach = Math.max(reach, distanceToBlockCenter(origin, blockPos));
        }

        return Math.max(1.0, reach + EDGE_PADDING);
    }

    /**
     * Full damage up to one block away, then one falloff factor per further whole block, times the
     * block type's multiplier; max 10, falloff 0.5 at distance 2.3 gives ceil(2.3) - 1 = 2 steps,
     * so 2.5 before the multiplier.
     */
    private static double calculateDamage(RaidSettings.ExplosionDamage explosionDamage, Vec3 origin, BlockPos blockPos, double reach, Block block) {
        double distance = distanceToBlockCenter(origin, blockPos);
        if (distance > reach) {
            return 0;
        }

        // Distances from 0 to 1 give zero steps; the max keeps distance 0 from giving -1.
        int falloffDistance = Math.max(0, Mth.m_14165_(distance) - 1);
        double damage = explosionDamage.maxDamage()
            * Math.pow(RaidSettings.getExplosionDistanceFalloff(), falloffDistance)
            * BaseBlockTypes.getExplosionDamageMultiplier(block);

        // Results below the configured minimum become 0, so faint hits deal nothing.
        if (damage < RaidSettings.getMinimumExplosionDamage()) {
            return 0;
        }

        return Math.max(0.0D, damage);
    }

    private static double distanceToBlockCenter(Vec3 point, BlockPos blockPos) {
        return point.m_82554_(Vec3.m_82512_(blockPos));
    }

    @Nullable
    private static BlockPos getSleepingBagFootPos(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Returns null unless the block is a bed with both part and facing properties.
        if (!(state.m_60734_() instanceof BedBlock) || !state.m_61138_(BedBlock.f_49440_) || !state.m_61138_(BedBlock.f_54117_)) {
            return null;
        }

        Direction facing = state.m_61143_(BedBlock.f_54117_);
        // A HEAD part maps to the neighbour given by the facing, any other part to pos itself.
        return state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD
            ? pos.m_142300_(facing.m_122424_())
            : pos;
    }

    @Nullable
    private static BlockPos getChestPrimaryPos(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof BaseChestBlock) || !state.m_61138_(BaseChestBlock.TYPE)) {
            return null;
        }
        if (state.m_61143_(BaseChestBlock.TYPE) == ChestType.SINGLE) {
            return null;
        }

        BlockPos partnerPos = pos.m_142300_(BaseChestBlock.getConnectedDirection(state));
        BlockState partnerState = level.m_8055_(partnerPos);
        if (partnerState.m_60734_() != state.m_60734_()
            || partnerState.m_61143_(BaseChestBlock.TYPE) != state.m_61143_(BaseChestBlock.TYPE).m_61486_()
            || partnerState.m_61143_(BaseChestBlock.FACING) != state.m_61143_(BaseChestBlock.FACING)) {
            return null;
        }

        return state.m_61143_(BaseChestBlock.TYPE) == ChestType.LEFT ? pos : partnerPos;
    }

    /**
     * Damage waiting for a multi-block target; max keeps the larger, preferring the first on a
     * tie.
     */
    private record PendingDamage(BlockPos blockPos, double damage) {
        private static PendingDamage max(PendingDamage first, PendingDamage second) {
            return first.damage >= second.damage ? first : second;
        }
    }
}
