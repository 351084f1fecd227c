/*
 * Declares the server's raiding and base-protection settings as a Forge config spec and keeps them
 * current while the server runs. A static initializer builds every setting, with its default and
 * allowed range, into SPEC. loadInitial records the file's timestamp and the current timer
 * durations, then sends the values to every online player. tick polls the file's modification time
 * and queues a reload on the server's task queue when it changes. reload reads the file and checks
 * each key against ranges copied from the spec; only if every key passes does it swap the spec's
 * backing config, rescale running raid timers, resync all players and post a reload event.
 */
package com.lorvolia.mod.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.config.RaidConfigReloadedEvent;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CRaidConfigSyncPacket;
import com.lorvolia.mod.world.level.raid.timer.RaidTimerDurations;
import com.lorvolia.mod.world.level.raid.timer.RaidTimerRescaler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;

/**
 * Raiding and base-protection settings stored in {@code serverconfig}.
 */
public final class RaidServerConfig {
    /**
     * File name looked up by configPath, first in the world's serverconfig folder and then in the
     * global config directory.
     */
    public static final String FILE_NAME = "addons-raiding.toml";

    /**
     * Polling interval for the file timestamp; at the normal 20 ticks per second, 100 ticks is one
     * check every 5 seconds.
     */
    private static final int RELOAD_CHECK_INTERVAL_TICKS = 100;
    /**
     * Used only inside the static initializer; every push there must be matched by a pop before
     * build is called.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Handles for the damage section. Each value is read through SPEC, so callers get new values
     * once reload passes a new backing config to SPEC.setConfig.
     */
    public static final ForgeConfigSpec.DoubleValue GRENADE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue DECOY_GRENADE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue PIPE_BOMB_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue C4_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue DISTANCE_FALLOFF;
    public static final ForgeConfigSpec.DoubleValue MINIMUM_EXPLOSION_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue GRENADE_DAMAGE_REACH;
    public static final ForgeConfigSpec.DoubleValue C4_DAMAGE_REACH;
    public static final ForgeConfigSpec.DoubleValue AXE_WOOD_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue PICKAXE_STONE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue PICKAXE_METAL_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue PICKAXE_CONCRETE_DAMAGE;
    public static final ForgeConfigSpec.IntValue AXE_WOOD_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue PICKAXE_STONE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue PICKAXE_METAL_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue PICKAXE_CONCRETE_DURABILITY_COST;

    /**
     * Explosion multipliers per material. Both the spec and validateConfig cap each of them at
     * 1.0.
     */
    public static final ForgeConfigSpec.DoubleValue STANDARD_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue WOOD_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue STONE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue METAL_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CONCRETE_MULTIPLIER;

    /**
     * Settings from the base section, including the maximum HP of each kind of supported block.
     */
    public static final ForgeConfigSpec.IntValue BASE_CENTER_BASE_HP;
    public static final ForgeConfigSpec.IntValue BASE_STORAGE_HP_PER_ADDITIONAL_ROW;
    public static final ForgeConfigSpec.IntValue BASE_CENTER_DECAY_DAYS;
    public static final ForgeConfigSpec.DoubleValue BLOCK_HP_CONTRIBUTION_PERCENT;
    public static final ForgeConfigSpec.IntValue BLOCK_DESTRUCTION_MINUTES;
    public static final ForgeConfigSpec.IntValue BASE_INTEGRITY_CHECK_INTERVAL_SECONDS;
    public static final ForgeConfigSpec.IntValue OFFLINE_RAID_PROTECTION_DELAY_SECONDS;
    public static final ForgeConfigSpec.DoubleValue OFFLINE_RAID_PROTECTION_HP_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue BASE_FRIENDLY_FIRE;
    public static final ForgeConfigSpec.IntValue DEFAULT_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue CAMPFIRE_HP;
    public static final ForgeConfigSpec.IntValue LANTERN_HP;
    public static final ForgeConfigSpec.IntValue FURNACE_HP;
    public static final ForgeConfigSpec.IntValue GRINDER_HP;
    public static final ForgeConfigSpec.IntValue WATER_PUMP_HP;
    public static final ForgeConfigSpec.IntValue WOOD_CHEST_HP;
    public static final ForgeConfigSpec.IntValue DEDICATED_STORAGE_HP;
    public static final ForgeConfigSpec.IntValue WOOD_DOOR_HP;
    public static final ForgeConfigSpec.IntValue WOOD_FENCE_HP;
    public static final ForgeConfigSpec.IntValue WOOD_FENCE_GATE_HP;
    public static final ForgeConfigSpec.IntValue WIRED_FENCE_HP;
    public static final ForgeConfigSpec.IntValue WOOD_SIGN_HP;
    public static final ForgeConfigSpec.IntValue CFM_STRIPPED_OAK_MAIL_BOX_HP;
    public static final ForgeConfigSpec.IntValue CFM_STRIPPED_SPRUCE_CHAIR_HP;
    public static final ForgeConfigSpec.IntValue METAL_DOOR_HP;
    public static final ForgeConfigSpec.IntValue STEEL_DOOR_HP;
    public static final ForgeConfigSpec.IntValue WOOD_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue STONE_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue SANDBAG_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue METAL_BLOCK_HP;
    public static final ForgeConfigSpec.IntValue CONCRETE_BLOCK_HP;

