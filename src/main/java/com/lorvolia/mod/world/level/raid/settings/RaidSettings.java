/*
 * Gives the rest of the mod one place to read raid tuning values: explosive damage and reach,
 * material multipliers, block and base-center hit points, siege, repair, shield, sleeping-bag and
 * hammer settings. Each public getter passes a packet accessor and a RaidServerConfig supplier to
 * getDouble or getInt. Those helpers ask activeClientConfig whether the packet last stored by
 * applyClientValues should be used, and otherwise read the server config. Until a packet has been
 * applied, or whenever a server runs in this process, every lookup falls back to RaidServerConfig.
 * Raw seconds, minutes, hours, days and percents are then turned into ticks, milliseconds or
 * ratios by small clamping helpers at the bottom.
 */
package com.lorvolia.mod.world.level.raid.settings;

import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.network.packets.S2CRaidConfigSyncPacket;
import com.lorvolia.mod.util.TimeUtil;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.entity.grenade.DecoyGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.FragGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.PipeBombEntity;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.state.properties.BaseBlockType;

import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Every member is static, so the stored packet is shared by all callers in the process.
 */
public final class RaidSettings {
    public static final boolean ENABLED = true;

    /**
     * Volatile so that a packet stored on one thread is seen by getters reading on another. Null
     * means no sync has arrived, and every read falls back to the server config.
     */
    @Nullable
    private static volatile S2CRaidConfigSyncPacket clientConfig;

    /**
     * Replaces the whole snapshot at once; fields are never merged. Passing null sends every later
     * lookup back to RaidServerConfig.
     */
    public static void applyClientValues(S2CRaidConfigSyncPacket packet) {
        clientConfig = packet;
    }

    public static double getGrenadeDamage() {
        return getDouble(S2CRaidConfigSyncPacket::grenadeDamage, RaidServerConfig.GRENADE_DAMAGE);
    }

    public static double getC4Damage() {
        return getDouble(S2CRaidConfigSyncPacket::c4Damage, RaidServerConfig.C4_DAMAGE);
    }

    public static double getPipeBombDamage() {
        return getDouble(S2CRaidConfigSyncPacket::pipeBombDamage, RaidServerConfig.PIPE_BOMB_DAMAGE);
    }

    public static double getExplosionDistanceFalloff() {
        return getDouble(S2CRaidConfigSyncPacket::distanceFalloff, RaidServerConfig.DISTANCE_FALLOFF);
    }

    public static double getMinimumExplosionDamage() {
        return getDouble(S2CRaidConfigSyncPacket::minimumExplosionDamage, RaidServerConfig.MINIMUM_EXPLOSION_DAMAGE);
    }

    public static double getStandardMaterialDamageMultiplier() {
        return getDouble(S2CRaidConfigSyncPacket::standardMultiplier, RaidServerConfig.STANDARD_MULTIPLIER);
    }

    /**
     * A switch expression over the enum with no default, so adding a BaseBlockType constant will
     * not compile until a case is added here. A null material throws as soon as the switch is
     * entered.
     */
    public static double getMaterialDamageMultiplier(BaseBlockType material) {
        return switch (material) {
            case STANDARD -> getStandardMaterialDamageMultiplier();
            case WOOD -> getDouble(S2CRaidConfigSyncPacket::woodMultiplier, RaidServerConfig.WOOD_MULTIPLIER);
            case STONE -> getDouble(S2CRaidConfigSyncPacket::stoneMultiplier, RaidServerConfig.STONE_MULTIPLIER);
            case METAL -> getDouble(S2CRaidConfigSyncPacket::metalMultiplier, RaidServerConfig.METAL_MULTIPLIER);
            case CONCRETE -> getDouble(S2CRaidConfigSyncPacket::concreteMultiplier, RaidServerConfig.CONCRETE_MULTIPLIER);
        };
    }

    /**
     * The config value is an int and is only widened to double here.
     */
    public static double getBaseCenterBaseHitPoints() {
        return getInt(S2CRaidConfigSyncPacket::baseCenterBaseHp, RaidServerConfig.BASE_CENTER_BASE_HP);
    }

    /**
     * Whole days become seconds, at least 1.0. For example, 3 days gives 259200.0, and 0 or a
     * negative number of days gives 1.0.
     */
    public static double getBaseCenterDecaySeconds() {
        return daysToSeconds(getInt(S2CRaidConfigSyncPacket::baseCenterDecayDays, RaidServerConfig.BASE_CENTER_DECAY_DAYS));
    }

