/*
 * Builds a server configuration spec on a Forge config builder and keeps a typed handle for each
 * setting. The constructor first passes the builder to JeiConfig so it can add its own entries. It
 * then opens three sections in turn (strings, booleans and values), opening each with push and
 * closing it with pop so that later sections are not nested inside earlier ones. Each define or
 * defineInRange call registers a key, a default and, for numbers, an allowed range, and returns
 * the handle stored in a final field. Other code reads current settings through these handles with
 * get() once the built spec is loaded; the constructor itself reads no setting values.
 */
package com.lorvolia.mod.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only final handles, and all of them are assigned in the single constructor. Java rejects
 * the class if a final field is declared but never assigned, so each new setting needs both a
 * field here and a define call below.
 */
public class ServerConfig {
    public final JeiConfig jei;
    /**
     * Handles from the strings section. A define that takes only a String default checks the type
     * and nothing else, so neither value is checked for format here.
     */
    public final ForgeConfigSpec.ConfigValue<String> serverSideApiKey;
    public final ForgeConfigSpec.ConfigValue<String> discordInviteLink;
    
    /**
     * Handles for the toggles in the booleans section. The file key comes from the string passed
     * to define, not from the field name, and for some fields the two differ.
     */
    public final ForgeConfigSpec.BooleanValue overrideMinecraftInventory;
    public final ForgeConfigSpec.BooleanValue overrideMinecraftHotbar;
    public final ForgeConfigSpec.BooleanValue allowOffhandSwap;
    public final ForgeConfigSpec.BooleanValue allowTogglePerspective;
    public final ForgeConfigSpec.BooleanValue allowCustomCommands;
    public final ForgeConfigSpec.BooleanValue showSubtitles;
    public final ForgeConfigSpec.BooleanValue allowBloodScreen;
    public final ForgeConfigSpec.BooleanValue allowBloodDripping;
    public final ForgeConfigSpec.BooleanValue allowHitMarker;
    public final ForgeConfigSpec.BooleanValue allowCustomCrosshair;
    public final ForgeConfigSpec.BooleanValue allowCustomPickup;
    public final ForgeConfigSpec.BooleanValue allowCustomMining;
    public final ForgeConfigSpec.BooleanValue allowCustomParticles;
    public final ForgeConfigSpec.BooleanValue allowCustomZombieSounds;
    public final ForgeConfigSpec.BooleanValue allowCustomBarColor;
    public final ForgeConfigSpec.BooleanValue allowRandomSupplyDrops;
    public final ForgeConfigSpec.BooleanValue allowRockGeneration;
    public final ForgeConfigSpec.BooleanValue allowStickGeneration;
    public final ForgeConfigSpec.BooleanValue indirectSoundSuppression;
    public final ForgeConfigSpec.BooleanValue indirectParticleSuppression;
    
    /**
     * These vanish toggles are defined in the same booleans section as the toggles above. The
     * blank line groups them only within the class and does not change the file layout.
     */
    public final ForgeConfigSpec.BooleanValue hideVanishFromServerStatus;
    public final ForgeConfigSpec.BooleanValue vanishedPlayersSeeEachOther;
    
    public final ForgeConfigSpec.BooleanValue disableToolInteraction;
    public final ForgeConfigSpec.BooleanValue allowCampfireHeal;
    public final ForgeConfigSpec.BooleanValue allowCustomBerryBushSettings;
    public final ForgeConfigSpec.BooleanValue disableVanillaWorldSpawn;
    public final ForgeConfigSpec.BooleanValue allowCopyMessages;

    public final ForgeConfigSpec.BooleanValue allowSpawningCustomTrader;
    public final ForgeConfigSpec.BooleanValue overrideCraftingDeadLootBoxes;
    public final ForgeConfigSpec.BooleanValue chatTranslationEnabled;
    /**
     * The only String handle outside the strings section. It is defined inside booleans, right
     * after the translation toggle, so its key appears in that section of the file.
     */
    public final ForgeConfigSpec.ConfigValue<String> chatTranslationEndpoint;
    public final ForgeConfigSpec.BooleanValue standardAnnouncementsEnabled;

    /**
     * Floating-point handles from the values section. Each is registered with defineInRange, so
     * Forge checks loaded values against the minimum and maximum given in the constructor.
     */
    public final ForgeConfigSpec.DoubleValue pickupItemEntityRange;
    public final ForgeConfigSpec.DoubleValue tamedHorseAttackChance;
    public final ForgeConfigSpec.DoubleValue sawmillBiomeMultiplier;
    public final ForgeConfigSpec.DoubleValue quarryBiomeMultiplier;

    /**
     * Its upper bound is finite (256), unlike most doubles here, which use Double.MAX_VALUE as the
     * maximum.
     */
    public final ForgeConfigSpec.DoubleValue explosivesRemoteDetonatorRange;