    /**
     * Siege, siege ladder, repair, shield, sleeping bag and hammer settings. Each name matches a
     * table and key that validateConfig checks.
     */
    public static final ForgeConfigSpec.IntValue SIEGE_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue RECOVERING_DURATION_SECONDS;
    public static final ForgeConfigSpec.BooleanValue DROP_BASE_CENTER_STORAGE_LOOT;
    public static final ForgeConfigSpec.IntValue LOOT_BAG_LIFETIME_MINUTES;
    public static final ForgeConfigSpec.DoubleValue SIEGE_LADDER_HP;
    public static final ForgeConfigSpec.IntValue SIEGE_LADDER_DECAY_DELAY_SECONDS;
    public static final ForgeConfigSpec.IntValue SIEGE_LADDER_DECAY_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue SIEGE_LADDER_DECAY_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue AUTOMATIC_REPAIR_INTERVAL_TICKS;
    public static final ForgeConfigSpec.DoubleValue AUTOMATIC_REPAIR_PERCENT;
    public static final ForgeConfigSpec.DoubleValue BASE_BLOCK_REPAIR_RESOURCE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue BASE_CENTER_BONUS_COST_PERCENT_PER_50_HP;
    public static final ForgeConfigSpec.IntValue BEGINNER_SHIELD_INITIAL_DURATION_HOURS;
    public static final ForgeConfigSpec.IntValue BEGINNER_SHIELD_INCREASE_INTERVAL_HOURS;
    public static final ForgeConfigSpec.IntValue BEGINNER_SHIELD_DURATION_INCREMENT_HOURS;
    public static final ForgeConfigSpec.IntValue WEEKLY_SHIELD_PERIOD_DAYS;
    public static final ForgeConfigSpec.IntValue NORMAL_SHIELD_DURATION_HOURS;
    public static final ForgeConfigSpec.IntValue PREMIUM_SHIELD_DURATION_HOURS;
    public static final ForgeConfigSpec.IntValue WEEKLY_SHIELD_LIMIT;
    public static final ForgeConfigSpec.IntValue NORMAL_SHIELD_WEEKLY_COST;
    public static final ForgeConfigSpec.IntValue PREMIUM_SHIELD_WEEKLY_COST;
    public static final ForgeConfigSpec.IntValue SLEEPING_BAG_MAXIMUM_PER_PLAYER;
    public static final ForgeConfigSpec.IntValue SLEEPING_BAG_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue SLEEPING_BAG_HP;
    public static final ForgeConfigSpec.IntValue BASE_CENTER_HAMMER_REPAIR_HP;
    public static final ForgeConfigSpec.IntValue WOOD_HAMMER_REPAIR_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue WOOD_HAMMER_UPGRADE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue WOOD_HAMMER_ACTION_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue STONE_HAMMER_REPAIR_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue STONE_HAMMER_UPGRADE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue STONE_HAMMER_ACTION_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue METAL_HAMMER_REPAIR_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue METAL_HAMMER_UPGRADE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue METAL_HAMMER_ACTION_DURATION_SECONDS;
    public static final ForgeConfigSpec.IntValue CONCRETE_HAMMER_REPAIR_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue CONCRETE_HAMMER_UPGRADE_DURABILITY_COST;
    public static final ForgeConfigSpec.IntValue CONCRETE_HAMMER_ACTION_DURATION_SECONDS;

    /**
     * Built once at the end of the static initializer. reload later points it at a newly loaded
     * file through setConfig.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Counts tick calls since the last timestamp check and resets to 0 at each check.
     */
    private static int reloadCheckTicks;
    /**
     * Timestamp in milliseconds of the last file that loadInitial or reload handled.
     * Long.MIN_VALUE until loadInitial runs, so if loadInitial is skipped, the first real
     * timestamp counts as a change.
     */
    private static long lastModifiedTime = Long.MIN_VALUE;
    /**
     * Timestamp of a reload that is queued but has not yet run, or Long.MIN_VALUE when none is
     * pending. It stops the same change from being queued twice.
     */
    private static long queuedReloadModifiedTime = Long.MIN_VALUE;
    /**
     * Config passed to SPEC by the last successful reload. It is null before that reload, so the
     * first reload has nothing to close.
     */
    private static CommentedFileConfig loadedConfig;
    /**
     * Timer durations from before the most recent change, passed to the rescaler as the old values
     * on the next reload.
     */
    private static RaidTimerDurations lastKnownTimerDurations;