    /**
     * Multiplies by the configured contribution value exactly as stored, with no division by 100.
     * For example, 2000 total block hit points with a stored value of 0.25 gives a bonus of 500.
     */
    public static double getBaseCenterHitPointsBonus(double totalBlockHitPoints) {
        return totalBlockHitPoints * getBlockHpContributionPercent();
    }

    /**
     * Minutes are converted through minutesToTicks, so the result is clamped to the range 0 to
     * Integer.MAX_VALUE.
     */
    public static int getBaseCenterBlockDecayTicks() {
        return minutesToTicks(getInt(S2CRaidConfigSyncPacket::blockDestructionMinutes, RaidServerConfig.BLOCK_DESTRUCTION_MINUTES));
    }

    /**
     * Uses 20 ticks per second. For example, a 30-second siege gives 600 ticks.
     */
    public static int getBaseSiegeTicks() {
        return secondsToTicks(getInt(S2CRaidConfigSyncPacket::siegeDurationSeconds, RaidServerConfig.SIEGE_DURATION_SECONDS));
    }

    public static int getBaseRecoveringTicks() {
        return secondsToTicks(getInt(S2CRaidConfigSyncPacket::recoveringDurationSeconds, RaidServerConfig.RECOVERING_DURATION_SECONDS));
    }

    public static double getSiegeLadderHitPoints() {
        return getDouble(S2CRaidConfigSyncPacket::siegeLadderHp, RaidServerConfig.SIEGE_LADDER_HP);
    }

    /**
     * Negative seconds are clamped to 0 ms. For example, 90 s gives 90000.
     */
    public static long getSiegeLadderDecayDelayMillis() {
        return secondsToMillis(getInt(S2CRaidConfigSyncPacket::siegeLadderDecayDelaySeconds, RaidServerConfig.SIEGE_LADDER_DECAY_DELAY_SECONDS));
    }

    public static long getSiegeLadderDecayDurationMillis() {
        return secondsToMillis(getInt(S2CRaidConfigSyncPacket::siegeLadderDecayDurationSeconds, RaidServerConfig.SIEGE_LADDER_DECAY_DURATION_SECONDS));
    }

    /**
     * Already stored in ticks, so it is returned with no conversion or clamping.
     */
    public static int getSiegeLadderDecayIntervalTicks() {
        return getInt(S2CRaidConfigSyncPacket::siegeLadderDecayIntervalTicks, RaidServerConfig.SIEGE_LADDER_DECAY_INTERVAL_TICKS);
    }

    public static int getAutomaticRepairIntervalTicks() {
        return getInt(S2CRaidConfigSyncPacket::automaticRepairIntervalTicks, RaidServerConfig.AUTOMATIC_REPAIR_INTERVAL_TICKS);
    }

    public static double getAutomaticRepairRatio() {
        // The stored percent becomes a fraction. For example, 25 gives 0.25.
        return getDouble(S2CRaidConfigSyncPacket::automaticRepairPercent, RaidServerConfig.AUTOMATIC_REPAIR_PERCENT) / 100.0;
    }

    public static double getBaseBlockRepairResourceMultiplier() {
        return getDouble(S2CRaidConfigSyncPacket::baseBlockRepairResourceMultiplier,
                RaidServerConfig.BASE_BLOCK_REPAIR_RESOURCE_MULTIPLIER);
    }

    /**
     * Same percent-to-fraction step. For example, a stored 10 gives 0.1 of cost for each 50 hit
     * points.
     */
    public static double getBaseCenterBonusCostRatioPer50Hp() {
        return getDouble(S2CRaidConfigSyncPacket::baseCenterBonusCostPercentPer50Hp,
                RaidServerConfig.BASE_CENTER_BONUS_COST_PERCENT_PER_50_HP) / 100.0;
    }

    /**
     * Hours become milliseconds through hoursToMillis, with negative values clamped to 0.
     */
    public static long getBeginnerShieldDurationMillis() {
        return hoursToMillis(getInt(S2CRaidConfigSyncPacket::beginnerShieldDurationHours,
                RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS));
    }

    /**
     * Never below 1 ms, because daysToMillis clamps. For example, 7 days gives 604800000.
     */
    public static long getShieldWeeklyPeriodMillis() {
        return daysToMillis(getInt(S2CRaidConfigSyncPacket::weeklyShieldPeriodDays, RaidServerConfig.WEEKLY_SHIELD_PERIOD_DAYS));
    }

