/*
 * Carries a snapshot of the raid settings from the server config to the client. create() reads
 * each value from RaidServerConfig into the record, encode() writes the components to the buffer
 * one after another, and decode() reads them back in that same sequence into the positional
 * constructor. handle() then passes the rebuilt record to RaidSettings.applyClientValues on the
 * client's main thread. Only position links a buffer value to its field, so the component list,
 * the create() arguments, encode() and decode() must always change together.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Each component is one setting: doubles go through writeDouble/readDouble, ints through
 * m_130130_/m_130242_, and baseFriendlyFire is the only boolean. Adding a component means adding
 * it at the same position in create(), encode() and decode().
 */
public record S2CRaidConfigSyncPacket(
        double grenadeDamage,
        double decoyGrenadeDamage,
        double pipeBombDamage,
        double c4Damage,
        double distanceFalloff,
        double minimumExplosionDamage,
        double grenadeDamageReach,
        double c4DamageReach,
        double standardMultiplier,
        double woodMultiplier,
        double stoneMultiplier,
        double metalMultiplier,
        double concreteMultiplier,
        int baseCenterBaseHp,
        int baseCenterDecayDays,
        double blockHpContributionPercent,
        int blockDestructionMinutes,
        int offlineRaidProtectionDelaySeconds,
        double offlineRaidProtectionHpMultiplier,
        boolean baseFriendlyFire,
        int defaultBlockHp,
        int campfireHp,
        int lanternHp,
        int furnaceHp,
        int grinderHp,
        int waterPumpHp,
        int woodChestHp,
        int dedicatedStorageHp,
        int woodDoorHp,
        int woodFenceHp,
        int woodFenceGateHp,
        int wiredFenceHp,
        int woodSignHp,
        int cfmStrippedOakMailBoxHp,
        int cfmStrippedSpruceChairHp,
        int sleepingBagHp,
        int metalDoorHp,
        int steelDoorHp,
        int woodBlockHp,
        int stoneBlockHp,
        int sandbagBlockHp,
        int metalBlockHp,
        int concreteBlockHp,
        int siegeDurationSeconds,
        int recoveringDurationSeconds,
        double siegeLadderHp,
        int siegeLadderDecayDelaySeconds,
        int siegeLadderDecayDurationSeconds,
        int siegeLadderDecayIntervalTicks,
        int automaticRepairIntervalTicks,
        double automaticRepairPercent,
        double baseBlockRepairResourceMultiplier,
        double baseCenterBonusCostPercentPer50Hp,
        int beginnerShieldDurationHours,
        int weeklyShieldPeriodDays,
        int normalShieldDurationHours,
        int premiumShieldDurationHours,
        int weeklyShieldLimit,
        int normalShieldWeeklyCost,
        int premiumShieldWeeklyCost,
        int sleepingBagMaximumPerPlayer,
        int sleepingBagCooldownSeconds,
        int woodHammerRepairDurabilityCost,
        int woodHammerUpgradeDurabilityCost,
        int woodHammerActionDurationSeconds,
        int stoneHammerRepairDurabilityCost,
        int stoneHammerUpgradeDurabilityCost,
        int stoneHammerActionDurationSeconds,
        int metalHammerRepairDurabilityCost,
        int metalHammerUpgradeDurabilityCost,
        int metalHammerActionDurationSeconds,
        int concreteHammerRepairDurabilityCost,
        int concreteHammerUpgradeDurabilityCost,
        int concreteHammerActionDurationSeconds,
        int baseCenterHammerRepairHp
) {
    // Reads every config value once, at call time, so the packet is a fixed snapshot; a config
    // change made after create() is not reflected in a packet already built.
    public static S2CRaidConfigSyncPacket create() {
        // Arguments bind to record components by position, not by name; for example
        // BEGINNER_SHIELD_INITIAL_DURATION_HOURS ends up in beginnerShieldDurationHours only
        // because both sit at the same place in their lists.
        return new S2CRaidConfigSyncPacket(
                RaidServerConfig.GRENADE_DAMAGE.get(),
                RaidServerConfig.DECOY_GRENADE_DAMAGE.get(),
                RaidServerConfig.PIPE_BOMB_DAMAGE.get(),
                RaidServerConfig.C4_DAMAGE.get(),
                RaidServerConfig.DISTANCE_FALLOFF.get(),
                RaidServerConfig.MINIMUM_EXPLOSION_DAMAGE.get(),
                RaidServerConfig.GRENADE_DAMAGE_REACH.get(),
                RaidServerConfig.C4_DAMAGE_REACH.get(),
                RaidServerConfig.STANDARD_MULTIPLIER.get(),
                RaidServerConfig.WOOD_MULTIPLIER.get(),
                RaidServerConfig.STONE_MULTIPLIER.get(),
                RaidServerConfig.METAL_MULTIPLIER.get(),
                RaidServerConfig.CONCRETE_MULTIPLIER.get(),
                RaidServerConfig.BASE_CENTER_BASE_HP.get(),
                RaidServerConfig.BASE_CENTER_DECAY_DAYS.get(),
                RaidServerConfig.BLOCK_HP_CONTRIBUTION_PERCENT.get(),
                RaidServerConfig.BLOCK_DESTRUCTION_MINUTES.get(),
                RaidServerConfig.OFFLINE_RAID_PROTECTION_DELAY_SECONDS.get(),
                RaidServerConfig.OFFLINE_RAID_PROTECTION_HP_MULTIPLIER.get(),
                RaidServerConfig.BASE_FRIENDLY_FIRE.get(),
                RaidServerConfig.DEFAULT_BLOCK_HP.get(),
                RaidServerConfig.CAMPFIRE_HP.get(),
                RaidServerConfig.LANTERN_HP.get(),
                RaidServerConfig.FURNACE_HP.get(),
                RaidServerConfig.GRINDER_HP.get(),
                RaidServerConfig.WATER_PUMP_HP.get(),
                RaidServerConfig.WOOD_CHEST_HP.get(),
                RaidServerConfig.DEDICATED_STORAGE_HP.get(),
                RaidServerConfig.WOOD_DOOR_HP.get(),
                RaidServerConfig.WOOD_FENCE_HP.get(),
                RaidServerConfig.WOOD_FENCE_GATE_HP.get(),
                RaidServerConfig.WIRED_FENCE_HP.get(),
                RaidServerConfig.WOOD_SIGN_HP.get(),
                RaidServerConfig.CFM_STRIPPED_OAK_MAIL_BOX_HP.get(),
                RaidServerConfig.CFM_STRIPPED_SPRUCE_CHAIR_HP.get(),
                RaidServerConfig.SLEEPING_BAG_HP.get(),
                RaidServerConfig.METAL_DOOR_HP.get(),
                RaidServerConfig.STEEL_DOOR_HP.get(),
                RaidServerConfig.WOOD_BLOCK_HP.get(),
                RaidServerConfig.STONE_BLOCK_HP.get(),
                RaidServerConfig.SANDBAG_BLOCK_HP.get(),
                RaidServerConfig.METAL_BLOCK_HP.get(),
                RaidServerConfig.CONCRETE_BLOCK_HP.get(),
                RaidServerConfig.SIEGE_DURATION_SECONDS.get(),
                RaidServerConfig.RECOVERING_DURATION_SECONDS.get(),
                RaidServerConfig.SIEGE_LADDER_HP.get(),
                RaidServerConfig.SIEGE_LADDER_DECAY_DELAY_SECONDS.get(),
                RaidServerConfig.SIEGE_LADDER_DECAY_DURATION_SECONDS.get(),
                RaidServerConfig.SIEGE_LADDER_DECAY_INTERVAL_TICKS.get(),
                RaidServerConfig.AUTOMATIC_REPAIR_INTERVAL_TICKS.get(),
                RaidServerConfig.AUTOMATIC_REPAIR_PERCENT.get(),
                RaidServerConfig.BASE_BLOCK_REPAIR_RESOURCE_MULTIPLIER.get(),
                RaidServerConfig.BASE_CENTER_BONUS_COST_PERCENT_PER_50_HP.get(),
                RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS.get(),
                RaidServerConfig.WEEKLY_SHIELD_PERIOD_DAYS.get(),
                RaidServerConfig.NORMAL_SHIELD_DURATION_HOURS.get(),
                RaidServerConfig.PREMIUM_SHIELD_DURATION_HOURS.get(),
                RaidServerConfig.WEEKLY_SHIELD_LIMIT.get(),
                RaidServerConfig.NORMAL_SHIELD_WEEKLY_COST.get(),
                RaidServerConfig.PREMIUM_SHIELD_WEEKLY_COST.get(),
                RaidServerConfig.SLEEPING_BAG_MAXIMUM_PER_PLAYER.get(),
                RaidServerConfig.SLEEPING_BAG_COOLDOWN_SECONDS.get(),
                RaidServerConfig.WOOD_HAMMER_REPAIR_DURABILITY_COST.get(),
                RaidServerConfig.WOOD_HAMMER_UPGRADE_DURABILITY_COST.get(),
                RaidServerConfig.WOOD_HAMMER_ACTION_DURATION_SECONDS.get(),
                RaidServerConfig.STONE_HAMMER_REPAIR_DURABILITY_COST.get(),
                RaidServerConfig.STONE_HAMMER_UPGRADE_DURABILITY_COST.get(),
                RaidServerConfig.STONE_HAMMER_ACTION_DURATION_SECONDS.get(),
                RaidServerConfig.METAL_HAMMER_REPAIR_DURABILITY_COST.get(),
                RaidServerConfig.METAL_HAMMER_UPGRADE_DURABILITY_COST.get(),
                RaidServerConfig.METAL_HAMMER_ACTION_DURATION_SECONDS.get(),
                RaidServerConfig.CONCRETE_HAMMER_REPAIR_DURABILITY_COST.get(),
                RaidServerConfig.CONCRETE_HAMMER_UPGRADE_DURABILITY_COST.get(),
                RaidServerConfig.CONCRETE_HAMMER_ACTION_DURATION_SECONDS.get(),
                RaidServerConfig.BASE_CENTER_HAMMER_REPAIR_HP.get()
        );
    }

    // Writes the components in declaration order, and that order is the whole wire format decode()
    // relies on. A value written out of place shifts every later read onto the wrong field, and
    // where a double and an int trade places, onto the wrong type as well.
    public static void encode(S2CRaidConfigSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.grenadeDamage);
        buffer.writeDouble(packet.decoyGrenadeDamage);
        buffer.writeDouble(packet.pipeBombDamage);
        buffer.writeDouble(packet.c4Damage);
        buffer.writeDouble(packet.distanceFalloff);
        buffer.writeDouble(packet.minimumExplosionDamage);
        buffer.writeDouble(packet.grenadeDamageReach);
        buffer.writeDouble(packet.c4DamageReach);
        buffer.writeDouble(packet.standardMultiplier);
        buffer.writeDouble(packet.woodMultiplier);
        buffer.writeDouble(packet.stoneMultiplier);
        buffer.writeDouble(packet.metalMultiplier);
        buffer.writeDouble(packet.concreteMultiplier);
        // First int setting: ints are written with m_130130_ and read back with m_130242_. For
        // example, baseCenterBaseHp is the 14th value, so in decode() the 14th read is m_130242_,
        // right after 13 readDouble calls.
        buffer.m_130130_(packet.baseCenterBaseHp);
        buffer.m_130130_(packet.baseCenterDecayDays);
        // blockHpContributionPercent breaks the run of ints with a double, matched in decode() by
        // readDouble as the 16th read.
        buffer.writeDouble(packet.blockHpContributionPercent);
        buffer.m_130130_(packet.blockDestructionMinutes);
        buffer.m_130130_(packet.offlineRaidProtectionDelaySeconds);
        buffer.writeDouble(packet.offlineRaidProtectionHpMultiplier);
        // The only boolean in the format; decode() reads it with readBoolean as the 20th value.
        buffer.writeBoolean(packet.baseFriendlyFire);
        buffer.m_130130_(packet.defaultBlockHp);
        buffer.m_130130_(packet.campfireHp);
        buffer.m_130130_(packet.lanternHp);
        buffer.m_130130_(packet.furnaceHp);
        buffer.m_130130_(packet.grinderHp);
        buffer.m_130130_(packet.waterPumpHp);
        buffer.m_130130_(packet.woodChestHp);
        buffer.m_130130_(packet.dedicatedStorageHp);
        buffer.m_130130_(packet.woodDoorHp);
        buffer.m_130130_(packet.woodFenceHp);
        buffer.m_130130_(packet.woodFenceGateHp);
        buffer.m_130130_(packet.wiredFenceHp);
        buffer.m_130130_(packet.woodSignHp);
        buffer.m_130130_(packet.cfmStrippedOakMailBoxHp);
        buffer.m_130130_(packet.cfmStrippedSpruceChairHp);
        buffer.m_130130_(packet.sleepingBagHp);
        buffer.m_130130_(packet.metalDoorHp);
        buffer.m_130130_(packet.steelDoorHp);
        buffer.m_130130_(packet.woodBlockHp);
        buffer.m_130130_(packet.stoneBlockHp);
        buffer.m_130130_(packet.sandbagBlockHp);
        buffer.m_130130_(packet.metalBlockHp);
        buffer.m_130130_(packet.concreteBlockHp);
        buffer.m_130130_(packet.siegeDurationSeconds);
        buffer.m_130130_(packet.recoveringDurationSeconds);
        // siegeLadderHp is a double among int settings, so it uses writeDouble here, with a
        // matching readDouble at the same spot in decode().
        buffer.writeDouble(packet.siegeLadderHp);
        buffer.m_130130_(packet.siegeLadderDecayDelaySeconds);
        buffer.m_130130_(packet.siegeLadderDecayDurationSeconds);
        buffer.m_130130_(packet.siegeLadderDecayIntervalTicks);
        buffer.m_130130_(packet.automaticRepairIntervalTicks);
        // Three doubles in a row (automaticRepairPercent, baseBlockRepairResourceMultiplier,
        // baseCenterBonusCostPercentPer50Hp) sit between int settings; decode() has three
        // readDouble calls at this position.
        buffer.writeDouble(packet.automaticRepairPercent);
        buffer.writeDouble(packet.baseBlockRepairResourceMultiplier);
        buffer.writeDouble(packet.baseCenterBonusCostPercentPer50Hp);
        buffer.m_130130_(packet.beginnerShieldDurationHours);
        buffer.m_130130_(packet.weeklyShieldPeriodDays);
        buffer.m_130130_(packet.normalShieldDurationHours);
        buffer.m_130130_(packet.premiumShieldDurationHours);
        buffer.m_130130_(packet.weeklyShieldLimit);
        buffer.m_130130_(packet.normalShieldWeeklyCost);
        buffer.m_130130_(packet.premiumShieldWeeklyCost);
        buffer.m_130130_(packet.sleepingBagMaximumPerPlayer);
        buffer.m_130130_(packet.sleepingBagCooldownSeconds);
        buffer.m_130130_(packet.woodHammerRepairDurabilityCost);
        buffer.m_130130_(packet.woodHammerUpgradeDurabilityCost);
        buffer.m_130130_(packet.woodHammerActionDurationSeconds);
        buffer.m_130130_(packet.stoneHammerRepairDurabilityCost);
        buffer.m_130130_(packet.stoneHammerUpgradeDurabilityCost);
        buffer.m_130130_(packet.stoneHammerActionDurationSeconds);
        buffer.m_130130_(packet.metalHammerRepairDurabilityCost);
        buffer.m_130130_(packet.metalHammerUpgradeDurabilityCost);
        buffer.m_130130_(packet.metalHammerActionDurationSeconds);
        buffer.m_130130_(packet.concreteHammerRepairDurabilityCost);
        buffer.m_130130_(packet.concreteHammerUpgradeDurabilityCost);
        buffer.m_130130_(packet.concreteHammerActionDurationSeconds);
        // Last value written. decode() ends with the matching m_130242_, so any value appended
        // here needs a trailing read there too.
        buffer.m_130130_(packet.baseCenterHammerRepairHp);
    }

    // Java evaluates constructor arguments left to right, so each read below takes the next value
    // from the buffer in the order encode() wrote it.
    public static S2CRaidConfigSyncPacket decode(FriendlyByteBuf buffer) {
        // The read method in each slot must match the write method in the same slot of encode():
        // readDouble for writeDouble, m_130242_ for m_130130_, and readBoolean for writeBoolean.
        return new S2CRaidConfigSyncPacket(
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readDouble(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readDouble(),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readDouble(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    // Called from the network layer; the settings are applied through enqueueWork, so they change
    // on the main thread rather than the thread that delivered the packet.
    public static void handle(S2CRaidConfigSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // unsafeRunWhenOn runs the inner supplier only on the client distribution. The double
        // lambda keeps the client-only ClientHandler from being referenced on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(packet)));
        // Marked handled at once; this does not wait for the queued work to run.
        context.setPacketHandled(true);
    }

    // Keeps the call into RaidSettings in a class marked for the client only, reachable only
    // through the DistExecutor path in handle().
    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void handle(S2CRaidConfigSyncPacket packet) {
            // Runs on the main client thread via the queue in handle(), and receives the whole
            // record rather than separate values.
            RaidSettings.applyClientValues(packet);
        }
    }
}
