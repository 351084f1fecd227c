/*
 * Keeps at most one mail box location per player, plus an index from each location back to its
 * owner, in the overworld's saved data so one record covers every dimension. Placement code asks
 * canPlace or register, and breaking a mail box calls removeAt. Each change is pushed to the
 * affected player by sync as a single has-a-mail-box flag. Before canPlace or sync answers, the
 * owner's entry is checked against the world and dropped if its chunk is loaded and the block
 * there is no longer the mail box block.
 */
package com.lorvolia.mod.data;

import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CMailBoxStatusPacket;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.PacketDistributor;

public final class MailBoxData extends SavedData {
    private static final String DATA_NAME = "mail_boxes";
    private static final String ENTRIES_TAG = "Entries";

    /**
     * Both maps describe the same entries and must change together. add and removeAt keep them in
     * step, one keyed by owner and the other by dimension plus packed position.
     */
    private final Map<UUID, Entry> entriesByOwner = new HashMap<>();
    private final Map<PositionKey, UUID> ownersByPosition = new HashMap<>();

    public static MailBoxData get(MinecraftServer server) {
        // The record always lives in the overworld's data storage, whatever dimension the mail
        // boxes are in.
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is missing");
        }
        // Returns the stored instance, reading it with load the first time, or creating an empty
        // one when nothing is saved yet.
        return overworld.m_8895_().m_164861_(
                MailBoxData::load,
                MailBoxData::new,
                DATA_NAME
        );
    }

    public static MailBoxData load(CompoundTag tag) {
        MailBoxData data = new MailBoxData();
        ListTag entries = tag.m_128437_(ENTRIES_TAG, 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entryTag = entries.m_128728_(i);
            // Entries missing the owner id, the dimension string or the packed position are
            // skipped rather than failing the whole load.
            if (entryTag.m_128403_("Owner")
                    && entryTag.m_128425_("Dimension", 8)
                    && entryTag.m_128425_("Position", 4)) {
                // Goes through add so the position index is rebuilt alongside the owner map.
                data.add(new Entry(
                        entryTag.m_128342_("Owner"),
                        new ResourceLocation(entryTag.m_128461_("Dimension")),
                        BlockPos.m_122022_(entryTag.m_128454_("Position"))
                ));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        for (Entry entry : this.entriesByOwner.values()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("Owner", entry.owner());
            entryTag.m_128359_("Dimension", entry.dimension().toString());
            // The position is stored as one packed long and unpacked with the matching call in
            // load.
            entryTag.m_128356_("Position", entry.position().m_121878_());
            entries.add(entryTag);
        }
        tag.m_128365_(ENTRIES_TAG, entries);
        return tag;
    }

    public boolean canPlace(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos) {
        pruneIfLoadedAndMissing(player.f_8924_, player.m_142081_());
        Entry existing = this.entriesByOwner.get(player.m_142081_());
        // A player with no entry may place anywhere; one who already has a mail box may only place
        // at that same spot. For example, an overworld entry at 10,64,10 accepts 10,64,10 again
        // but rejects 11,64,10.
        return existing == null || existing.matches(dimension.m_135782_(), pos);
    }

    public boolean register(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos) {
        if (!canPlace(player, dimension, pos)) {
            return false;
        }
        // canPlace may have pruned, so the entry is read again. If it already matches this spot,
        // nothing is added and the call still returns true.
        Entry existing = this.entriesByOwner.get(player.m_142081_());
        if (existing == null) {
            // Stores the immutable form of the position, so a mutable position passed in cannot
            // change the stored entry later.
            add(new Entry(player.m_142081_(), dimension.m_135782_(), pos.m_7949_()));
            // Marks the record for saving, then tells the player they now own a mail box.
            m_77762_();
            sync(player);
        }
        return true;
    }

    public void removeAt(MinecraftServer server, ResourceKey<Level> dimension, BlockPos pos) {
        // The lookup key must be built exactly as add builds it: the dimension's location plus the
        // packed position.
        PositionKey key = new PositionKey(dimension.m_135782_(), pos.m_121878_());
        UUID owner = this.ownersByPosition.remove(key);
        if (owner != null) {
            this.entriesByOwner.remove(owner);
            m_77762_();
            // Only an online owner is sent the new status here.
            ServerPlayer player = server.m_6846_().m_11259_(owner);
            if (player != null) {
                sync(player);
            }
        }
    }

    public void sync(ServerPlayer player) {
        // Pruning first makes the flag match the block actually in the world whenever its chunk is
        // loaded.
        pruneIfLoadedAndMissing(player.f_8924_, player.m_142081_());
        PacketChannel.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new S2CMailBoxStatusPacket(this.entriesByOwner.containsKey(player.m_142081_()))
        );
    }

    /** Drops the owner's entry when its chunk is loaded and the mail box block is no longer there. */
    private void pruneIfLoadedAndMissing(MinecraftServer server, UUID owner) {
        Entry entry = this.entriesByOwner.get(owner);
        if (entry == null) {
            return;
        }
        // The entry stores a plain location, so it is turned back into a level key to find the
        // level.
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
        ServerLevel level = server.m_129880_(dimension);
        // An unknown dimension or an unloaded chunk leaves the entry alone, because the block
        // cannot be checked without loading it.
        if (level == null || !level.m_46805_(entry.position())) {
            return;
        }
        if (!level.m_8055_(entry.position()).m_60713_(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get())) {
            // removeAt clears both maps, marks the data dirty and notifies the owner if they are
            // online.
            removeAt(server, dimension, entry.position());
        }
    }

    private void add(Entry entry) {
        // Replacing an owner's entry first drops the index of the old position, so no stale
        // position still points at this owner.
        Entry old = this.entriesByOwner.put(entry.owner(), entry);
        if (old != null) {
            this.ownersByPosition.remove(new PositionKey(old.dimension(), old.position().m_121878_()));
        }
        this.ownersByPosition.put(new PositionKey(entry.dimension(), entry.position().m_121878_()), entry.owner());
    }

    private record Entry(UUID owner, ResourceLocation dimension, BlockPos position) {
        boolean matches(ResourceLocation dimension, BlockPos position) {
            return this.dimension.equals(dimension) && this.position.equals(position);
        }
    }

    /**
     * Holding the position as a packed long gives the record plain-value equality and hashing for
     * map lookups.
     */
    private record PositionKey(ResourceLocation dimension, long position) {
    }
}