    public static double getDecoyGrenadeDamage() {
        return getDouble(S2CRaidConfigSyncPacket::decoyGrenadeDamage, RaidServerConfig.DECOY_GRENADE_DAMAGE);
    }

    public static long getNormalShieldDurationMillis() {
        return hoursToMillis(getInt(S2CRaidConfigSyncPacket::normalShieldDurationHours, RaidServerConfig.NORMAL_SHIELD_DURATION_HOURS));
    }

    public static long getPremiumShieldDurationMillis() {
        return hoursToMillis(getInt(S2CRaidConfigSyncPacket::premiumShieldDurationHours, RaidServerConfig.PREMIUM_SHIELD_DURATION_HOURS));
    }

    public static int getWeeklyShieldLimit() {
        return getInt(S2CRaidConfigSyncPacket::weeklyShieldLimit, RaidServerConfig.WEEKLY_SHIELD_LIMIT);
    }

    public static int getNormalShieldWeeklyCost() {
        return getInt(S2CRaidConfigSyncPacket::normalShieldWeeklyCost, RaidServerConfig.NORMAL_SHIELD_WEEKLY_COST);
    }

    public static int getPremiumShieldWeeklyCost() {
        return getInt(S2CRaidConfigSyncPacket::premiumShieldWeeklyCost, RaidServerConfig.PREMIUM_SHIELD_WEEKLY_COST);
    }

    public static int getMaximumSleepingBagsPerPlayer() {
        return getInt(S2CRaidConfigSyncPacket::sleepingBagMaximumPerPlayer, RaidServerConfig.SLEEPING_BAG_MAXIMUM_PER_PLAYER);
    }

    public static long getSleepingBagCooldownMillis() {
        return secondsToMillis(getInt(S2CRaidConfigSyncPacket::sleepingBagCooldownSeconds, RaidServerConfig.SLEEPING_BAG_COOLDOWN_SECONDS));
    }

    public static int getWoodHammerRepairDurabilityCost() {
        return getInt(S2CRaidConfigSyncPacket::woodHammerRepairDurabilityCost, RaidServerConfig.WOOD_HAMMER_REPAIR_DURABILITY_COST);
    }

    public static int getWoodHammerUpgradeDurabilityCost() {
        return getInt(S2CRaidConfigSyncPacket::woodHammerUpgradeDurabilityCost, RaidServerConfig.WOOD_HAMMER_UPGRADE_DURABILITY_COST);
    }

    public static int getWoodHammerActionDurationTicks() {
        return secondsToTicks(getInt(S2CRaidConfigSyncPacket::woodHammerActionDurationSeconds, RaidServerConfig.WOOD_HAMMER_ACTION_DURATION_SECONDS));
    }

    public static int getStoneHammerRepairDurabilityCost() {
        return getInt(S2CRaidConfigSyncPacket::stoneHammerRepairDurabilityCost, RaidServerConfig.STONE_HAMMER_REPAIR_DURABILITY_COST);
    }

    public static int getStoneHammerUpgradeDurabilityCost() {
        return getInt(S2CRaidConfigSyncPacket::stoneHammerUpgradeDurabilityCost, RaidServerConfig.STONE_HAMMER_UPGRADE_DURABILITY_COST);
    }

    public static int getStoneHammerActionDurationTicks() {
        return secondsToTicks(getInt(S2CRaidConfigSyncPacket::stoneHammerActionDurationSeconds, RaidServerConfig.STONE_HAMMER_ACTION_DURATION_SECONDS));
    }

    public static int getMetalHammerRepairDurabilityCost() {
        return getInt(S2CRaidConfigSyncPacket::metalHammerRepairDurabilityCost, RaidServerConfig.METAL_HAMMER_REPAIR_DURABILITY_COST);
    }

    public static int getMetalHammerUpgradeDurabilityCost() {
        return getInt(S2CRaidConfigSyncPacket::metalHammerUpgradeDurabilityCost, RaidServerConfig.METAL_HAMMER_UPGRADE_DURABILITY_COST);
    }

    public static int getMetalHammerActionDurationTicks() {
        return secondsToTicks(getInt(S2CRaidConfigSyncPacket::metalHammerActionDurationSeconds, RaidServerConfig.METAL_HAMMER_ACTION_DURATION_SECONDS));
    }

    public static int getConcreteHammerRepairDurabilityCost() {
        return getInt(S2CRaidConfigSyncPacket::concreteHammerRepairDurabilityCost, RaidServerConfig.CONCRETE_HAMMER_REPAIR_DURABILITY_COST);
    }

