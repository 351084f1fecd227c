/*
 * Keeps corpse deathpoint removals and sends them as S2CCorpseDeathpointRemovalPacket entries.
 * removeOrQueue sends at once to an online owner and otherwise stores the entry under the owner's
 * UUID until deliver drains it. track remembers a corpse with its owner, dimension, position and
 * despawn time; complete or the expiry pass in tick drops it and routes its stored location
 * through removeOrQueue. Each public static entry point returns early unless Addons.isEnabled(),
 * and both maps are written by m_7176_ and read back by load.
 */
package com.lorvolia.mod.data;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CCorpseDeathpointRemovalPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.network.PacketDistributor;

public final class CorpseDeathpointSavedData extends SavedData {

    private static final String DATA_NAME = "corpse_deathpoints";

    private final Map<UUID, List<S2CCorpseDeathpointRemovalPacket.Entry>> pending = new HashMap<>();
    private final Map<UUID, TrackedCorpse> trackedCorpses = new HashMap<>();
    /**
     * Not saved, so after load it starts at zero and the first tick always runs the expiry pass.
     */
    private long nextExpiryCheck;

    public static CorpseDeathpointSavedData get(MinecraftServer server) {
        // Fetches or creates the instance stored under DATA_NAME, using load for existing data and
        // the no-argument constructor otherwise.
        DimensionDataStorage storage = server.m_129783_().m_8895_();
        return storage.m_164861_(CorpseDeathpointSavedData::load, CorpseDeathpointSavedData::new, DATA_NAME);
    }

    public static void removeOrQueue(MinecraftServer server, UUID owner, ResourceLocation dimension, BlockPos position) {
        if (!Addons.isEnabled()) return;
        BlockPos stable = position.m_7949_();
        S2CCorpseDeathpointRemovalPacket.Entry entry = new S2CCorpseDeathpointRemovalPacket.Entry(dimension, stable);
        // A non-null lookup gets the entry immediately and nothing is stored; only a null lookup
        // queues it and calls m_77762_.
        ServerPlayer player = server.m_6846_().m_11259_(owner);
        if (player != null) {
            send(player, List.of(entry));
            return;
        }

        CorpseDeathpointSavedData data = get(server);
        data.pending.computeIfAbsent(owner, ignored -> new ArrayList<>()).add(entry);
        data.m_77762_();
    }

    public static void deliver(ServerPlayer player) {
        if (!Addons.isEnabled()) return;
        CorpseDeathpointSavedData data = get(player.f_8924_);
        // Removing the list before sending means each queued entry is sent at most once; the list
        // passed on is an immutable copy.
        List<S2CCorpseDeathpointRemovalPacket.Entry> entries = data.pending.remove(player.m_142081_());
        if (entries == null || entries.isEmpty()) return;
        send(player, List.copyOf(entries));
        data.m_77762_();
    }

    public static void track(MinecraftServer server, UUID corpseId, UUID owner, ResourceLocation dimension, BlockPos position, long despawnTimestamp) {
        if (!Addons.isEnabled()) return;
        CorpseDeathpointSavedData data = get(server);
        data.trackedCorpses.put(corpseId, new TrackedCorpse(owner, dimension, position.m_7949_(), despawnTimestamp));
        data.m_77762_();
    }

    public static void complete(MinecraftServer server, UUID corpseId, UUID owner, ResourceLocation dimension, BlockPos position) {
        if (!Addons.isEnabled()) return;
        CorpseDeathpointSavedData data = get(server);
        // A tracked corpse's stored owner and location win over the arguments; the arguments are
        // used only when the id is not tracked, such as after it already expired.
        TrackedCorpse tracked = data.trackedCorpses.remove(corpseId);
        if (tracked != null) {
            data.m_77762_();
            removeOrQueue(server, tracked.owner(), tracked.dimension(), tracked.position());
            return;
        }
        removeOrQueue(server, owner, dimension, position);
    }

