/*
 * Runs the server-side life of a single roaming trader, from picking and announcing a spot to
 * placing the entity, plus the chat messages and API events for its arrival, death and departure.
 * attemptHourlySpawn picks a random outdoor column inside a fixed rectangle clipped to the world
 * border and stores it as a pending spawn. It then broadcasts the coordinates and calls
 * tickPendingSpawn. Each later call to tickPendingSpawn searches outward from the stored column
 * until spawnAt succeeds or the lifetime runs out. All state lives in one CustomTraderSavedData
 * record reached through getData. The entity itself calls register, unregister, postDespawned and
 * announceKilled.
 */
package com.lorvolia.mod.world.entity.trader;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.trader.CustomTraderAnnouncedEvent;
import com.lorvolia.mod.api.event.trader.CustomTraderDespawnedEvent;
import com.lorvolia.mod.api.event.trader.CustomTraderKilledEvent;
import com.lorvolia.mod.api.event.trader.CustomTraderSpawnedEvent;
import com.lorvolia.mod.api.event.trader.TraderDespawnReason;
import com.lorvolia.mod.api.event.trader.TraderKillerType;
import com.lorvolia.mod.api.event.trader.TraderOfferSnapshot;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.grenade.Grenade;
import com.lorvolia.mod.world.event.ServerAnnouncementManager;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

public final class CustomTraderManager {
    /**
     * Key passed to getData together with the load and create factories; a different value would
     * look up a different record.
     */
    private static final String DATA_NAME = "custom_traders";
    /**
     * After this many random columns fail isValidPosition, findAnnouncementPosition gives up and
     * the hourly spawn is cancelled.
     */
    private static final int SPAWN_LOCATION_ATTEMPTS = 16;
    /**
     * Rings 0 through 8 around the announced column cover a 17 by 17 square, 289 columns in all.
     */
    private static final int SPAWN_SEARCH_RADIUS = 8;
    /**
     * Fixed rectangle for announcement columns; createRandomCandidate narrows it further to the
     * world border.
     */
    public static final int TRADER_MIN_X = -1918;
    public static final int TRADER_MAX_X = 2046;
    public static final int TRADER_MIN_Z = -2046;
    public static final int TRADER_MAX_Z = 2174;
    /**
     * A one-element set, so attemptHourlySpawn's loop visits at most one level.
     */
    private static final Set<ResourceKey<Level>> ALLOWED_DIMENSIONS = Set.of(Level.f_46428_);

    /**
     * True only when spawning is enabled and the non-expired trader count is below the configured
     * maximum; counting also prunes expired entries, so this check can mark the data dirty. It
     * does not look at a pending spawn; attemptHourlySpawn checks that itself.
     */
    public static boolean isHourlySpawnAvailable(MinecraftServer server, long now) {
        return Configuration.SERVER_CONFIG.allowSpawningCustomTrader.get()
                && getData(server.m_129783_()).getActiveCount(now) < Configuration.SERVER_CONFIG.customTraderMaxActive.get();
    }

    /**
     * Returns false without touching state while another spawn is pending. Otherwise the first
     * allowed level that yields a valid column becomes the pending spawn and returns true, even if
     * the entity is not placed yet.
     */
    public static boolean attemptHourlySpawn(MinecraftServer server, long now) {
        CustomTraderSavedData data = getData(server.m_129783_());
        if (data.hasPendingSpawn()) {
            return false;
        }

        for (ResourceKey<Level> dimension : ALLOWED_DIMENSIONS) {
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) {
                continue;
            }

            BlockPos candidate = findAnnouncementPosition(level);
            if (candidate == null) {
                continue;
            }

            // The lifetime runs from the announcement, not from the actual spawn: 30 minutes gives
            // now + 1,800,000 ms.
            long despawnTimestamp = now + TimeUnit.MINUTES.toMillis(
                    Configuration.SERVER_CONFIG.customTraderLifetimeMinutes.get()
            );
            // Passing now as the announcement time keeps tickPendingSpawn's unannounced branch
            // from posting the announced event a second time.
            data.setPendingSpawn(level.m_46472_().m_135782_(), candidate.m_123341_(), candidate.m_123343_(), now, despawnTimestamp);
            server.m_129783_().m_8895_().m_78151_();
            announceSpawn(server, candidate, data.getPendingSpawn());
            // Immediate first attempt; if the chunk is not loaded it returns early, and later
            // calls retry.
            tickPendingSpawn(server, now);
            return true;
        }