    public static int getConcreteHammerUpgradeDurabilityCost() {
        return getInt(S2CRaidConfigSyncPacket::concreteHammerUpgradeDurabilityCost, RaidServerConfig.CONCRETE_HAMMER_UPGRADE_DURABILITY_COST);
    }

    public static int getConcreteHammerActionDurationTicks() {
        return secondsToTicks(getInt(S2CRaidConfigSyncPacket::concreteHammerActionDurationSeconds, RaidServerConfig.CONCRETE_HAMMER_ACTION_DURATION_SECONDS));
    }

    public static int getBaseCenterHammerRepairHitPoints() {
        return getInt(S2CRaidConfigSyncPacket::baseCenterHammerRepairHp, RaidServerConfig.BASE_CENTER_HAMMER_REPAIR_HP);
    }

    /**
     * Takes the longest of the four tier durations after each has become ticks. For example, 40,
     * 60, 80 and 100 ticks give 100.
     */
    public static int getMaxBaseHammerActionDurationTicks() {
        return Math.max(
                Math.max(getWoodHammerActionDurationTicks(), getStoneHammerActionDurationTicks()),
                Math.max(getMetalHammerActionDurationTicks(), getConcreteHammerActionDurationTicks())
        );
    }

    /**
     * Also the fallback for any block that getBlockHitPoints does not match.
     */
    public static double getDefaultBlockHitPoints() {
        return getInt(S2CRaidConfigSyncPacket::defaultBlockHp, RaidServerConfig.DEFAULT_BLOCK_HP);
    }

    /**
     * Multiplies in long arithmetic, so large second counts cannot overflow int. For example, 300
     * s gives 300000 ms.
     */
    public static long getOfflineRaidProtectionDelayMillis() {
        return getInt(S2CRaidConfigSyncPacket::offlineRaidProtectionDelaySeconds, RaidServerConfig.OFFLINE_RAID_PROTECTION_DELAY_SECONDS) * 1000L;
    }

    public static double getOfflineRaidProtectionHpMultiplier() {
        return getDouble(S2CRaidConfigSyncPacket::offlineRaidProtectionHpMultiplier, RaidServerConfig.OFFLINE_RAID_PROTECTION_HP_MULTIPLIER);
    }

    /**
     * Checks only the physical side and whether a packet exists. It skips activeClientConfig and
     * its running-server test, and reads the config value directly instead of going through the
     * shared helpers.
     */
    public static boolean isBaseFriendlyFireEnabled() {
        // The volatile field is read once, so the null check and the read that follows use the
        // same packet.
        S2CRaidConfigSyncPacket packet = clientConfig;
        if (FMLEnvironment.dist == Dist.CLIENT && packet != null) {
            return packet.baseFriendlyFire();
        }
        return RaidServerConfig.BASE_FRIENDLY_FIRE.get();
    }