    static {
        // push opens a TOML table and pop closes it, so a key defined between them is stored at
        // "damage.grenadeDamage" and so on, the dotted form validateConfig uses. A range changed
        // here must be changed to match there, or reloads will reject or accept different values
        // than the spec.
        BUILDER.push("damage");
        GRENADE_DAMAGE = BUILDER
                .comment("Base damage dealt by grenades before distance and material multipliers are applied.")
                .defineInRange("grenadeDamage", 15.0D, 0.0D, 100_000.0D);
        DECOY_GRENADE_DAMAGE = BUILDER
                .comment("Base damage dealt by Decoy Grenades before distance and material multipliers are applied.")
                .defineInRange("decoyGrenadeDamage", 20.0D, 0.0D, 100_000.0D);
        PIPE_BOMB_DAMAGE = BUILDER
                .comment("Base damage dealt by Pipe Bombs before distance and material multipliers are applied.")
                .defineInRange("pipeBombDamage", 30.0D, 0.0D, 100_000.0D);
        C4_DAMAGE = BUILDER
                .comment("Base damage dealt by C4 before distance and material multipliers are applied.")
                .defineInRange("c4Damage", 150.0D, 0.0D, 100_000.0D);
        DISTANCE_FALLOFF = BUILDER
                .comment("Damage multiplier applied for every additional block of distance from the explosion. "
                        + "A value of 0.5 halves the damage each block.")
                .defineInRange("distanceFalloff", 0.5D, 0.0D, 1.0D);
        MINIMUM_EXPLOSION_DAMAGE = BUILDER
                .comment("Explosion damage below this value is ignored.")
                .defineInRange("minimumExplosionDamage", 1.0D, 0.0D, 100_000.0D);
        GRENADE_DAMAGE_REACH = BUILDER
                .comment("Maximum block distance checked for grenade damage when vanilla affected blocks are missing.")
                .defineInRange("grenadeDamageReach", 2.0D, 0.0D, 1_000.0D);
        C4_DAMAGE_REACH = BUILDER
                .comment("Maximum block distance checked for C4 damage when vanilla affected blocks are missing.")
                .defineInRange("c4DamageReach", 5.0D, 0.0D, 1_000.0D);
        AXE_WOOD_DAMAGE = BUILDER
                .comment("Raid HP damage dealt to a wood-type base block after an outsider completes one axe mining hit.")
                .defineInRange("axeWoodDamage", 8.0D, 0.0D, 100_000.0D);
        PICKAXE_STONE_DAMAGE = BUILDER
                .comment("Raid HP damage dealt to a stone-type base block after an outsider completes one pickaxe mining hit.")
                .defineInRange("pickaxeStoneDamage", 6.0D, 0.0D, 100_000.0D);
        PICKAXE_METAL_DAMAGE = BUILDER
                .comment("Raid HP damage dealt to a metal-type base block after an outsider completes one pickaxe mining hit.")
                .defineInRange("pickaxeMetalDamage", 4.0D, 0.0D, 100_000.0D);
        PICKAXE_CONCRETE_DAMAGE = BUILDER
                .comment("Raid HP damage dealt to a concrete-type base block after an outsider completes one pickaxe mining hit.")
                .defineInRange("pickaxeConcreteDamage", 2.0D, 0.0D, 100_000.0D);
        // Durability costs are ints from 0 up to Integer.MAX_VALUE; 0 means the hit costs no
        // durability.
        AXE_WOOD_DURABILITY_COST = BUILDER
                .comment("Axe durability consumed after a completed outsider raid hit damages a wood-type block.")
                .defineInRange("axeWoodDurabilityCost", 20, 0, Integer.MAX_VALUE);
        PICKAXE_STONE_DURABILITY_COST = BUILDER
                .comment("Pickaxe durability consumed after a completed outsider raid hit damages a stone-type block.")
                .defineInRange("pickaxeStoneDurabilityCost", 25, 0, Integer.MAX_VALUE);
        PICKAXE_METAL_DURABILITY_COST = BUILDER
                .comment("Pickaxe durability consumed after a completed outsider raid hit damages a metal-type block.")
                .defineInRange("pickaxeMetalDurabilityCost", 30, 0, Integer.MAX_VALUE);
        PICKAXE_CONCRETE_DURABILITY_COST = BUILDER
                .comment("Pickaxe durability consumed after a completed outsider raid hit damages a concrete-type block.")
                .defineInRange("pickaxeConcreteDurabilityCost", 35, 0, Integer.MAX_VALUE);
        BUILDER.pop();

        // Table "materialMultipliers"; its keys are the bare material names, e.g.
        // "materialMultipliers.stone".
        BUILDER.push("materialMultipliers");
        STANDARD_MULTIPLIER = BUILDER
                .comment("Explosion damage multiplier for supported blocks that have no specific material type.")
                .defineInRange("standard", 1.0D, 0.0D, 1.0D);
        WOOD_MULTIPLIER = BUILDER
                .comment("Explosion damage multiplier for wooden base blocks.")
                .defineInRange("wood", 1.0D, 0.0D, 1.0D);
        STONE_MULTIPLIER = BUILDER
                .comment("Explosion damage multiplier for stone base blocks.")
                .defineInRange("stone", 0.9D, 0.0D, 1.0D);
        METAL_MULTIPLIER = BUILDER
                .comment("Explosion damage multiplier for metal base blocks.")
                .defineInRange("metal", 0.8D, 0.0D, 1.0D);
        CONCRETE_MULTIPLIER = BUILDER
                .comment("Explosion damage multiplier for concrete base blocks.")
                .defineInRange("concrete", 0.7D, 0.0D, 1.0D);
        BUILDER.pop();

        // Table "base". Most HP settings here use the range 1 to 100,000,000, so no block can be
        // set to zero HP.
        BUILDER.push("base");
        BASE_CENTER_BASE_HP = BUILDER
                .comment("Default maximum HP of a newly placed Base Center before block bonuses are added.")
                .defineInRange("baseCenterBaseHp", 1_000, 1, 100_000_000);
        BASE_STORAGE_HP_PER_ADDITIONAL_ROW = BUILDER
                .comment("Maximum Base Center HP required to permanently unlock each storage row after the default 20 rows.")
                .defineInRange("baseStorageHpPerAdditionalRow", 100, 1, 100_000_000);
        BASE_CENTER_DECAY_DAYS = BUILDER
                .comment("Real-world days it takes for the Base Center to decay from full HP to zero HP.")
                .defineInRange("baseCenterDecayDays", 14, 1, Integer.MAX_VALUE);
        BLOCK_HP_CONTRIBUTION_PERCENT = BUILDER
                .comment("Percentage of each placed base block's maximum HP added to the Base Center maximum HP. "
                        + "A value of 0.05 means 5 percent.")
                .defineInRange("blockHpContributionPercent", 0.005D, 0.0D, 100.0D);
        BLOCK_DESTRUCTION_MINUTES = BUILDER
                .comment("Minutes it takes for damaged base blocks to decay after the Base Center reaches zero HP.")
                .defineInRange("blockDestructionMinutes", 60, 1, Integer.MAX_VALUE);
        BASE_INTEGRITY_CHECK_INTERVAL_SECONDS = BUILDER
                .comment("Seconds between lightweight validation passes for loaded Base Centers and claimed radius.")
                .defineInRange("integrityCheckIntervalSeconds", 60, 1, Integer.MAX_VALUE);
        OFFLINE_RAID_PROTECTION_DELAY_SECONDS = BUILDER
                .comment("Seconds after every base member goes offline before raid HP protection activates.")
                .defineInRange("offlineRaidProtectionDelaySeconds", 120, 0, Integer.MAX_VALUE);
        OFFLINE_RAID_PROTECTION_HP_MULTIPLIER = BUILDER
                .comment("Raid-only HP multiplier while every player belonging to the base is offline.")
                .defineInRange("offlineRaidProtectionHpMultiplier", 1.5D, 1.0D, 100.0D);
        // Boolean settings have no range; validateBoolean only checks that the stored value is a
        // Boolean.
        BASE_FRIENDLY_FIRE = BUILDER
                .comment("Whether base owners, admins, trusted players, and members may damage their own base with explosives.")
                .define("friendlyFire", true);
        DEFAULT_BLOCK_HP = BUILDER
                .comment("Fallback HP for supported base blocks without a specific HP setting.")
                .defineInRange("defaultBlockHp", 50, 1, 100_000_000);
        CAMPFIRE_HP = BUILDER
                .comment("Maximum HP for base campfires.")
                .defineInRange("campfireHp", 150, 1, 100_000_000);
        LANTERN_HP = BUILDER
                .comment("Maximum HP for base lanterns.")
                .defineInRange("lanternHp", 100, 1, 100_000_000);
        FURNACE_HP = BUILDER
                .comment("Maximum HP for base furnaces.")
                .defineInRange("furnaceHp", 400, 1, 100_000_000);
        GRINDER_HP = BUILDER
                .comment("Maximum HP for base grinders.")
                .defineInRange("grinderHp", 400, 1, 100_000_000);
        WATER_PUMP_HP = BUILDER
                .comment("Maximum HP for base water pumps.")
                .defineInRange("waterPumpHp", 300, 1, 100_000_000);
        WOOD_CHEST_HP = BUILDER
                .comment("Maximum HP for wooden base chests.")
                .defineInRange("woodChestHp", 600, 1, 100_000_000);
        DEDICATED_STORAGE_HP = BUILDER
                .comment("Maximum HP for Dedicated Storage blocks.")
                .defineInRange("dedicatedStorageHp", 400, 1, 100_000_000);
        WOOD_DOOR_HP = BUILDER
                .comment("Maximum HP for wooden base doors.")
                .defineInRange("woodDoorHp", 100, 1, 100_000_000);
        WOOD_FENCE_HP = BUILDER
                .comment("Maximum HP for wooden base fences.")
                .defineInRange("woodFenceHp", 150, 1, 100_000_000);
        WOOD_FENCE_GATE_HP = BUILDER
                .comment("Maximum HP for wooden base fence gates.")
                .defineInRange("woodFenceGateHp", 200, 1, 100_000_000);
        WIRED_FENCE_HP = BUILDER
                .comment("Maximum HP for wired base fences.")
                .defineInRange("wiredFenceHp", 250, 1, 100_000_000);
        WOOD_SIGN_HP = BUILDER
                .comment("Maximum HP for standing and wall-mounted wooden base signs.")
                .defineInRange("woodSignHp", 50, 1, 100_000_000);
        CFM_STRIPPED_OAK_MAIL_BOX_HP = BUILDER
                .comment("Maximum HP for the CFM stripped oak mail box when registered to a base.")
                .defineInRange("cfmStrippedOakMailBoxHp", 150, 1, 100_000_000);
        CFM_STRIPPED_SPRUCE_CHAIR_HP = BUILDER
                .comment("Maximum HP for the CFM stripped spruce chair when registered to a base.")
                .defineInRange("cfmStrippedSpruceChairHp", 50, 1, 100_000_000);
        METAL_DOOR_HP = BUILDER
                .comment("Maximum HP for metal base doors.")
                .defineInRange("metalDoorHp", 250, 1, 100_000_000);
        STEEL_DOOR_HP = BUILDER
                .comment("Maximum HP for steel base doors.")
                .defineInRange("steelDoorHp", 400, 1, 100_000_000);
        WOOD_BLOCK_HP = BUILDER
                .comment("Maximum HP for wooden base blocks and their matching variants.")
                .defineInRange("woodBlockHp", 200, 1, 100_000_000);
        STONE_BLOCK_HP = BUILDER
                .comment("Maximum HP for stone base blocks and their matching variants.")
                .defineInRange("stoneBlockHp", 400, 1, 100_000_000);
        SANDBAG_BLOCK_HP = BUILDER
                .comment("Maximum HP for sandbag base blocks and their matching variants.")
                .defineInRange("sandbagBlockHp", 500, 1, 100_000_000);
        METAL_BLOCK_HP = BUILDER
                .comment("Maximum HP for metal base blocks and their matching variants.")
                .defineInRange("metalBlockHp", 600, 1, 100_000_000);
        CONCRETE_BLOCK_HP = BUILDER
                .comment("Maximum HP for concrete base blocks and their matching variants.")
                .defineInRange("concreteBlockHp", 800, 1, 100_000_000);
        BUILDER.pop();

        // Table "siege"; the next section, "siegeLadder", is a separate table and not nested
        // inside it.
        BUILDER.push("siege");
        SIEGE_DURATION_SECONDS = BUILDER
                .comment("How long the base remains in the Under Siege state after receiving raid damage.")
                .defineInRange("siegeDurationSeconds", 1_200, 1, Integer.MAX_VALUE);
        RECOVERING_DURATION_SECONDS = BUILDER
                .comment("How long the Base Recovering phase lasts after the siege ends.")
                .defineInRange("recoveringDurationSeconds", 600, 1, Integer.MAX_VALUE);
        DROP_BASE_CENTER_STORAGE_LOOT = BUILDER
                .comment("Whether destroying a Base Center drops its stored resources and shields in a loot bag.")
                .define("dropBaseCenterStorageLoot", true);
        // The upper bound Integer.MAX_VALUE / 1200 (1,789,569) keeps minutes × 1200, the tick
        // count at 20 ticks per second, within int range.
        LOOT_BAG_LIFETIME_MINUTES = BUILDER
                .comment("Minutes before loot bags created from destroyed base containers disappear.")
                .defineInRange("lootBagLifetimeMinutes", 10, 1, Integer.MAX_VALUE / 1_200);
        BUILDER.pop();

        // Table "siegeLadder". Its HP is a double, unlike the int HP settings in the base section.
        BUILDER.push("siegeLadder");
        SIEGE_LADDER_HP = BUILDER
                .comment("Maximum HP for each placed Siege Ladder segment.")
                .defineInRange("hp", 40.0D, 1.0D, 1_000_000.0D);
        SIEGE_LADDER_DECAY_DELAY_SECONDS = BUILDER
                .comment("Seconds after placement before a Siege Ladder starts decaying.")
                .defineInRange("decayDelaySeconds", 300, 0, Integer.MAX_VALUE);
        SIEGE_LADDER_DECAY_DURATION_SECONDS = BUILDER
                .comment("Seconds it takes an undamaged Siege Ladder to decay from full HP to zero after the delay.")
                .defineInRange("decayDurationSeconds", 600, 1, Integer.MAX_VALUE);
        SIEGE_LADDER_DECAY_INTERVAL_TICKS = BUILDER
                .comment("Number of server ticks between Siege Ladder decay updates.")
                .defineInRange("decayIntervalTicks", 20, 1, Integer.MAX_VALUE);
        BUILDER.pop();

        // Table "repair"; validateConfig checks its four keys in a different order, which does not
        // matter because each check is independent.
        BUILDER.push("repair");
        AUTOMATIC_REPAIR_INTERVAL_TICKS = BUILDER
                .comment("Number of server ticks between automatic base repair updates. Minecraft normally runs at 20 ticks per second.")
                .defineInRange("automaticRepairIntervalTicks", 20, 1, Integer.MAX_VALUE);
        // Worked example for the note: if each update restores 0.025 percent, a full repair takes
        // 100 / 0.025 = 4000 updates; at 20 ticks per update and 20 ticks per second, that is 4000
        // seconds.
        AUTOMATIC_REPAIR_PERCENT = BUILDER
                .comment("Percentage of maximum block HP repaired during each automatic repair update. (0.025% means 1h 6min 40s")
                .defineInRange("automaticRepairPercent", 0.025D, 0.0D, 100.0D);
        BASE_BLOCK_REPAIR_RESOURCE_MULTIPLIER = BUILDER
                .comment("Resource and Concrete Water cost multiplier for repairing base blocks. This does not affect Base Center repair costs.")
                .defineInRange("baseBlockRepairResourceMultiplier", 0.5D, 0.0D, 100.0D);
        BASE_CENTER_BONUS_COST_PERCENT_PER_50_HP = BUILDER
                .comment("Percentage added to Base Center repair costs for every 50 bonus maximum HP.")
                .defineInRange("baseCenterBonusCostPercentPer50Hp", 2.0D, 0.0D, 100.0D);
        BUILDER.pop();

        // Table "shield". The minimum of 1 on the interval, period, durations and costs keeps
        // those values nonzero, while the initial duration, increment and limit may be 0.
        BUILDER.push("shield");
        BEGINNER_SHIELD_INITIAL_DURATION_HOURS = BUILDER
                .comment("Initial beginner shield duration in hours for a newly placed Base Center. Set to 0 to disable it.")
                .defineInRange("beginnerShieldInitialDurationHours", 3, 0, Integer.MAX_VALUE);
        BEGINNER_SHIELD_INCREASE_INTERVAL_HOURS = BUILDER
                .comment("Real-world hours from the world's first server start between beginner shield duration increases for newly placed bases.")
                .defineInRange("beginnerShieldIncreaseIntervalHours", 24, 1, Integer.MAX_VALUE);
        BEGINNER_SHIELD_DURATION_INCREMENT_HOURS = BUILDER
                .comment("Hours added to the beginner shield granted to newly placed bases after each completed increase interval.")
                .defineInRange("beginnerShieldDurationIncrementHours", 1, 0, Integer.MAX_VALUE);
        WEEKLY_SHIELD_PERIOD_DAYS = BUILDER
                .comment("Number of real-world days used for the rolling shield activation limit.")
                .defineInRange("weeklyShieldPeriodDays", 7, 1, Integer.MAX_VALUE);
        NORMAL_SHIELD_DURATION_HOURS = BUILDER
                .comment("Hours of protection granted by a normal Base Shield.")
                .defineInRange("normalShieldDurationHours", 12, 1, Integer.MAX_VALUE);
        PREMIUM_SHIELD_DURATION_HOURS = BUILDER
                .comment("Hours of protection granted by a premium Base Shield.")
                .defineInRange("premiumShieldDurationHours", 24, 1, Integer.MAX_VALUE);
        WEEKLY_SHIELD_LIMIT = BUILDER
                .comment("Total shield activation points available during the rolling weekly period.")
                .defineInRange("weeklyShieldLimit", 10, 0, Integer.MAX_VALUE);
        NORMAL_SHIELD_WEEKLY_COST = BUILDER
                .comment("Weekly activation-point cost of a normal Base Shield.")
                .defineInRange("normalShieldWeeklyCost", 1, 1, Integer.MAX_VALUE);
        PREMIUM_SHIELD_WEEKLY_COST = BUILDER
                .comment("Weekly activation-point cost of a premium Base Shield.")
                .defineInRange("premiumShieldWeeklyCost", 2, 1, Integer.MAX_VALUE);
        BUILDER.pop();

        // Table "sleepingBag"; its "hp" key is separate from "siegeLadder.hp" because the two are
        // in different tables.
        BUILDER.push("sleepingBag");
        SLEEPING_BAG_HP = BUILDER
                .comment("Maximum HP for personalized Sleeping Bags registered to a base.")
                .defineInRange("hp", 100, 1, 100_000_000);
        SLEEPING_BAG_MAXIMUM_PER_PLAYER = BUILDER
                .comment("Maximum number of personalized Sleeping Bags each account may own across all bases.")
                .defineInRange("maximumPerPlayer", 3, 0, Integer.MAX_VALUE);
        // Default of 8 × 60 = 480 seconds.
        SLEEPING_BAG_COOLDOWN_SECONDS = BUILDER
                .comment("Base cooldown in seconds after a player respawns at a Sleeping Bag.")
                .defineInRange("cooldownSeconds", 8 * 60, 0, Integer.MAX_VALUE);
        BUILDER.pop();

        // Table "baseHammer": each material has a repair cost, an upgrade cost and an action
        // duration, and the durations must be at least 1 second.
        BUILDER.push("baseHammer");
        BASE_CENTER_HAMMER_REPAIR_HP = BUILDER
                .comment("Base Center HP restored by one completed Base Hammer repair action.")
                .defineInRange("baseCenterRepairHp", 300, 1, 100_000_000);
        WOOD_HAMMER_REPAIR_DURABILITY_COST = BUILDER
                .comment("Base Hammer durability used after successfully repairing a wooden base block.")
                .defineInRange("woodRepairDurabilityCost", 5, 0, Integer.MAX_VALUE);
        WOOD_HAMMER_UPGRADE_DURABILITY_COST = BUILDER
                .comment("Base Hammer durability used after successfully upgrading from a wooden base block.")
                .defineInRange("woodUpgradeDurabilityCost", 5, 0, Integer.MAX_VALUE);
        WOOD_HAMMER_ACTION_DURATION_SECONDS = BUILDER
                .comment("Seconds required to repair or upgrade a wooden base block with the Base Hammer.")
                .defineInRange("woodActionDurationSeconds", 1, 1, Integer.MAX_VALUE);
        STONE_HAMMER_REPAIR_DURABILITY_COST = BUILDER
                .comment("Base Hammer durability used after successfully repairing a stone base block.")
                .defineInRange("stoneRepairDurabilityCost", 10, 0, Integer.MAX_VALUE);
        STONE_HAMMER_UPGRADE_DURABILITY_COST = BUILDER
                .comment("Base Hammer durability used after successfully upgrading from a stone base block.")
                .defineInRange("stoneUpgradeDurabilityCost", 10, 0, Integer.MAX_VALUE);
        STONE_HAMMER_ACTION_DURATION_SECONDS = BUILDER
                .comment("Seconds required to repair or upgrade a stone base block with the Base Hammer.")
                .defineInRange("stoneActionDurationSeconds", 2, 1, Integer.MAX_VALUE);
        METAL_HAMMER_REPAIR_DURABILITY_COST = BUILDER
                .comment("Base Hammer durability used after successfully repairing a metal base block.")
                .defineInRange("metalRepairDurabilityCost", 15, 0, Integer.MAX_VALUE);
        METAL_HAMMER_UPGRADE_DURABILITY_COST = BUILDER
                .comment("Base Hammer durability used after successfully upgrading from a metal base block.")
                .defineInRange("metalUpgradeDurabilityCost", 15, 0, Integer.MAX_VALUE);
        METAL_HAMMER_ACTION_DURATION_SECONDS = BUILDER
                .comment("Seconds required to repair or upgrade a metal base block with the Base Hammer.")
                .defineInRange("metalActionDurationSeconds", 3, 1, Integer.MAX_VALUE);
        CONCRETE_HAMMER_REPAIR_DURABILITY_COST = BUILDER
                .comment("Base Hammer durability used after successfully repairing a concrete base block.")
                .defineInRange("concreteRepairDurabilityCost", 20, 0, Integer.MAX_VALUE);
        CONCRETE_HAMMER_UPGRADE_DURABILITY_COST = BUILDER
                .comment("Base Hammer durability used after successfully upgrading from a concrete base block.")
                .defineInRange("concreteUpgradeDurabilityCost", 0, 0, Integer.MAX_VALUE);
        CONCRETE_HAMMER_ACTION_DURATION_SECONDS = BUILDER
                .comment("Seconds required to repair or upgrade a concrete base block with the Base Hammer.")
                .defineInRange("concreteActionDurationSeconds", 4, 1, Integer.MAX_VALUE);
        BUILDER.pop();

        // Must run after every define, so the built spec contains all the settings above.
        SPEC = BUILDER.build();
    }

