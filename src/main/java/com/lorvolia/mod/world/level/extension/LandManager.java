package com.lorvolia.mod.world.level.extension;

import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CRegisterLandOwnerPacket;
import com.lorvolia.mod.network.packets.S2CRemoveLandOwnerPacket;
import com.lorvolia.mod.network.packets.S2CSyncLandChunkPacket;
import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The land owners of one level and their claims, indexed by chunk. On the server, changes are sent
 * to the level's players; on the client, the packets fill this mirror.
 */
public class LandManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final Level level;
    private final Map<UUID, LandOwner> landOwners = new LinkedHashMap<>();
    /**
     * Claims by the id of the owner holding them; an owner holds at most one claim.
     */
    private final Map<UUID, LandClaim> landClaims = new HashMap<>();
    /**
     * Owner ids of the claims overlapping each chunk, keyed by chunkKey.
     */
    private final Map<Long, Set<UUID>> claimsByChunk = new HashMap<>();
    /**
     * The state as last flushed: what the level saves. Owners edited in place reach it at the
     * next flush.
     */
    private CompoundTag savedState = new CompoundTag();
    private boolean dirty;

    public LandManager(Level level) {
        this.level = level;
    }

    public Collection<LandOwner> getLandOwners() {
        return Collections.unmodifiableCollection(this.landOwners.values());
    }

    public Optional<LandOwner> getLandOwner(UUID id) {
        return Optional.ofNullable(this.landOwners.get(id));
    }

    public Optional<LandOwner> getLandOwnerAt(BlockPos pos) {
        return this.getLandClaimAt(pos).map(claim -> this.landOwners.get(claim.ownerId()));
    }

    /**
     * The first owner, in registration order, that the given player owns.
     */
    public Optional<LandOwner> getBaseOwnedBy(UUID ownerId) {
        return this.landOwners.values().stream()
                .filter(owner -> owner.getOwnerId().equals(ownerId))
                .findFirst();
    }

    public Optional<LandClaim> getLandClaimAt(BlockPos pos) {
        Set<UUID> ids = this.claimsByChunk.get(chunkKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        if (ids != null) {
            for (UUID id : ids) {
                LandClaim claim = this.landClaims.get(id);
                if (claim.contains(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) {
                    return Optional.of(claim);
                }
            }
        }
        return Optional.empty();
    }

    public boolean isLandClaimed(BlockPos pos) {
        return this.getLandClaimAt(pos).isPresent();
    }

    public boolean intersectsLandClaim(BoundingBox box) {
        return this.findIntersectingClaim(box, null) != null;
    }

    /**
     * Registering an id again replaces the owner and keeps its claim. The level's players are
     * sent the owner, and the online players their base waypoints.
     */
    public void registerLandOwner(LandOwner owner) {
        this.landOwners.put(owner.getId(), owner);
        this.dirty = true;
        this.sendToLevelPlayers(new S2CRegisterLandOwnerPacket(owner));
    }

    /**
     * Removes the owner together with its claim.
     */
    public void removeLandOwner(UUID landOwnerId) {
        boolean removed = this.landOwners.remove(landOwnerId) != null;
        removed |= this.unindexClaim(landOwnerId) != null;
        if (removed) {
            this.dirty = true;
            this.sendToLevelPlayers(new S2CRemoveLandOwnerPacket(landOwnerId));
        }
    }

    /**
     * Decided at once: the returned future is already complete. A claim fails when a corner lies
     * outside the world border or it overlaps another owner's claim; an owner's earlier claim is
     * replaced.
     */
    public CompletableFuture<ClaimResult> registerLandClaim(LandClaim claim) {
        BoundingBox box = claim.box();
        ClaimResult result;
        if (!this.level.m_6857_().m_61937_(new BlockPos(box.m_162395_(), box.m_162396_(), box.m_162398_()))
                || !this.level.m_6857_().m_61937_(new BlockPos(box.m_162399_(), box.m_162400_(), box.m_162401_()))) {
            result = ClaimResult.OUT_OF_BOUNDS;
        } else if (this.findIntersectingClaim(box, claim.ownerId()) != null) {
            result = ClaimResult.CLAIMED;
        } else {
            LandClaim previous = this.unindexClaim(claim.ownerId());
            this.indexClaim(claim);
            this.dirty = true;
            if (previous != null) {
                this.syncChunks(previous.box());
            }
            this.syncChunks(box);
            result = ClaimResult.SUCCESS;
        }
        return CompletableFuture.completedFuture(result);
    }

    public void removeLandClaim(UUID landOwnerId) {
        LandClaim claim = this.unindexClaim(landOwnerId);
        if (claim != null) {
            this.dirty = true;
            this.syncChunks(claim.box());
        }
    }

    /**
     * Server side: removes the blocks without drops. Positions in unloaded chunks are skipped.
     */
    public void destroyBlocks(Set<BlockPos> blocks) {
        if (!(this.level instanceof ServerLevel)) {
            return;
        }
        for (BlockPos pos : blocks) {
            if (this.level.m_46805_(pos)) {
                this.level.m_46961_(pos, false);
            }
        }
    }

    /**
     * Writes the current owners and claims into the saved state. Callers flush after editing an
     * owner in place, since the manager cannot see such edits.
     */
    public void flush() {
        this.savedState = this.serializeNBT();
        this.dirty = false;
    }

    /**
     * Flushes changes made through the manager while the tick has time left.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        if (this.dirty && hasTimeLeft.getAsBoolean()) {
            this.flush();
        }
    }

    /**
     * At server start: drops claims without an owner and removes bases whose centre no longer
     * matches them. Bases in unloaded chunks are left for their centre to check.
     */
    public void validateLoadedBases() {
        if (!(this.level instanceof ServerLevel serverLevel)) {
            return;
        }
        for (UUID id : List.copyOf(this.landClaims.keySet())) {
            if (!this.landOwners.containsKey(id)) {
                this.removeLandClaim(id);
            }
        }
        for (LandOwner owner : List.copyOf(this.landOwners.values())) {
            if (owner instanceof LegacyBase base
                    && BaseManager.validate(serverLevel, base) == BaseManager.ValidationResult.INVALID) {
                BaseManager.removeBase(serverLevel, base.getId(), BaseRemovalReason.INVALID_SAVED_DATA);
            }
        }
    }

    /**
     * Payload: the number of claims overlapping the chunk, then for each its owner id, its box
     * (six ints, min then max) and its owner as NBT when known.
     */
    public void writeChunkToBuf(ChunkPos chunkPos, FriendlyByteBuf buf) {
        Set<UUID> ids = this.claimsByChunk.getOrDefault(chunkKey(chunkPos.f_45578_, chunkPos.f_45579_), Set.of());
        buf.m_130130_(ids.size());
        for (UUID id : ids) {
            BoundingBox box = this.landClaims.get(id).box();
            buf.m_130077_(id);
            buf.writeInt(box.m_162395_());
            buf.writeInt(box.m_162396_());
            buf.writeInt(box.m_162398_());
            buf.writeInt(box.m_162399_());
            buf.writeInt(box.m_162400_());
            buf.writeInt(box.m_162401_());
            LandOwner owner = this.landOwners.get(id);
            buf.writeBoolean(owner != null);
            if (owner != null) {
                buf.m_130079_(writeOwner(owner));
            }
        }
    }

    /**
     * Client side: takes the chunk's claims and owners from the payload; claims known in this
     * chunk but missing from it are dropped.
     */
    public void readChunkFromBuf(ChunkPos chunkPos, FriendlyByteBuf buf) {
        Set<UUID> received = new HashSet<>();
        int count = buf.m_130242_();
        for (int i = 0; i < count; i++) {
            UUID id = buf.m_130259_();
            BoundingBox box = new BoundingBox(buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.readInt(), buf.readInt(), buf.readInt());
            if (buf.readBoolean()) {
                LandOwner owner = readOwner(buf.m_130260_());
                if (owner != null) {
                    this.landOwners.put(owner.getId(), owner);
                }
            }
            this.unindexClaim(id);
            this.indexClaim(new LandClaim(box, id));
            received.add(id);
        }
        Set<UUID> known = this.claimsByChunk.get(chunkKey(chunkPos.f_45578_, chunkPos.f_45579_));
        if (known != null) {
            for (UUID id : List.copyOf(known)) {
                if (!received.contains(id)) {
                    this.unindexClaim(id);
                }
            }
        }
    }

    /**
     * The whole live state: "LandOwners" (each {Type, Data}) and "LandClaims".
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        ListTag owners = new ListTag();
        for (LandOwner owner : this.landOwners.values()) {
            owners.add(writeOwner(owner));
        }
        tag.m_128365_("LandOwners", owners);
        ListTag claims = new ListTag();
        for (LandClaim claim : this.landClaims.values()) {
            claims.add(claim.serializeNBT());
        }
        tag.m_128365_("LandClaims", claims);
        return tag;
    }

    /**
     * Replaces the whole state. Owners of an unknown type are skipped.
     */
    public void deserializeNBT(CompoundTag tag) {
        this.landOwners.clear();
        this.landClaims.clear();
        this.claimsByChunk.clear();
        // 10 = compound tags
        for (var ownerTag : tag.m_128437_("LandOwners", 10)) {
            LandOwner owner = readOwner((CompoundTag) ownerTag);
            if (owner != null) {
                this.landOwners.put(owner.getId(), owner);
            }
        }
        for (var claimTag : tag.m_128437_("LandClaims", 10)) {
            this.indexClaim(LandClaim.deserializeNBT((CompoundTag) claimTag));
        }
    }

    CompoundTag save() {
        if (this.dirty) {
            this.flush();
        }
        return this.savedState;
    }

    void load(CompoundTag tag) {
        this.deserializeNBT(tag);
        this.savedState = tag.m_6426_();
        this.dirty = false;
    }

    private static CompoundTag writeOwner(LandOwner owner) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", owner.getType().getRegistryName().toString());
        tag.m_128365_("Data", owner.serializeNBT());
        return tag;
    }

    @Nullable
    private static LandOwner readOwner(CompoundTag tag) {
        LandOwnerType type = LandOwnerTypes.REGISTRY.get().getValue(new ResourceLocation(tag.m_128461_("Type")));
        if (type == null) {
            LOGGER.warn("Skipping land owner of unknown type {}", tag.m_128461_("Type"));
            return null;
        }
        return type.deserializeNBT(tag.m_128469_("Data"));
    }

    @Nullable
    private LandClaim findIntersectingClaim(BoundingBox box, @Nullable UUID ignoredOwnerId) {
        for (int x = box.m_162395_() >> 4; x <= box.m_162399_() >> 4; x++) {
            for (int z = box.m_162398_() >> 4; z <= box.m_162401_() >> 4; z++) {
                Set<UUID> ids = this.claimsByChunk.get(chunkKey(x, z));
                if (ids == null) {
                    continue;
                }
                for (UUID id : ids) {
                    if (!id.equals(ignoredOwnerId) && this.landClaims.get(id).intersects(box)) {
                        return this.landClaims.get(id);
                    }
                }
            }
        }
        return null;
    }

    private void indexClaim(LandClaim claim) {
        this.landClaims.put(claim.ownerId(), claim);
        BoundingBox box = claim.box();
        for (int x = box.m_162395_() >> 4; x <= box.m_162399_() >> 4; x++) {
            for (int z = box.m_162398_() >> 4; z <= box.m_162401_() >> 4; z++) {
                this.claimsByChunk.computeIfAbsent(chunkKey(x, z), key -> new HashSet<>()).add(claim.ownerId());
            }
        }
    }

    @Nullable
    private LandClaim unindexClaim(UUID landOwnerId) {
        LandClaim claim = this.landClaims.remove(landOwnerId);
        if (claim != null) {
            BoundingBox box = claim.box();
            for (int x = box.m_162395_() >> 4; x <= box.m_162399_() >> 4; x++) {
                for (int z = box.m_162398_() >> 4; z <= box.m_162401_() >> 4; z++) {
                    Set<UUID> ids = this.claimsByChunk.get(chunkKey(x, z));
                    if (ids != null && ids.remove(landOwnerId) && ids.isEmpty()) {
                        this.claimsByChunk.remove(chunkKey(x, z));
                    }
                }
            }
        }
        return claim;
    }

    /**
     * Server side: resends the claim data of every loaded chunk the box covers to the players
     * tracking it. Unloaded chunks are sent when a player starts watching them.
     */
    private void syncChunks(BoundingBox box) {
        if (!(this.level instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int x = box.m_162395_() >> 4; x <= box.m_162399_() >> 4; x++) {
            for (int z = box.m_162398_() >> 4; z <= box.m_162401_() >> 4; z++) {
                LevelChunk chunk = serverLevel.m_7726_().m_7131_(x, z);
                if (chunk == null) {
                    continue;
                }
                ChunkPos chunkPos = new ChunkPos(x, z);
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                try {
                    this.writeChunkToBuf(chunkPos, buf);
                    byte[] bytes = new byte[buf.readableBytes()];
                    buf.readBytes(bytes);
                    PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.TRACKING_CHUNK.with(() -> chunk),
                            new S2CSyncLandChunkPacket(chunkPos, bytes));
                } finally {
                    buf.release();
                }
            }
        }
    }

    private void sendToLevelPlayers(Object packet) {
        if (this.level instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
            // A new or removed owner changes its members' base waypoints.
            BaseWaypointSync.syncAll(serverLevel.m_142572_());
        }
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    public enum ClaimResult {
        SUCCESS,
        OUT_OF_BOUNDS,
        CLAIMED
    }
}