    /**
     * Compares block identity in order, and the first match wins. Variants such as slabs, stairs
     * and wall signs share the value of their base block. Anything that does not match gets the
     * default block hit points.
     */
    public static double getBlockHitPoints(BlockState blockState) {
        Block block = blockState.m_60734_();
        if (block == AddonBlocks.BASE_CAMPFIRE.get()) {
            return getInt(S2CRaidConfigSyncPacket::campfireHp, RaidServerConfig.CAMPFIRE_HP);
        } else if (block == Blocks.f_50681_) {
            return getInt(S2CRaidConfigSyncPacket::lanternHp, RaidServerConfig.LANTERN_HP);
        } else if (block == AddonBlocks.BASE_FURNACE.get()) {
            return getInt(S2CRaidConfigSyncPacket::furnaceHp, RaidServerConfig.FURNACE_HP);
        } else if (block == AddonBlocks.GRINDER.get()) {
            return getInt(S2CRaidConfigSyncPacket::grinderHp, RaidServerConfig.GRINDER_HP);
        } else if (block == AddonBlocks.WATER_PUMP.get()) {
            return getInt(S2CRaidConfigSyncPacket::waterPumpHp, RaidServerConfig.WATER_PUMP_HP);
        } else if (block == AddonBlocks.WOOD_CHEST.get()) {
            return getInt(S2CRaidConfigSyncPacket::woodChestHp, RaidServerConfig.WOOD_CHEST_HP);
        } else if (block == AddonBlocks.DEDICATED_STORAGE.get()) {
            return getInt(S2CRaidConfigSyncPacket::dedicatedStorageHp, RaidServerConfig.DEDICATED_STORAGE_HP);
        } else if (block == AddonBlocks.WOOD_DOOR.get()) {
            return getInt(S2CRaidConfigSyncPacket::woodDoorHp, RaidServerConfig.WOOD_DOOR_HP);
        } else if (block == AddonBlocks.WOOD_FENCE.get()) {
            return getInt(S2CRaidConfigSyncPacket::woodFenceHp, RaidServerConfig.WOOD_FENCE_HP);
        } else if (block == AddonBlocks.WOOD_FENCE_GATE.get()) {
            return getInt(S2CRaidConfigSyncPacket::woodFenceGateHp, RaidServerConfig.WOOD_FENCE_GATE_HP);
        } else if (block == AddonBlocks.WIRED_FENCE.get()) {
            return getInt(S2CRaidConfigSyncPacket::wiredFenceHp, RaidServerConfig.WIRED_FENCE_HP);
        } else if (block == AddonBlocks.WOOD_SIGN.get() || block == AddonBlocks.WOOD_WALL_SIGN.get()) {
            return getInt(S2CRaidConfigSyncPacket::woodSignHp, RaidServerConfig.WOOD_SIGN_HP);
        } else if (block == AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get()) {
            return getInt(S2CRaidConfigSyncPacket::cfmStrippedOakMailBoxHp,
                    RaidServerConfig.CFM_STRIPPED_OAK_MAIL_BOX_HP);
        } else if (block == AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get()) {
            return getInt(S2CRaidConfigSyncPacket::cfmStrippedSpruceChairHp,
                    RaidServerConfig.CFM_STRIPPED_SPRUCE_CHAIR_HP);
        } else if (block == AddonBlocks.SLEEPING_BAG.get()) {
            return getInt(S2CRaidConfigSyncPacket::sleepingBagHp, RaidServerConfig.SLEEPING_BAG_HP);
        } else if (block == AddonBlocks.METAL_DOOR.get()) {
            return getInt(S2CRaidConfigSyncPacket::metalDoorHp, RaidServerConfig.METAL_DOOR_HP);
        } else if (block == AddonBlocks.STEEL_DOOR.get()) {
            return getInt(S2CRaidConfigSyncPacket::steelDoorHp, RaidServerConfig.STEEL_DOOR_HP);
        } else if (block == AddonBlocks.WOOD_BLOCK.get() || block == AddonBlocks.WOOD_SLAB.get() || block == AddonBlocks.WOOD_STAIRS.get()) {
            return getInt(S2CRaidConfigSyncPacket::woodBlockHp, RaidServerConfig.WOOD_BLOCK_HP);
        } else if (block == AddonBlocks.STONE_BLOCK.get() || block == AddonBlocks.STONE_SLAB.get() || block == AddonBlocks.STONE_STAIRS.get()) {
            return getInt(S2CRaidConfigSyncPacket::stoneBlockHp, RaidServerConfig.STONE_BLOCK_HP);
        } else if (block == AddonBlocks.SANDBAG_BLOCK.get() || block == AddonBlocks.SANDBAG_SLAB.get()) {
            return getInt(S2CRaidConfigSyncPacket::sandbagBlockHp, RaidServerConfig.SANDBAG_BLOCK_HP);
        } else if (block == AddonBlocks.METAL_BLOCK.get() || block == AddonBlocks.METAL_SLAB.get() || block == AddonBlocks.METAL_STAIRS.get()) {
            return getInt(S2CRaidConfigSyncPacket::metalBlockHp, RaidServerConfig.METAL_BLOCK_HP);
        } else if (block == AddonBlocks.CONCRETE_BLOCK.get() || block == AddonBlocks.CONCRETE_SLAB.get() || block == AddonBlocks.CONCRETE_STAIRS.get()) {
            return getInt(S2CRaidConfigSyncPacket::concreteBlockHp, RaidServerConfig.CONCRETE_BLOCK_HP);
        }
        // Reached for any block that is not listed above.
        return getDefaultBlockHitPoints();
    }