    /**
     * Explosive tuning handles. Their comments give no unit for the time values, so the numbers
     * are defined here without one.
     */
    public final ForgeConfigSpec.DoubleValue explosivesGasGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesGasGrenadeTimeBeforeDeactivation;
    public final ForgeConfigSpec.DoubleValue explosivesDecoyGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesDecoyGrenadeDamageMultiplier;
    public final ForgeConfigSpec.DoubleValue explosivesDecoyGrenadeTimeBeforeDeactivation;
    public final ForgeConfigSpec.DoubleValue explosiveFireGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesFragGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesFragGrenadeDamageMultiplier;
    public final ForgeConfigSpec.DoubleValue explosivesFragGrenadeTimeBeforeExplosion;
    public final ForgeConfigSpec.DoubleValue explosivesPipeBombRadius;
    public final ForgeConfigSpec.DoubleValue explosivesPipeBombDamageMultiplier;
    public final ForgeConfigSpec.DoubleValue explosivesPipeBombTimeBeforeExplosion;
    public final ForgeConfigSpec.DoubleValue explosivesSmokeGrenadeRadius;
    public final ForgeConfigSpec.DoubleValue explosivesSmokeGrenadeTimeBeforeDeactivation;
    public final ForgeConfigSpec.DoubleValue explosivesFlashRadius;
    public final ForgeConfigSpec.DoubleValue explosivesFlashGrenadeTimeBeforeExplosion;
    public final ForgeConfigSpec.DoubleValue explosivesFlashGrenadeTimeBeforeDeactivation;
    public final ForgeConfigSpec.DoubleValue explosivesC4Radius;
    public final ForgeConfigSpec.DoubleValue explosivesC4DamageMultiplier;

    /**
     * Chance settings. Most are bounded to 0.0–1.0, but the weekend multiplier has no practical
     * upper bound.
     */
    public final ForgeConfigSpec.DoubleValue customTraderSpawnChance;
    public final ForgeConfigSpec.DoubleValue weekendEventTraderChanceMultiplier;
    public final ForgeConfigSpec.DoubleValue supplyDropEventChance;
    public final ForgeConfigSpec.DoubleValue hourlyEventChance;
    public final ForgeConfigSpec.DoubleValue hourlyEventDoubleMultiplierChance;
    public final ForgeConfigSpec.DoubleValue hourlyEventTripleMultiplierChance;
    public final ForgeConfigSpec.DoubleValue hourlyEventQuadrupleMultiplierChance;
    public final ForgeConfigSpec.DoubleValue flyC4AttackSpeedMultiplier;

    /**
     * Particle spawn settings in pairs of tick interval and count, one pair each for bleeding,
     * infection and regeneration.
     */
    public final ForgeConfigSpec.IntValue bleedingParticleTickRate;
    public final ForgeConfigSpec.IntValue bleedingParticleCount;

    public final ForgeConfigSpec.IntValue infectionParticleTickRate;
    public final ForgeConfigSpec.IntValue infectionParticleCount;

    public final ForgeConfigSpec.IntValue regenerationParticleTickRate;
    public final ForgeConfigSpec.IntValue regenerationParticleCount;

    /**
     * Integer handles from the values section. They are declared in a different order from their
     * definitions, so the order of fields says nothing about the order of keys.
     */
    public final ForgeConfigSpec.IntValue pickupBlockAmount;
    public final ForgeConfigSpec.IntValue toolDamageOnBreak;
    public final ForgeConfigSpec.IntValue campfireHealRadius;
    public final ForgeConfigSpec.IntValue homeCooldownSeconds;
    public final ForgeConfigSpec.IntValue electronicContainerRefillMinutes;
    public final ForgeConfigSpec.IntValue foreignBaseLogoutTeleportMinutes;
    public final ForgeConfigSpec.IntValue baseCampfireBurnTimeSeconds;
    public final ForgeConfigSpec.IntValue baseFurnaceBurnTimeSeconds;
    public final ForgeConfigSpec.IntValue baseFurnaceMetalRequired;
    public final ForgeConfigSpec.IntValue baseFurnaceMetalIngotProcessSeconds;
    public final ForgeConfigSpec.IntValue waterPumpProcessSeconds;
    public final ForgeConfigSpec.IntValue waterPumpCapacity;
    public final ForgeConfigSpec.IntValue waterPumpRainWaterAmount;
    public final ForgeConfigSpec.IntValue waterPumpSnowWaterAmount;
    public final ForgeConfigSpec.IntValue waterPumpFreeWaterAmount;
    public final ForgeConfigSpec.IntValue waterCanteenWaterValue;
    public final ForgeConfigSpec.IntValue waterFlaskWaterValue;
    public final ForgeConfigSpec.IntValue milkCartonWaterValue;
    public final ForgeConfigSpec.IntValue otherDrinksWaterValue;
    public final ForgeConfigSpec.IntValue concretePlacementWaterPerUnit;
    /**
     * The only fractional setting among the concrete water values; its neighbours are integers.
     */
    public final ForgeConfigSpec.DoubleValue concreteWaterPerUnitPerInterval;
    public final ForgeConfigSpec.IntValue concreteWaterIntervalMinutes;
    public final ForgeConfigSpec.IntValue concreteWaterStarvationDestroyHours;
    public final ForgeConfigSpec.IntValue concreteWaterCheckIntervalTicks;
    public final ForgeConfigSpec.IntValue customTraderLifetimeMinutes;
    public final ForgeConfigSpec.IntValue customTraderMaxActive;
    public final ForgeConfigSpec.IntValue customTraderMaxOffers;
    public final ForgeConfigSpec.IntValue hourlyEventDoubleDurationMinutes;
    public final ForgeConfigSpec.IntValue hourlyEventTripleDurationMinutes;
    public final ForgeConfigSpec.IntValue hourlyEventQuadrupleDurationMinutes;
    /**
     * Its range runs from -1 to 4, and -1 is both the minimum and the default.
     */
    public final ForgeConfigSpec.IntValue seeVanishedPermissionLevel;
    public final ForgeConfigSpec.IntValue baseBlockedBlockRadius;
    public final ForgeConfigSpec.IntValue baseSpecialRenderDistance;
    /**
     * Three separate caps, one per quarry biome variant (30, 25 and 20 by default), rather than a
     * single world-wide cap like the metal, rock and stick caps.
     */
    public final ForgeConfigSpec.IntValue sulfurOreQuarryCap;
    public final ForgeConfigSpec.IntValue sulfurOreQuarry2Cap;
    public final ForgeConfigSpec.IntValue sulfurOreQuarry3Cap;
    public final ForgeConfigSpec.IntValue metalOreWorldCap;
    public final ForgeConfigSpec.IntValue rockWorldCap;
    public final ForgeConfigSpec.IntValue stickWorldCap;
    public final ForgeConfigSpec.IntValue resourceMapScanChunksPerTick;
    public final ForgeConfigSpec.IntValue newbieProtection;
    /**
     * Declared last but defined among the event chances in the constructor, as an int between two
     * doubles.
     */
    public final ForgeConfigSpec.IntValue supplyDropLootMultiplier;