    /**
     * Records the current timestamp so that tick does not reload a file that has not changed. It
     * captures the timer durations as the baseline for the first rescale, then pushes the values
     * to the players who are online.
     */
    public static void loadInitial(final MinecraftServer server) {
        lastModifiedTime = getLastModifiedTime(server);
        lastKnownTimerDurations = RaidTimerDurations.capture();
        syncAll(server);
    }

    /**
     * Called every server tick. The file is checked only on every 100th call, and the reload
     * itself is deferred to the server's task queue.
     */
    public static void tick(final MinecraftServer server) {
        // Pre-increment, so the counter reaches 100 on the 100th call; that call resets it and
        // checks the file.
        if (++reloadCheckTicks < RELOAD_CHECK_INTERVAL_TICKS) {
            return;
        }
        reloadCheckTicks = 0;

        final long modifiedTime = getLastModifiedTime(server);
        // Skips when the timestamp is 0 (file missing or unreadable), when it matches the last
        // handled file, or when a reload for that same timestamp is already queued.
        if (modifiedTime <= 0 || modifiedTime == lastModifiedTime || modifiedTime == queuedReloadModifiedTime) {
            return;
        }
        // Set before queueing, so a check that runs before the queued task can still see the
        // pending reload.
        queuedReloadModifiedTime = modifiedTime;
        // Runs the reload as a task given to the server's execute, not inside this tick's call.
        server.execute(() -> {
            try {
                reload(server, modifiedTime);
            } finally {
                // Cleared whether reload returns or throws, so the marker only covers the time the
                // task is waiting to run.
                queuedReloadModifiedTime = Long.MIN_VALUE;
            }
        });
    }