        // Reached when the level is missing or all 16 candidates were rejected.
        Addons.LOGGER.info("Custom trader hourly spawn cancelled: no valid outdoor position found");
        return false;
    }

    /**
     * Does nothing without a pending spawn. Expiry is checked before any search, so a trader that
     * never found a spot is dropped and its departure announced. A failed search leaves the
     * pending spawn in place, and the next call repeats it in full.
     */
    public static void tickPendingSpawn(MinecraftServer server, long now) {
        CustomTraderSavedData data = getData(server.m_129783_());
        CustomTraderSavedData.PendingSpawn pending = data.getPendingSpawn();
        if (pending == null) {
            return;
        }

        // The despawn event carries the stored x and z with Y set to 0, because no height is
        // stored for a pending spawn.
        if (pending.expiresAt() <= now) {
            data.clearPendingSpawn();
            server.m_129783_().m_8895_().m_78151_();
            announceDeparture(server);
            AddonsEventDispatcher.post(new CustomTraderDespawnedEvent(
                    server,
                    pending.traderUuid(),
                    ResourceKey.m_135785_(Registry.f_122819_, pending.dimension()),
                    new BlockPos(pending.x(), 0, pending.z()),
                    TraderDespawnReason.LIFETIME_EXPIRED
            ));
            return;
        }

        // A stored announcement time of zero or less counts as not yet announced. The event is
        // posted here, but no chat message is sent.
        if (pending.announcedAt() <= 0L) {
            data.markPendingAnnounced(now);
            // PendingSpawn is a snapshot built from the fields, so it must be read again to see
            // the new announcement time.
            pending = data.getPendingSpawn();
            server.m_129783_().m_8895_().m_78151_();
            postAnnounced(server, pending);
        }

        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, pending.dimension());
        ServerLevel level = server.m_129880_(dimension);
        if (level == null) {
            return;
        }

        // Wait until the announced chunk is loaded
        if (level.m_7726_().m_7131_(pending.x() >> 4, pending.z() >> 4) == null) {
            return;
        }

        // Search outward in square rings around the announced position
        for (int radius = 0; radius <= SPAWN_SEARCH_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Keeps only the outer edge of each square: radius 0 is the centre alone,
                    // radius 1 keeps 8 of 9 cells and radius 8 keeps 64 of 289. Inner cells were
                    // already tried at smaller radii.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }
                    int x = pending.x() + dx;
                    int z = pending.z() + dz;
                    // A ring can cross chunk borders, so each column's chunk is checked on its
                    // own; columns in unloaded chunks are skipped, not loaded.
                    if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) {
                        continue;
                    }

                    BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
                    if (!isValidPosition(level, pos)) {
                        continue;
                    }

                    // The first column that both passes validation and accepts the entity ends the
                    // search and clears the pending spawn.
                    if (spawnAt(server, level, data, pos, pending)) {
                        data.clearPendingSpawn();
                        server.m_129783_().m_8895_().m_78151_();
                        return;
                    }
                }
            }
        }
    }

    @Nullable
    private static BlockPos findAnnouncementPosition(ServerLevel level) {
        for (int attempt = 0; attempt < SPAWN_LOCATION_ATTEMPTS; attempt++) {
            BlockPos candidate = createRandomCandidate(level);
            if (candidate == null) {
                return null;
            }

            // Block coordinates shifted right by 4 give chunk coordinates with floor division: x =
            // 17 is chunk 1 and x = -1 is chunk -1.
            level.m_6325_(candidate.m_123341_() >> 4, candidate.m_123343_() >> 4);
            BlockPos pos = new BlockPos(
                    candidate.m_123341_(),
                    level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, candidate.m_123341_(), candidate.m_123343_()),
                    candidate.m_123343_()
            );
            if (isValidPosition(level, pos)) {
                return pos;
            }
        }

        return null;
    }

    /**
     * Every failure returns false before registration, so tickPendingSpawn simply moves to the
     * next column. On success the trader is registered and a spawned event is posted with a
     * snapshot of each current offer.
     */
    private static boolean spawnAt(MinecraftServer server, ServerLevel level, CustomTraderSavedData data, BlockPos pos, CustomTraderSavedData.PendingSpawn pending) {
        CustomTraderEntity trader = AddonEntityTypes.CUSTOM_TRADER.get().m_20615_(level);
        if (trader == null) {
            return false;
        }

        // Adding 0.5 centres the entity on the block; the yaw is random from 0 up to 360 degrees.
        trader.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, level.f_46441_.nextFloat() * 360.0F, 0.0F);
        // Either rejection abandons this column before initialization, so the pending identity and
        // times stay unchanged for the next try.
        if (!level.m_45786_(trader) || level.m_46855_(trader.m_142469_())) {
            return false;
        }

        // Reusing the pending UUID and times ties the spawned entity to the id and expiry already
        // sent in the announced event.
        trader.initializeCustomTrader(pending.traderUuid(), pending.announcedAt(), pending.expiresAt());
        if (!level.m_7967_(trader)) {
            return false;
        }

        // The despawn timestamp comes from the entity after initialization, so getActiveCount
        // keeps counting it until that time passes.
        data.register(trader.m_142081_(), trader.getDespawnTimestamp());
        AddonsEventDispatcher.post(new CustomTraderSpawnedEvent(
                server,
                trader.m_142081_(),
                level.m_46472_(),
                pos,
                trader.getDespawnTimestamp(),
                trader.m_6616_().stream()
                        .map(offer -> new TraderOfferSnapshot(
                                Registry.f_122827_.m_7981_(offer.m_45368_().m_41720_()),
                                offer.m_45368_().m_41613_(),
                                offer.m_45352_().m_41613_(),
                                offer.m_45373_()
                        ))
                        .toList(),
                trader.getAnnouncementTimestamp()
        ));
        Addons.LOGGER.info("Spawned custom trader {} at {} {}", trader.m_142081_(), level.m_46472_().m_135782_(), pos);
        return true;
    }

    /**
     * Broadcasts the column's x and z in red, then posts the announced event.
     */
    private static void announceSpawn(MinecraftServer server, BlockPos pos, CustomTraderSavedData.PendingSpawn pending) {
        MutableComponent message = new TranslatableComponent("message.custom_trader_spawn", pos.m_123341_(), pos.m_123343_()).m_130940_(ChatFormatting.RED);
        broadcast(server, message);
        postAnnounced(server, pending);
    }

    /**
     * Shared by the first announcement and by tickPendingSpawn's late announcement for a pending
     * spawn whose stored announcement time is zero or less.
     */
    private static void postAnnounced(MinecraftServer server, CustomTraderSavedData.PendingSpawn pending) {
        AddonsEventDispatcher.post(new CustomTraderAnnouncedEvent(
                server,
                pending.traderUuid(),
                ResourceKey.m_135785_(Registry.f_122819_, pending.dimension()),
                pending.x(),
                pending.z(),
                pending.announcedAt(),
                pending.expiresAt()
        ));
    }

    public static void announceDeparture(MinecraftServer server) {
        MutableComponent message = new TranslatableComponent("message.custom_trader_departure").m_130940_(ChatFormatting.RED);
        broadcast(server, message);
    }

    /**
     * Works only in server levels. Killer fields start as UNKNOWN, null or "Unknown" and are
     * filled in only when an attacker is found. A player gets weapon details, another entity gets
     * its type and name, and no attacker gets the unknown message.
     */
    public static void announceKilled(CustomTraderEntity trader, DamageSource source) {
        if (!(trader.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        MinecraftServer server = serverLevel.m_142572_();
        Entity attacker = resolveAttacker(trader, source);
        MutableComponent message;
        TraderKillerType killerType = TraderKillerType.UNKNOWN;
        UUID killerUuid = null;
        ResourceLocation killerEntityType = null;
        String killerName = "Unknown";
        ResourceLocation weaponItem = null;
        String weaponName = "";
        boolean weaponlessAttack = false;
        // Example: a player holding a sword gives a weapon id and its name with weaponlessAttack
        // false. A player holding something that fails isWeapon gets an empty stack, so the weapon
        // name is "Fists" and the hand message is used.
        if (attacker instanceof Player player) {
            ItemStack weapon = resolvePlayerWeapon(source, player);
            killerType = TraderKillerType.PLAYER;
            killerUuid = player.m_142081_();
            killerEntityType = Registry.f_122826_.m_7981_(player.m_6095_());
            killerName = player.m_5446_().getString();
            weaponlessAttack = weapon.m_41619_();
            if (!weaponlessAttack) {
                weaponItem = Registry.f_122827_.m_7981_(weapon.m_41720_());
                weaponName = weapon.m_41786_().getString();
            } else {
                weaponName = "Fists";
            }
            message = weapon.m_41619_()
                    ? new TranslatableComponent("message.custom_trader_killed_player_hand", player.m_5446_())
                    : new TranslatableComponent("message.custom_trader_killed_player_item", player.m_5446_(), weapon.m_41786_());
        } else if (attacker != null) {
            killerType = TraderKillerType.ENTITY;
            killerUuid = attacker.m_142081_();
            killerEntityType = Registry.f_122826_.m_7981_(attacker.m_6095_());
            killerName = attacker.m_5446_().getString();
            message = new TranslatableComponent("message.custom_trader_killed_entity", attacker.m_5446_());
        } else {
            message = new TranslatableComponent("message.custom_trader_killed_unknown");
        }

        broadcast(server, message.m_6881_().m_130940_(ChatFormatting.RED));
        AddonsEventDispatcher.post(new CustomTraderKilledEvent(
                server,
                trader.m_142081_(),
                serverLevel.m_46472_(),
                trader.m_142538_(),
                killerType,
                killerUuid,
                killerEntityType,
                killerName,
                weaponItem,
                weaponName,
                weaponlessAttack
        ));
    }

    @Nullable
    private static Entity resolveAttacker(CustomTraderEntity trader, DamageSource source) {
        Entity directAttacker = source.m_7639_();
        if (directAttacker != null) {
            return directAttacker;
        }
        return trader.m_21232_();
    }

    /**
     * Grenade damage is credited to the grenade's item whatever the player holds. Otherwise the
     * held item counts only if isWeapon accepts it, and the empty stack stands for bare hands.
     */
    private static ItemStack resolvePlayerWeapon(DamageSource source, Player player) {
        if (source.m_7640_() instanceof Grenade grenade) {
            return new ItemStack(grenade.asItem());
        }

        ItemStack heldItem = player.m_21205_();
        return isWeapon(heldItem) ? heldItem : ItemStack.f_41583_;
    }

    /**
     * Accepts projectile weapons, or items whose main-hand attribute modifiers include the checked
     * attribute.
     */
    private static boolean isWeapon(ItemStack itemStack) {
        return itemStack.m_41720_() instanceof ProjectileWeaponItem
                || itemStack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
    }

    /**
     * Claims the priority announcement slot with the current wall-clock time before sending. One
     * random UUID is shared by every recipient of this broadcast.
     */
    private static void broadcast(MinecraftServer server, Component message) {
        ServerAnnouncementManager.claimPriorityAnnouncementSlot(System.currentTimeMillis());
        UUID systemId = UUID.randomUUID();
        server.m_6846_().m_11314_().forEach(player -> player.m_9146_(message, ChatType.SYSTEM, systemId));
    }

    @Nullable
    private static BlockPos createRandomCandidate(ServerLevel level) {
        WorldBorder border = level.m_6857_();
        int minX = Math.max(TRADER_MIN_X, (int) Math.ceil(border.m_61955_()) + 1);
        int maxX = Math.min(TRADER_MAX_X, (int) Math.floor(border.m_61957_()) - 1);
        int minZ = Math.max(TRADER_MIN_Z, (int) Math.ceil(border.m_61956_()) + 1);
        int maxZ = Math.min(TRADER_MAX_Z, (int) Math.floor(border.m_61958_()) - 1);
        if (minX > maxX || minZ > maxZ) {
            return null;
        }

        return new BlockPos(
                randomCoordinate(level, minX, maxX),
                0,
                randomCoordinate(level, minZ, maxZ)
        );
    }

    private static int randomCoordinate(ServerLevel level, int minimum, int maximum) {
        // Both bounds are inclusive, and long arithmetic keeps the span from overflowing int.
        // Example: -999 to 999 is a span of 1999, and the floor of a random value in [0, 1) times
        // 1999 gives 0 to 1998, so results fall between -999 and 999.
        return minimum + (int) Math.floor(level.f_46441_.nextDouble() * ((long) maximum - minimum + 1L));
    }

    /**
     * The column must be inside the border. The standing block and the one above must pass the
     * first three checks. The block below must hold no fluid, be outside the two tags and the
     * listed blocks, and pass the upward-face check. Finally, neither body block may hold fluid.
     */
    private static boolean isValidPosition(ServerLevel level, BlockPos pos) {
        if (!level.m_6857_().m_61937_(pos)) {
            return false;
        }

        if (!level.m_45527_(pos) || !level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) {
            return false;
        }

        BlockPos belowPos = pos.m_7495_();
        BlockState below = level.m_8055_(belowPos);
        if (!below.m_60819_().m_76178_()
                || below.m_204336_(BlockTags.f_13035_)
                || below.m_204336_(BlockTags.f_13106_)
                || !below.m_60783_(level, belowPos, Direction.UP)
                || below.m_60713_(Blocks.f_50083_)
                || below.m_60713_(Blocks.f_50084_)
                || below.m_60713_(Blocks.f_50128_)
                || below.m_60713_(Blocks.f_50450_)
                || below.m_60713_(Blocks.f_50683_)
                || below.m_60713_(Blocks.f_50684_)
                || below.m_60713_(Blocks.f_152499_)) {
            return false;
        }

        return level.m_6425_(pos).m_76178_() && level.m_6425_(pos.m_7494_()).m_76178_();
    }

    /**
     * Both act only in server levels; re-registering with an unchanged timestamp does not mark the
     * data dirty.
     */
    public static void unregister(CustomTraderEntity trader) {
        if (trader.f_19853_ instanceof ServerLevel level) {
            getData(level.m_142572_().m_129783_()).unregister(trader.m_142081_());
        }
    }

    public static void register(CustomTraderEntity trader) {
        if (trader.f_19853_ instanceof ServerLevel level) {
            getData(level.m_142572_().m_129783_()).register(trader.m_142081_(), trader.getDespawnTimestamp());
        }
    }

    /**
     * Reports the entity's current position, unlike the expiry in tickPendingSpawn, which uses the
     * stored column with Y 0.
     */
    public static void postDespawned(CustomTraderEntity trader, TraderDespawnReason reason) {
        if (trader.f_19853_ instanceof ServerLevel level) {
            AddonsEventDispatcher.post(new CustomTraderDespawnedEvent(
                    level.m_142572_(),
                    trader.m_142081_(),
                    level.m_46472_(),
                    trader.m_142538_(),
                    reason
            ));
        }
    }

    /**
     * Returns the stored record or creates a new one under DATA_NAME. Every caller passes the same
     * server level, so one record is shared across all dimensions.
     */
    private static CustomTraderSavedData getData(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(CustomTraderSavedData::load, CustomTraderSavedData::new, DATA_NAME);
    }
}