    /**
     * Registers every setting on the given builder in a fixed order. JeiConfig's entries come
     * first, then strings, booleans and values. The handles returned belong to the spec this
     * builder later produces, so they must be read from that spec and not from another builder's
     * result. Keys must stay unique within their section.
     */
    public ServerConfig(final ForgeConfigSpec.Builder builder) {
        // Runs before the first push, so JeiConfig's definitions land outside the three sections
        // opened below, at whatever nesting level it leaves the builder in when it returns.
        this.jei = new JeiConfig(builder);

        // A comment() placed before push attaches to the section itself rather than to a value.
        // The matching pop after the two strings closes the section, so the booleans section
        // starts at the same level.
        builder.comment("Addons General Strings").push("strings");
        // The default is written whenever the key is missing from the file. No validator beyond
        // the String type is supplied, so any text is accepted.
        this.serverSideApiKey = builder.comment("Server-side access key required to enable the Addons Modpack").define("serverSideApiKey", "");
        this.discordInviteLink = builder.comment("Discord invite link to the community discord server.").define("discordInviteLink", "https://discord.gg/exampleinvite");
        builder.pop();

        // Each toggle here is defined with a plain boolean default, so Forge accepts only true or
        // false for it.
        builder.comment("Addons you can enable or disable for Crafting Dead").push("booleans");
        // Stored under the key overrideWithCraftingDeadInventory, so a config file must use that
        // name rather than the field name.
        this.overrideMinecraftInventory = builder.comment("If true overrides the default Minecraft inventory with the Crafting Dead inventory (Opens with \"E\")").define("overrideWithCraftingDeadInventory", true);
        this.overrideMinecraftHotbar = builder.comment("If true overrides the default Minecraft hotbar").define("overrideMinecraftHotbar", true);
        this.allowOffhandSwap = builder.comment("If true players are allowed to swap items to the offhand").define("allowOffhandSwap", true);
        this.allowTogglePerspective = builder.comment("If true players are allowed to toggle their perspective").define("allowTogglePerspective", true);
        this.allowCustomCommands = builder.comment("Allow or Deny custom commands for the server").define("allowCustomCommands", true);
        this.showSubtitles = builder.comment("If true display subtitles").define("showSubtitles", true);
        this.allowBloodScreen = builder.comment("Allow or Deny the Display of Blood on the Screen").define("allowBloodScreen", true);
        this.allowBloodDripping = builder.comment("Allow or Deny animated blood dripping on the screen").define("allowBloodDripping", true);
        this.allowHitMarker = builder.comment("Allow or Deny hit markers for all damage sources").define("allowHitMarker", true);
        this.allowCustomCrosshair = builder.comment("Allow or Deny a custom Crosshair").define("allowCustomCrosshair", true);
        this.allowCustomPickup = builder.comment("Allow or Deny custom pickup behavior for items on ground").define("allowCustomPickup", true);
        this.allowCustomMining = builder.comment("Allow or Deny custom mining with Crafting Dead Pickaxes and Axes").define("allowCustomMining", true);
        this.allowCustomParticles = builder.comment("Allow or Deny custom particles for Bleeding and Infection Effect").define("allowCustomParticles", true);
        this.allowCustomZombieSounds = builder.comment("Allow or Deny custom zombie sounds").define("allowCustomZombieSounds", true);
        this.allowCustomBarColor = builder.comment("Allow or Deny custom durability bar color").define("allowCustomBarColor", true);
        this.allowRandomSupplyDrops = builder.comment("Allow or Deny random supply drops").define("allowRandomSupplyDrops", true);
        this.allowRockGeneration = builder.comment("Allow or Deny random natural rock block generation in the world").define("allowRockGeneration", true);
        this.allowStickGeneration = builder.comment("Allow or Deny random natural stick block generation in the world").define("allowStickGeneration", true);
        this.indirectSoundSuppression = builder.comment("Allow or Deny sounds from vanished players").define("indirectSoundSuppression", true);
        this.indirectParticleSuppression = builder.comment("Allow or Deny particles from vanished players").define("indirectParticleSuppression", true);
        this.hideVanishFromServerStatus = builder.comment("Allow or Deny vanished players be hidden from player lists").define("hideVanishFromServerStatus", true);
        this.vanishedPlayersSeeEachOther = builder.comment("Allow or Deny vanished players see each other").define("vanishedPlayersSeeEachOther", true);
        this.disableToolInteraction = builder.comment("Allow or Deny interaction with specific Crafting Dead tools like Axe and Shovel").define("disableToolInteraction", true);
        this.allowCampfireHeal = builder.comment("Allow or Deny campfires will heal players and passive mobs nearby").define("allowCampfireHeal", true);
        this.allowCustomBerryBushSettings = builder.comment("Allow or Deny custom berry bush settings like drops and effects").define("allowCustomBerryBushSettings", true);
        // The only toggle in this section whose default is false; every other boolean defined here
        // starts out true.
        this.disableVanillaWorldSpawn = builder.comment("Allow or Deny the vanilla world spawn will be ignored").define("disableVanillaWorldSpawn", false);
        // Stored under the key enableCopyMessages, not allowCopyMessages, so that is the name to
        // edit in the file.
        this.allowCopyMessages = builder.comment("If set to true players can copy messages to their clipboard").define("enableCopyMessages", true);
        this.allowSpawningCustomTrader = builder.comment("Allow or deny hourly spawning of the custom trader").define("allowSpawningCustomTrader", true);
        this.overrideCraftingDeadLootBoxes = builder.comment("Use tcdeuaddons loot-box definitions instead of the default Crafting Dead definitions").define("overrideCraftingDeadLootBoxes", true);
        // Defaults to true. The key file named in its comment is read elsewhere and is not a
        // setting in this spec, unlike the endpoint defined on the next line.
        this.chatTranslationEnabled = builder.comment("Send player chat text to OpenAI for per-player translation. This has privacy and API-cost implications. The API key is read from the world's addons/chatgpt-api-key.txt file").define("chatTranslationEnabled", true);
        // Because the endpoint is a plain string setting, requests can be pointed at another chat
        // completions endpoint without a code change. Nothing here checks that the value is a
        // well-formed URL.
        this.chatTranslationEndpoint = builder.comment("The chat completions endpoint that chat translation sends its requests to").define("chatTranslationEndpoint", "https://api.openai.com/v1/chat/completions");
        this.standardAnnouncementsEnabled = builder.comment("Broadcast standard server announcements at real-world aligned intervals").define("standardAnnouncementsEnabled", true);
        builder.pop();

        // This section mixes doubles and ints. Each defineInRange call infers its type from the
        // literals, so writing 2 instead of 2.0 for a double setting would change the overload
        // used.
        builder.comment("Addons Values for Crafting Dead").push("values");
        // A minimum of 1.0 with Double.MAX_VALUE as the maximum puts no practical upper limit on
        // the radius; the range check only rejects values below 1.0.
        this.pickupItemEntityRange = builder.comment("Radius within which dropped items can be picked up").defineInRange("pickupItemEntityRange", 3.0, 1.0, Double.MAX_VALUE);
        // Unlike the event chances below, this chance is not capped at 1.0, because its upper
        // bound is Double.MAX_VALUE. The default is 0.15.
        this.tamedHorseAttackChance = builder.comment("Chance in percent for a zombie to attack a tamed horse").defineInRange("tamedHorseAttackChance", 0.15, 0.0, Double.MAX_VALUE);
        // A minimum of 1.0 means neither biome multiplier can be set below one. Both default to
        // 1.5.
        this.sawmillBiomeMultiplier = builder.comment("Multiplier for Split Log drops in a sawmill biome").defineInRange("sawmillBiomeMultiplier", 1.5, 1.0, Double.MAX_VALUE);
        this.quarryBiomeMultiplier = builder.comment("Multiplier for Stone Pebble drops in a quarry biome").defineInRange("quarryBiomeMultiplier", 1.5, 1.0, Double.MAX_VALUE);

        // One of two explosive settings with a finite cap: 256 here, and 32 for the C4 radius. All
        // other explosive values stop at Double.MAX_VALUE.
        this.explosivesRemoteDetonatorRange = builder.comment("Activation range of the Remote Detonator for the C4 Explosive").defineInRange("explosivesRemoteDetonatorRange", 50.0, 1.0, 256.0);

        // The gas and smoke cloud radii allow values down to about 0.1, while the explosion radii
        // below start at 1.0.
        this.explosivesGasGrenadeRadius = builder.comment("The gas cloud radius, it tells how big the gas cloud should be for Gas Grenades").defineInRange("explosivesGasGrenadeRadius", 1.0, 0.1F, Double.MAX_VALUE);
        // The deactivation times for gas, decoy and smoke share a floor of 50. The delays before
        // detonation have a floor of 5, and flash deactivation has the lowest floor, 1.
        this.explosivesGasGrenadeTimeBeforeDeactivation = builder.comment("How long before the gas grenade deactivates automatically").defineInRange("explosivesGasGrenadeTimeBeforeDeactivation", 500.0, 50.0, Double.MAX_VALUE);
        this.explosivesDecoyGrenadeRadius = builder.comment("The explosion radius, it tells how big the explosion should be for Decoy Grenades").defineInRange("explosivesDecoyGrenadeRadius", 1.5, 1.0, Double.MAX_VALUE);
        this.explosivesDecoyGrenadeDamageMultiplier = builder.comment("Multiplies the base damage given by the decoy grenade explosion").defineInRange("explosivesDecoyGrenadeDamageMultiplier", 0.4, 0.1, Double.MAX_VALUE);
        this.explosivesDecoyGrenadeTimeBeforeDeactivation = builder.comment("How long before the decoy grenade deactivates automatically").defineInRange("explosivesDecoyGrenadeTimeBeforeDeactivation", 500.0, 50.0, Double.MAX_VALUE);
        this.explosiveFireGrenadeRadius = builder.comment("The explosion radius, it tells how big the fire ball should be for Fire Grenades").defineInRange("explosiveFireGrenadeRadius", 5.0, 1.0, Double.MAX_VALUE);
        this.explosivesFragGrenadeRadius = builder.comment("The explosion radius, it tells how big the explosion should be for Frag Grenades").defineInRange("explosivesFragGrenadeRadius", 4.0, 1.0, Double.MAX_VALUE);
        this.explosivesFragGrenadeDamageMultiplier = builder.comment("Multiplies the base damage given by the frag grenade explosion").defineInRange("explosivesFragGrenadeDamageMultiplier", 1.0, 0.1, Double.MAX_VALUE);
        this.explosivesFragGrenadeTimeBeforeExplosion = builder.comment("How long before the frag grenade explodes").defineInRange("explosivesFragGrenadeTimeBeforeExplosion", 60.0, 5.0, Double.MAX_VALUE);
        this.explosivesPipeBombRadius = builder.comment("The explosion radius, it tells how big the explosion should be for Pipe Bombs").defineInRange("explosivesPipeBombRadius", 4.0, 1.0, Double.MAX_VALUE);
        this.explosivesPipeBombDamageMultiplier = builder.comment("Multiplies the base damage given by the pipe bomb explosion").defineInRange("explosivesPipeBombDamageMultiplier", 0.8, 0.1, Double.MAX_VALUE);
        this.explosivesPipeBombTimeBeforeExplosion = builder.comment("How long before the pipe bomb explodes").defineInRange("explosivesPipeBombTimeBeforeExplosion", 160.0, 5.0, Double.MAX_VALUE);
        this.explosivesSmokeGrenadeRadius = builder.comment("The smoke cloud radius, it tells how big the smoke should be for Smoke Grenades").defineInRange("explosivesSmokeGrenadeRadius", 1.5, 0.1F, Double.MAX_VALUE);
        this.explosivesSmokeGrenadeTimeBeforeDeactivation = builder.comment("How long before the smoke grenade deactivates automatically").defineInRange("explosivesSmokeGrenadeTimeBeforeDeactivation", 500.0, 50.0, Double.MAX_VALUE);
        // The default of 50 is far larger than the explosion radii of 4.0 defined nearby, and the
        // maximum is unbounded.
        this.explosivesFlashRadius = builder.comment("The flash radius, it tells how big the flash should be for Flash Grenades").defineInRange("explosivesFlashRadius", 50.0, 1.0, Double.MAX_VALUE);
        this.explosivesFlashGrenadeTimeBeforeExplosion = builder.comment("How long before the flash grenade activates").defineInRange("explosivesFlashGrenadeTimeBeforeExplosion", 40.0, 5.0, Double.MAX_VALUE);
        this.explosivesFlashGrenadeTimeBeforeDeactivation = builder.comment("How long before the flash grenade deactivates").defineInRange("explosivesFlashGrenadeTimeBeforeDeactivation", 5.0, 1.0, Double.MAX_VALUE);
        // Capped at 32. This is the only explosion radius with a finite maximum.
        this.explosivesC4Radius = builder.comment("The explosion radius, it tells how big the c4 explosion should be").defineInRange("explosivesC4Radius", 4.0, 1.0, 32.0);
        // Its minimum is 1.0, while the other damage multipliers allow values down to 0.1, so C4
        // damage cannot be configured below a multiplier of one.
        this.explosivesC4DamageMultiplier = builder.comment("Multiplies the base damage given by the c4 explosion").defineInRange("explosivesC4DamageMultiplier", 1.0, 1.0, Double.MAX_VALUE);

        // Bounded to 0.0–1.0, the valid range for a probability. With the default of 0.25, the
        // trader appears at about one full hour in four.
        this.customTraderSpawnChance = builder.comment("Chance that the custom trader spawns at each full real-world hour").defineInRange("customTraderSpawnChance", 0.25, 0.0, 1.0);
        // At the defaults, 0.25 × 3.0 gives 0.75 for the trader and 0.2 × 3.0 gives 0.6 for the
        // hourly event chance. With a multiplier above 4.0, the trader product would exceed 1.0,
        // and nothing in this range prevents that. A value of 0 is also accepted.
        this.weekendEventTraderChanceMultiplier = builder.comment("Multiplier applied to global-event and custom-trader spawn chances from Friday 18:00 until Sunday 22:00 in the server's local timezone").defineInRange("weekendEventTraderChanceMultiplier", 3.0, 0.0, Double.MAX_VALUE);
        this.supplyDropEventChance = builder.comment("Chance that a Supply Drop event is selected at each real-world half-hour").defineInRange("supplyDropEventChance", 0.4, 0.0, 1.0);
        // An integer from 1 to 5, defined here among the doubles. At the default of 2, each supply
        // drop rolls its full loot table twice.
        this.supplyDropLootMultiplier = builder.comment("How many times each supply drop rolls its complete loot table. Higher values make every supply drop more replenished").defineInRange("supplyDropLootMultiplier", 2, 1, 5);
        this.hourlyEventChance = builder.comment("Chance that a global event becomes a candidate at each full real-world hour").defineInRange("hourlyEventChance", 0.2, 0.0, 1.0);
        // The defaults of 0.7, 0.2 and 0.1 for 2x, 3x and 4x sum to 1.0. Each value is
        // range-checked on its own, though, so nothing here keeps their sum at 1.0.
        this.hourlyEventDoubleMultiplierChance = builder.comment("Selection probability for a 2x hourly event").defineInRange("hourlyEventDoubleMultiplierChance", 0.7, 0.0, 1.0);
        this.hourlyEventTripleMultiplierChance = builder.comment("Selection probability for a 3x hourly event").defineInRange("hourlyEventTripleMultiplierChance", 0.2, 0.0, 1.0);
        this.hourlyEventQuadrupleMultiplierChance = builder.comment("Selection probability for a 4x hourly event").defineInRange("hourlyEventQuadrupleMultiplierChance", 0.1, 0.0, 1.0);
        // A bounded range of 0.1 to 20.0, unlike most multipliers here, which are unbounded above.
        this.flyC4AttackSpeedMultiplier = builder.comment("Movement speed used by armed Flies while attacking a Binocular target").defineInRange("flyC4AttackSpeedMultiplier", 5.0, 0.1, 20.0);

        // These are tick counts, at the standard 20 ticks per second. The default of 4 means one
        // spawn every 0.2 seconds, and the regeneration default of 40 below means one every 2
        // seconds. A minimum of 1 rules out a zero interval.
        this.bleedingParticleTickRate = builder.comment("Tick interval between infection particle spawns").defineInRange("bleedingParticleTickRate", 4, 1, Integer.MAX_VALUE);
        this.bleedingParticleCount = builder.comment("How many infection particles to spawn").defineInRange("bleedingParticleCount", 1, 1, Integer.MAX_VALUE);

        this.infectionParticleTickRate = builder.comment("Tick interval between infection particle spawns").defineInRange("infectionParticleTickRate", 4, 1, Integer.MAX_VALUE);
        this.infectionParticleCount = builder.comment("How many infection particles to spawn").defineInRange("infectionParticleCount", 1, 1, Integer.MAX_VALUE);

        this.regenerationParticleTickRate = builder.comment("Tick interval between infection particle spawns").defineInRange("regenerationParticleTickRate", 40, 1, Integer.MAX_VALUE);
        this.regenerationParticleCount = builder.comment("How many infection particles to spawn").defineInRange("regenerationParticleCount", 1, 1, Integer.MAX_VALUE);
        // The minimum of 1 makes sure an interaction can yield something. The default maximum is 4
        // items.
        this.pickupBlockAmount = builder.comment("Maximum items received from interacting with stick or rock blocks").defineInRange("pickupBlockAmount", 4, 1, Integer.MAX_VALUE);
        this.toolDamageOnBreak = builder.comment("How much durability damage the tool takes when breaking a block").defineInRange("toolDamageOnBreak", 1, 1, Integer.MAX_VALUE);
        // The radius is bounded to 1–8, so a larger healing area cannot be configured without
        // changing this range.
        this.campfireHealRadius = builder.comment("Radius around a lit campfire in which entities receive regeneration effect").defineInRange("campfireHealRadius", 3, 1, 8);
        // The default of 600 seconds is 10 minutes. The minimum is 0, unlike most durations here.
        this.homeCooldownSeconds = builder.comment("Default cooldown in seconds between successful /home teleports").defineInRange("homeCooldownSeconds", 600, 0, Integer.MAX_VALUE);
        // Both of these durations are in real-world minutes, not game time. Their minimum of 1
        // rules out zero.
        this.electronicContainerRefillMinutes = builder.comment("Real-world minutes an emptied electronic loot container waits before generating new loot.").defineInRange("electronicContainerRefillMinutes", 60, 1, Integer.MAX_VALUE);
        this.foreignBaseLogoutTeleportMinutes = builder.comment("Real-world minutes a non-member may remain logged out inside another player's base before being moved to world spawn on login.").defineInRange("foreignBaseLogoutTeleportMinutes", 15, 1, Integer.MAX_VALUE);
        // The default of 3600 seconds is one hour per log, sixty times the furnace default of 60
        // seconds on the next line.
        this.baseCampfireBurnTimeSeconds = builder.comment("Seconds required for a Base Campfire to turn one Split Log into Charcoal").defineInRange("baseCampfireBurnTimeSeconds", 3600, 1, Integer.MAX_VALUE);
        this.baseFurnaceBurnTimeSeconds = builder.comment("Seconds required for a Base Furnace to turn one Split Log into Charcoal").defineInRange("baseFurnaceBurnTimeSeconds", 60, 1, Integer.MAX_VALUE);
        // Capped at 64. At the defaults, 30 Metal makes 3 ingots, taking 3 × 120 = 360 seconds of
        // burning.
        this.baseFurnaceMetalRequired = builder.comment("Amount of Metal required to produce one Metal Ingot in a Base Furnace").defineInRange("baseFurnaceMetalRequired", 10, 1, 64);
        this.baseFurnaceMetalIngotProcessSeconds = builder.comment("Burning time in seconds required to convert one Metal batch into one Metal Ingot").defineInRange("baseFurnaceMetalIngotProcessSeconds", 120, 1, Integer.MAX_VALUE);
        this.waterPumpProcessSeconds = builder.comment("Seconds required for a Water Pump to process one full container").defineInRange("waterPumpProcessSeconds", 60, 1, Integer.MAX_VALUE);
        // At the default capacity of 1000 and 100 per Water Canteen, an empty pump is full after
        // 10 canteens.
        this.waterPumpCapacity = builder.comment("Maximum Water stored by a Water Pump").defineInRange("waterPumpCapacity", 1000, 1, Integer.MAX_VALUE);
        // Rain adds 2 every 10 seconds, which is 12 per minute, so filling the default capacity of
        // 1000 takes about 84 minutes. Snow at 1 takes twice as long, and free generation at 10
        // per minute takes 100 minutes. A minimum of 0 lets any source be turned off.
        this.waterPumpRainWaterAmount = builder.comment("Water collected from rain every 10 seconds").defineInRange("waterPumpRainWaterAmount", 2, 0, Integer.MAX_VALUE);
        this.waterPumpSnowWaterAmount = builder.comment("Water collected from snow every 10 seconds").defineInRange("waterPumpSnowWaterAmount", 1, 0, Integer.MAX_VALUE);
        this.waterPumpFreeWaterAmount = builder.comment("Water generated by a free-standing Water Pump every minute").defineInRange("waterPumpFreeWaterAmount", 10, 0, Integer.MAX_VALUE);
        // Each drink value has a minimum of 1, so processing a drink always counts for some water.
        this.waterCanteenWaterValue = builder.comment("Water added when one Water Canteen is processed").defineInRange("waterCanteenWaterValue", 100, 1, Integer.MAX_VALUE);
        this.waterFlaskWaterValue = builder.comment("Water added when one Water Flask is processed").defineInRange("waterFlaskWaterValue", 70, 1, Integer.MAX_VALUE);
        this.milkCartonWaterValue = builder.comment("Water added when one Milk Carton is processed").defineInRange("milkCartonWaterValue", 20, 1, Integer.MAX_VALUE);
        this.otherDrinksWaterValue = builder.comment("Water added when one other drink is processed").defineInRange("otherDrinksWaterValue", 10, 1, Integer.MAX_VALUE);
        // A minimum of 0 allows concrete to be placed without any water.
        this.concretePlacementWaterPerUnit = builder.comment("Water required to place each Concrete unit").defineInRange("concretePlacementWaterPerUnit", 10, 0, Integer.MAX_VALUE);
        // At 0.2 per unit per 60-minute interval, one unit uses a whole Water every 5 intervals,
        // or 5 hours. Ten units use 2 Water per hour.
        this.concreteWaterPerUnitPerInterval = builder.comment("Water consumed by each Concrete unit per payment interval; fractions accumulate until one whole Water is used").defineInRange("concreteWaterPerUnitPerInterval", 0.2, 0.0, Double.MAX_VALUE);
        this.concreteWaterIntervalMinutes = builder.comment("Minutes between Concrete Water payments").defineInRange("concreteWaterIntervalMinutes", 60, 1, Integer.MAX_VALUE);
        // At the default, full-health concrete goes 24 waterless hours before it is destroyed.
        this.concreteWaterStarvationDestroyHours = builder.comment("Waterless hours required to destroy full-health Concrete").defineInRange("concreteWaterStarvationDestroyHours", 24, 1, Integer.MAX_VALUE);
        // The default of 20 ticks is one check per second at the standard tick rate.
        this.concreteWaterCheckIntervalTicks = builder.comment("Ticks between scheduled Concrete Water checks").defineInRange("concreteWaterCheckIntervalTicks", 20, 1, Integer.MAX_VALUE);
        // The lifetime is in real-world minutes. The limits on active traders and on offers below
        // both accept 0.
        this.customTraderLifetimeMinutes = builder.comment("Real-world lifetime of a custom trader in minutes").defineInRange("customTraderLifetimeMinutes", 30, 1, Integer.MAX_VALUE);
        this.customTraderMaxActive = builder.comment("Maximum number of active custom traders").defineInRange("customTraderMaxActive", 1, 0, Integer.MAX_VALUE);
        this.customTraderMaxOffers = builder.comment("Maximum number of offers selected for each custom trader").defineInRange("customTraderMaxOffers", 6, 0, Integer.MAX_VALUE);
        // The defaults shorten as the multiplier grows: 60 minutes for 2x, 45 for 3x and 30 for
        // 4x.
        this.hourlyEventDoubleDurationMinutes = builder.comment("Duration in minutes of a 2x hourly event").defineInRange("hourlyEventDoubleDurationMinutes", 60, 1, Integer.MAX_VALUE);
        this.hourlyEventTripleDurationMinutes = builder.comment("Duration in minutes of a 3x hourly event").defineInRange("hourlyEventTripleDurationMinutes", 45, 1, Integer.MAX_VALUE);
        this.hourlyEventQuadrupleDurationMinutes = builder.comment("Duration in minutes of a 4x hourly event").defineInRange("hourlyEventQuadrupleDurationMinutes", 30, 1, Integer.MAX_VALUE);
        // The range spans -1 through 4, which extends the usual operator levels of 0 to 4 down by
        // one. The default is -1.
        this.seeVanishedPermissionLevel = builder.comment("What op permission level should be the requirement for being able to see vanished players").defineInRange("seeVanishedPermissionLevel", -1, -1, 4);
        // A radius of 0 is accepted, and the default is 12.
        this.baseBlockedBlockRadius = builder.comment("Radius in which the base center cannot be placed near blocked blocks").defineInRange("baseBlockedBlockRadius", 12, 0, Integer.MAX_VALUE);
        // The default of 256 blocks equals 16 chunks.
        this.baseSpecialRenderDistance = builder.comment("Render distance in blocks for the Base Center decorations, Water Pump, Base Chest, Wood Sign and Sleeping Bag").defineInRange("baseSpecialRenderDistance", 256, 0, Integer.MAX_VALUE);
        this.sulfurOreQuarryCap = builder.comment("Maximum tracked Sulfur Ore blocks in the quarry biome").defineInRange("sulfurOreWorldCap", 30, 0, Integer.MAX_VALUE);
        this.sulfurOreQuarry2Cap = builder.comment("Maximum tracked Sulfur Ore blocks in the quarry_2 biome").defineInRange("sulfurOreQuarry2Cap", 25, 0, Integer.MAX_VALUE);
        this.sulfurOreQuarry3Cap = builder.comment("Maximum tracked Sulfur Ore blocks in the quarry_3 biome").defineInRange("sulfurOreQuarry3Cap", 20, 0, Integer.MAX_VALUE);
        // World-wide caps on tracked blocks. Each accepts 0, and the defaults are 2000 metal ore,
        // 1000 rocks and 700 sticks.
        this.metalOreWorldCap = builder.comment("Maximum tracked Metal Ore blocks across the world").defineInRange("metalOreWorldCap", 2000, 0, Integer.MAX_VALUE);
        this.rockWorldCap = builder.comment("Maximum tracked Rock blocks across the world").defineInRange("rockWorldCap", 1000, 0, Integer.MAX_VALUE);
        this.stickWorldCap = builder.comment("Maximum tracked Stick blocks across the world").defineInRange("stickWorldCap", 700, 0, Integer.MAX_VALUE);
        // Bounded to 1–32 chunks per tick. At the default of 1, a scan covers 20 chunks per second
        // at the standard tick rate.
        this.resourceMapScanChunksPerTick = builder.comment("Chunks loaded and scanned per server tick during an explicit map-resource scan").defineInRange("resourceMapScanChunksPerTick", 1, 1, 32);
        // Measured in hours of online playtime. The default of 3 gives three hours of protection,
        // and a minimum of 0 is accepted.
        this.newbieProtection = builder.comment("Online playtime hours during which genuinely new players cannot deal or receive PvP and raid damage").defineInRange("newbieProtection", 3, 0, Integer.MAX_VALUE);
        // Closes the values section, which matches the last open push, so the builder ends at the
        // same nesting level it had after JeiConfig.
        builder.pop();
    }
}