    /**
     * Sends one sync packet built by S2CRaidConfigSyncPacket.create to this player only.
     */
    public static void sync(final ServerPlayer player) {
        PacketChannel.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                S2CRaidConfigSyncPacket.create()
        );
    }

    /**
     * Reads the file into a new config object, validates it, and only then makes it the spec's
     * backing config. A rejected file leaves SPEC and loadedConfig as they were.
     */
    private static void reload(final MinecraftServer server, final long modifiedTime) {
        // A new config object is built on every reload, separate from loadedConfig, so a failed
        // read never touches the values now in use.
        final CommentedFileConfig config = CommentedFileConfig.builder(configPath(server)).sync().build();
        try {
            config.load();
            // The timestamp is recorded before validation, so a bad file is not read again every 5
            // seconds; saving it again changes the timestamp and triggers another attempt.
            lastModifiedTime = modifiedTime;
            // Every key is checked before anything is applied. One out-of-range value rejects the
            // whole file.
            if (!validateConfig(config)) {
                config.close();
                Addons.LOGGER.warn("[Addons] Failed to reload raiding configuration. Keeping previous values.");
                return;
            }

            // The old durations are the ones recorded at the last load. If there are none,
            // capturing now still gives the old values, because SPEC has not yet switched configs.
            final RaidTimerDurations previousDurations = lastKnownTimerDurations == null
                    ? RaidTimerDurations.capture()
                    : lastKnownTimerDurations;
            // From here on, every ForgeConfigSpec value handle in this class reads from the newly
            // loaded file.
            SPEC.setConfig(config);
            // Captured after setConfig, so these are the new durations.
            final RaidTimerDurations updatedDurations = RaidTimerDurations.capture();
            // The replaced config is closed only after SPEC points at its successor.
            final CommentedFileConfig previousConfig = loadedConfig;
            loadedConfig = config;
            if (previousConfig != null) {
                previousConfig.close();
            }
            // Adjusts timers that are already running by comparing the old durations with the new
            // ones.
            RaidTimerRescaler.rescaleActiveTimers(server, previousDurations, updatedDurations);
            // Stored after the rescale, so the next reload compares against these values.
            lastKnownTimerDurations = updatedDurations;
            // Players get the new values before listeners of RaidConfigReloadedEvent run.
            syncAll(server);
            AddonsEventDispatcher.post(new RaidConfigReloadedEvent(server));
            Addons.LOGGER.info("[Addons] Raiding configuration reloaded successfully.");
        } catch (final Exception exception) {
            lastModifiedTime = modifiedTime;
            config.close();
            Addons.LOGGER.warn("[Addons] Failed to reload raiding configuration. Keeping previous values.", exception);
        }
    }

    /**
     * Calls sync once for each ServerPlayer returned by the server.
     */
    private static void syncAll(final MinecraftServer server) {
        for (final ServerPlayer player : server.m_6846_().m_11314_()) {
            sync(player);
        }
    }

    /**
     * Runs every check without stopping early, so each bad value gets its own warning before the
     * result is returned. A key that is missing from the file is never counted as an error. The
     * paths and ranges repeat those in the static initializer.
     */
    private static boolean validateConfig(final CommentedConfig config) {
        final Validation validation = new Validation();
        validateDouble(config, "damage.grenadeDamage", 0.0D, 100_000.0D, validation);
        validateDouble(config, "damage.decoyGrenadeDamage", 0.0D, 100_000.0D, validation);
        validateDouble(config, "damage.pipeBombDamage", 0.0D, 100_000.0D, validation);
        validateDouble(config, "damage.c4Damage", 0.0D, 100_000.0D, validation);
        validateDouble(config, "damage.distanceFalloff", 0.0D, 1.0D, validation);
        validateDouble(config, "damage.minimumExplosionDamage", 0.0D, 100_000.0D, validation);
        validateDouble(config, "damage.grenadeDamageReach", 0.0D, 1_000.0D, validation);
        validateDouble(config, "damage.c4DamageReach", 0.0D, 1_000.0D, validation);
        validateDouble(config, "damage.axeWoodDamage", 0.0D, 100_000.0D, validation);
        validateDouble(config, "damage.pickaxeStoneDamage", 0.0D, 100_000.0D, validation);
        validateDouble(config, "damage.pickaxeMetalDamage", 0.0D, 100_000.0D, validation);
        validateDouble(config, "damage.pickaxeConcreteDamage", 0.0D, 100_000.0D, validation);
        validateInt(config, "damage.axeWoodDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "damage.pickaxeStoneDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "damage.pickaxeMetalDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "damage.pickaxeConcreteDurabilityCost", 0, Integer.MAX_VALUE, validation);

        validateDouble(config, "materialMultipliers.standard", 0.0D, 1.0D, validation);
        validateDouble(config, "materialMultipliers.wood", 0.0D, 1.0D, validation);
        validateDouble(config, "materialMultipliers.stone", 0.0D, 1.0D, validation);
        validateDouble(config, "materialMultipliers.metal", 0.0D, 1.0D, validation);
        validateDouble(config, "materialMultipliers.concrete", 0.0D, 1.0D, validation);

        validateInt(config, "base.baseCenterBaseHp", 1, 100_000_000, validation);
        validateInt(config, "base.baseStorageHpPerAdditionalRow", 1, 100_000_000, validation);
        validateInt(config, "base.baseCenterDecayDays", 1, Integer.MAX_VALUE, validation);
        validateDouble(config, "base.blockHpContributionPercent", 0.0D, 100.0D, validation);
        validateInt(config, "base.blockDestructionMinutes", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "base.integrityCheckIntervalSeconds", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "base.offlineRaidProtectionDelaySeconds", 0, Integer.MAX_VALUE, validation);
        validateDouble(config, "base.offlineRaidProtectionHpMultiplier", 1.0D, 100.0D, validation);
        validateBoolean(config, "base.friendlyFire", validation);
        validateInt(config, "base.defaultBlockHp", 1, 100_000_000, validation);
        validateInt(config, "base.campfireHp", 1, 100_000_000, validation);
        validateInt(config, "base.lanternHp", 1, 100_000_000, validation);
        validateInt(config, "base.furnaceHp", 1, 100_000_000, validation);
        validateInt(config, "base.grinderHp", 1, 100_000_000, validation);
        validateInt(config, "base.waterPumpHp", 1, 100_000_000, validation);
        validateInt(config, "base.woodChestHp", 1, 100_000_000, validation);
        validateInt(config, "base.dedicatedStorageHp", 1, 100_000_000, validation);
        validateInt(config, "base.woodDoorHp", 1, 100_000_000, validation);
        validateInt(config, "base.woodFenceHp", 1, 100_000_000, validation);
        validateInt(config, "base.woodFenceGateHp", 1, 100_000_000, validation);
        validateInt(config, "base.wiredFenceHp", 1, 100_000_000, validation);
        validateInt(config, "base.woodSignHp", 1, 100_000_000, validation);
        validateInt(config, "base.cfmStrippedOakMailBoxHp", 1, 100_000_000, validation);
        validateInt(config, "base.cfmStrippedSpruceChairHp", 1, 100_000_000, validation);
        validateInt(config, "base.metalDoorHp", 1, 100_000_000, validation);
        validateInt(config, "base.steelDoorHp", 1, 100_000_000, validation);
        validateInt(config, "base.woodBlockHp", 1, 100_000_000, validation);
        validateInt(config, "base.stoneBlockHp", 1, 100_000_000, validation);
        validateInt(config, "base.sandbagBlockHp", 1, 100_000_000, validation);
        validateInt(config, "base.metalBlockHp", 1, 100_000_000, validation);
        validateInt(config, "base.concreteBlockHp", 1, 100_000_000, validation);

        validateInt(config, "siege.siegeDurationSeconds", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "siege.recoveringDurationSeconds", 1, Integer.MAX_VALUE, validation);
        validateBoolean(config, "siege.dropBaseCenterStorageLoot", validation);
        // Same upper bound as the define, Integer.MAX_VALUE / 1200.
        validateInt(config, "siege.lootBagLifetimeMinutes", 1, Integer.MAX_VALUE / 1_200, validation);
        validateDouble(config, "siegeLadder.hp", 1.0D, 1_000_000.0D, validation);
        validateInt(config, "siegeLadder.decayDelaySeconds", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "siegeLadder.decayDurationSeconds", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "siegeLadder.decayIntervalTicks", 1, Integer.MAX_VALUE, validation);

        validateInt(config, "repair.automaticRepairIntervalTicks", 1, Integer.MAX_VALUE, validation);
        validateDouble(config, "repair.automaticRepairPercent", 0.0D, 100.0D, validation);
        validateDouble(config, "repair.baseCenterBonusCostPercentPer50Hp", 0.0D, 100.0D, validation);
        validateDouble(config, "repair.baseBlockRepairResourceMultiplier", 0.0D, 100.0D, validation);

        validateInt(config, "shield.beginnerShieldInitialDurationHours", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "shield.beginnerShieldIncreaseIntervalHours", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "shield.beginnerShieldDurationIncrementHours", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "shield.weeklyShieldPeriodDays", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "shield.normalShieldDurationHours", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "shield.premiumShieldDurationHours", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "shield.weeklyShieldLimit", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "shield.normalShieldWeeklyCost", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "shield.premiumShieldWeeklyCost", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "sleepingBag.hp", 1, 100_000_000, validation);
        validateInt(config, "sleepingBag.maximumPerPlayer", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "sleepingBag.cooldownSeconds", 0, Integer.MAX_VALUE, validation);

        validateInt(config, "baseHammer.baseCenterRepairHp", 1, 100_000_000, validation);
        validateInt(config, "baseHammer.woodRepairDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.woodUpgradeDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.woodActionDurationSeconds", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.stoneRepairDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.stoneUpgradeDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.stoneActionDurationSeconds", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.metalRepairDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.metalUpgradeDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.metalActionDurationSeconds", 1, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.concreteRepairDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.concreteUpgradeDurabilityCost", 0, Integer.MAX_VALUE, validation);
        validateInt(config, "baseHammer.concreteActionDurationSeconds", 1, Integer.MAX_VALUE, validation);

        return !validation.hasErrors();
    }

    /**
     * Accepts a missing key or any finite Number within [min, max]; all other values are marked
     * invalid.
     */
    private static void validateDouble(
            final CommentedConfig config,
            final String path,
            final double min,
            final double max,
            final Validation validation
    ) {
        final Object value = getRawValue(config, path);
        if (value == null) {
            return;
        }
        if (value instanceof Number number) {
            final double doubleValue = number.doubleValue();
            // NaN and infinities are rejected; so is "damage.distanceFalloff" = 1.5, because it is
            // greater than the maximum of 1.0.
            if (!Double.isFinite(doubleValue) || doubleValue < min || doubleValue > max) {
                validation.invalid(path, value);
            }
            return;
        }
        // A value that is not a Number, such as the string "15", is invalid.
        validation.invalid(path, value);
    }

    /**
     * Checks integer keys using double arithmetic, so Integer, Long and Double values from the
     * parser all pass through the same checks.
     */
    private static void validateInt(
            final CommentedConfig config,
            final String path,
            final int min,
            final int max,
            final Validation validation
    ) {
        final Object value = getRawValue(config, path);
        if (value == null) {
            return;
        }
        if (value instanceof Number number) {
            final double doubleValue = number.doubleValue();
            // 20.0 passes because 20.0 % 1.0 is 0; 20.5 fails with a remainder of 0.5. A long such
            // as 3,000,000,000 fails because it is greater than Integer.MAX_VALUE.
            if (!Double.isFinite(doubleValue) || doubleValue % 1.0D != 0.0D || doubleValue < min || doubleValue > max) {
                validation.invalid(path, value);
            }
            return;
        }
        validation.invalid(path, value);
    }

    /**
     * A missing key passes. A quoted "true" is a String rather than a Boolean, so it is rejected.
     */
    private static void validateBoolean(
            final CommentedConfig config,
            final String path,
            final Validation validation
    ) {
        final Object value = getRawValue(config, path);
        if (value != null && !(value instanceof Boolean)) {
            validation.invalid(path, value);
        }
    }

    /**
     * split takes a regular expression, so the dot is escaped. An unescaped "." would match every
     * character and leave no path. For example, "siegeLadder.hp" becomes ["siegeLadder", "hp"].
     */
    private static Object getRawValue(final CommentedConfig config, final String path) {
        return config.get(Arrays.asList(path.split("\\.")));
    }

    /**
     * Prefers the world's serverconfig file and falls back to the global config directory. The
     * existence check runs on every call, so if the world file appears later, the next poll
     * switches to it.
     */
    private static Path configPath(final MinecraftServer server) {
        final Path serverConfigPath = server.m_129843_(LevelResource.f_78182_)
                .resolve("serverconfig")
                .resolve(FILE_NAME);
        if (Files.exists(serverConfigPath)) {
            return serverConfigPath;
        }
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    /**
     * Returns the modification time in milliseconds, or 0 when the file is missing or its time
     * cannot be read; tick treats 0 as "no change".
     */
    private static long getLastModifiedTime(final MinecraftServer server) {
        final Path path = configPath(server);
        try {
            return Files.exists(path) ? Files.getLastModifiedTime(path).toMillis() : 0L;
        } catch (final IOException exception) {
            Addons.LOGGER.warn("[Addons] Failed to read raiding configuration timestamp.", exception);
            return 0L;
        }
    }

    /**
     * Collects errors across all checks. A new instance is made for each validateConfig call, so
     * errors never carry over from one reload to the next.
     */
    private static final class Validation {
        private boolean hasErrors;

        /**
         * Sets the flag and logs the path and raw value; it does not stop the remaining checks.
         */
        void invalid(final String path, final Object value) {
            hasErrors = true;
            Addons.LOGGER.warn("[Addons] Invalid value for {}: {}", path, value);
        }

        boolean hasErrors() {
            return hasErrors;
        }
    }
}