    /**
     * Checks the entity types in order and returns the first that matches. C4 has its own reach
     * setting. Frag, decoy and pipe bomb each have their own damage but share the grenade reach.
     */
    @Nullable
    public static ExplosionDamage getExplosionDamage(Object entity) {
        if (entity instanceof C4ExplosiveEntity) {
            return new ExplosionDamage(getC4Damage(), getDouble(S2CRaidConfigSyncPacket::c4DamageReach, RaidServerConfig.C4_DAMAGE_REACH));
        } else if (entity instanceof FragGrenadeEntity) {
            return new ExplosionDamage(getGrenadeDamage(), getDouble(S2CRaidConfigSyncPacket::grenadeDamageReach, RaidServerConfig.GRENADE_DAMAGE_REACH));
        } else if (entity instanceof DecoyGrenadeEntity) {
            return new ExplosionDamage(getDecoyGrenadeDamage(), getDouble(S2CRaidConfigSyncPacket::grenadeDamageReach, RaidServerConfig.GRENADE_DAMAGE_REACH));
        } else if (entity instanceof PipeBombEntity) {
            return new ExplosionDamage(getPipeBombDamage(), getDouble(S2CRaidConfigSyncPacket::grenadeDamageReach, RaidServerConfig.GRENADE_DAMAGE_REACH));
        }
        // Any other entity, including null, gets no raid explosion data, so callers must handle
        // null.
        return null;
    }

    /**
     * Private because callers use it only through getBaseCenterHitPointsBonus.
     */
    private static double getBlockHpContributionPercent() {
        return getDouble(S2CRaidConfigSyncPacket::blockHpContributionPercent, RaidServerConfig.BLOCK_HP_CONTRIBUTION_PERCENT);
    }

    /**
     * The packet accessor is applied only when activeClientConfig returns a packet. Otherwise the
     * server supplier is read.
     */
    private static double getDouble(ToDoubleFunction<S2CRaidConfigSyncPacket> clientValue, Supplier<Double> serverValue) {
        S2CRaidConfigSyncPacket packet = activeClientConfig();
        return packet == null ? serverValue.get() : clientValue.applyAsDouble(packet);
    }

    /**
     * Integer counterpart of getDouble with the same source choice. Unit conversion is left to the
     * caller.
     */
    private static int getInt(ToIntFunction<S2CRaidConfigSyncPacket> clientValue, Supplier<Integer> serverValue) {
        S2CRaidConfigSyncPacket packet = activeClientConfig();
        return packet == null ? serverValue.get() : clientValue.applyAsInt(packet);
    }

    /**
     * Returns the stored packet only on the physical client when no server is running in the
     * process, which is the case when connected to a remote server. Singleplayer and dedicated
     * servers both read RaidServerConfig.
     */
    @Nullable
    private static S2CRaidConfigSyncPacket activeClientConfig() {
        return FMLEnvironment.dist == Dist.CLIENT && ServerLifecycleHooks.getCurrentServer() == null ? clientConfig : null;
    }

    /**
     * The multiplication is done in long and then clamped to an int. For example, 30 s gives 600
     * ticks.
     */
    private static int secondsToTicks(int seconds) {
        return safeLongToInt(seconds * 20L);
    }

    /**
     * Multiplies minutes by 60 and by TimeUtil.TICKS_PER_SECOND in long arithmetic, then clamps
     * the result to an int.
     */
    private static int minutesToTicks(int minutes) {
        return safeLongToInt(minutes * 60L * TimeUtil.TICKS_PER_SECOND);
    }

    /**
     * Clamps at 0, so negative seconds give 0 ms.
     */
    private static long secondsToMillis(int seconds) {
        return Math.max(0L, seconds * 1000L);
    }

    /**
     * The floor is 1 ms rather than 0, so a period of 0 or fewer days still gives a positive
     * duration.
     */
    private static long daysToMillis(int days) {
        return Math.max(1L, days * 24L * 60L * 60L * 1000L);
    }

    /**
     * The floor of 1.0 seconds means a setting of 0 or fewer days still gives a positive decay
     * time.
     */
    private static double daysToSeconds(int days) {
        return Math.max(1.0d, days * 24.0d * 60.0d * 60.0d);
    }

    /**
     * For example, 24 hours gives 86400000 ms. Negative hours give 0.
     */
    private static long hoursToMillis(int hours) {
        return Math.max(0L, hours * 60L * 60L * 1000L);
    }

    /**
     * Clamps to the range 0 to Integer.MAX_VALUE. For example, 3000000000 gives Integer.MAX_VALUE
     * and -5 gives 0.
     */
    private static int safeLongToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.max(0L, value);
    }

    /**
     * Pairs the peak damage of an explosive with the distance it reaches, as built by
     * getExplosionDamage.
     */
    public record ExplosionDamage(double maxDamage, double reach) {
    }
}