    public static void tick(MinecraftServer server) {
        if (!Addons.isEnabled()) return;
        CorpseDeathpointSavedData data = get(server);
        long now = System.currentTimeMillis();
        // Limits the pass to once per 1000 ms of wall-clock time; despawnTimestamp is compared
        // with System.currentTimeMillis, so it is in epoch milliseconds.
        if (now < data.nextExpiryCheck) return;
        data.nextExpiryCheck = now + 1000L;

        // Expired entries are collected first and removed in a second loop, since removing from
        // the map while iterating its entrySet would throw ConcurrentModificationException.
        List<Map.Entry<UUID, TrackedCorpse>> expired = new ArrayList<>();
        for (Map.Entry<UUID, TrackedCorpse> entry : data.trackedCorpses.entrySet()) {
            if (now >= entry.getValue().despawnTimestamp()) expired.add(entry);
        }
        // m_77762_ is reached only when at least one corpse expired.
        if (expired.isEmpty()) return;

        for (Map.Entry<UUID, TrackedCorpse> entry : expired) {
            data.trackedCorpses.remove(entry.getKey());
            TrackedCorpse corpse = entry.getValue();
            removeOrQueue(server, corpse.owner(), corpse.dimension(), corpse.position());
        }
        data.m_77762_();
    }

    private static void send(ServerPlayer player, List<S2CCorpseDeathpointRemovalPacket.Entry> entries) {
        PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                new S2CCorpseDeathpointRemovalPacket(entries));
    }

    public static CorpseDeathpointSavedData load(CompoundTag tag) {
        CorpseDeathpointSavedData data = new CorpseDeathpointSavedData();
        // Owner groups without an Owner UUID are skipped, removals whose Dimension does not parse
        // are dropped, and a group left empty is not stored.
        ListTag owners = tag.m_128437_("Owners", 10);
        for (int ownerIndex = 0; ownerIndex < owners.size(); ownerIndex++) {
            CompoundTag ownerTag = owners.m_128728_(ownerIndex);
            if (!ownerTag.m_128403_("Owner")) continue;
            List<S2CCorpseDeathpointRemovalPacket.Entry> entries = new ArrayList<>();

            ListTag removals = ownerTag.m_128437_("Removals", 10);
            for (int i = 0; i < removals.size(); i++) {
                CompoundTag removal = removals.m_128728_(i);
                ResourceLocation dimension = ResourceLocation.m_135820_(removal.m_128461_("Dimension"));
                if (dimension != null) entries.add(new S2CCorpseDeathpointRemovalPacket.Entry(dimension, BlockPos.m_122022_(removal.m_128454_("Position"))));
            }
            if (!entries.isEmpty()) data.pending.put(ownerTag.m_128342_("Owner"), entries);
        }

        ListTag tracked = tag.m_128437_("TrackedCorpses", 10);
        for (int i = 0; i < tracked.size(); i++) {
            CompoundTag corpse = tracked.m_128728_(i);
            ResourceLocation dimension = ResourceLocation.m_135820_(corpse.m_128461_("Dimension"));
            // A corpse missing CorpseId or Owner, or with an unparseable Dimension, is skipped
            // instead of failing the whole load.
            if (!corpse.m_128403_("CorpseId") || !corpse.m_128403_("Owner") || dimension == null) continue;
            data.trackedCorpses.put(corpse.m_128342_("CorpseId"), new TrackedCorpse(corpse.m_128342_("Owner"), dimension,
                    BlockPos.m_122022_(corpse.m_128454_("Position")), corpse.m_128454_("DespawnTimestamp")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag owners = new ListTag();
        pending.forEach((owner, entries) -> {
            CompoundTag ownerTag = new CompoundTag();
            ownerTag.m_128362_("Owner", owner);
            ListTag removals = new ListTag();
            for (S2CCorpseDeathpointRemovalPacket.Entry entry : entries) {
                CompoundTag removal = new CompoundTag();
                removal.m_128359_("Dimension", entry.dimension().toString());
                removal.m_128356_("Position", entry.position().m_121878_());
                removals.add(removal);
            }
            ownerTag.m_128365_("Removals", removals);
            owners.add(ownerTag);
        });
        tag.m_128365_("Owners", owners);

        ListTag tracked = new ListTag();
        trackedCorpses.forEach((corpseId, corpse) -> {
            CompoundTag corpseTag = new CompoundTag();
            corpseTag.m_128362_("CorpseId", corpseId);
            corpseTag.m_128362_("Owner", corpse.owner());
            corpseTag.m_128359_("Dimension", corpse.dimension().toString());
            corpseTag.m_128356_("Position", corpse.position().m_121878_());
            corpseTag.m_128356_("DespawnTimestamp", corpse.despawnTimestamp());
            tracked.add(corpseTag);
        });
        tag.m_128365_("TrackedCorpses", tracked);
        return tag;
    }

    private record TrackedCorpse(UUID owner, ResourceLocation dimension, BlockPos position, long despawnTimestamp) {
    }
}
