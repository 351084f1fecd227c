/*
 * Ties a box of blocks to the id of the land owner claiming it. The claim can be stored two ways:
 * a codec that writes the id as text, or an NBT compound of six integer bounds plus the id.
 */
package com.lorvolia.mod.world.level.extension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public record LandClaim(BoundingBox box, UUID landOwnerId) {
    private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

    /**
     * The codec's field names differ from the NBT keys, so data written in one format cannot be
     * read by the other.
     */
    public static final Codec<LandClaim> CODEC = RecordCodecBuilder.create(instance -> instance
        .group(
            BoundingBox.f_162354_.fieldOf("boundingBox").forGetter(LandClaim::boundingBox),
            UUID_CODEC.fieldOf("ownerId").forGetter(LandClaim::ownerId))
        .apply(instance, LandClaim::new));

    public BoundingBox boundingBox() {
        return box;
    }

    public UUID ownerId() {
        return landOwnerId;
    }

    /**
     * Bounds are inclusive on both ends, so a box spanning x 0 to 15 contains x = 15 but not x =
     * 16.
     */
    public boolean contains(int x, int y, int z) {
        return x >= box.m_162395_() && x <= box.m_162399_()
            && y >= box.m_162396_() && y <= box.m_162400_()
            && z >= box.m_162398_() && z <= box.m_162401_();
    }

    public boolean intersects(BoundingBox other) {
        return this.box.m_71049_(other);
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("MinX", box.m_162395_());
        tag.m_128405_("MinY", box.m_162396_());
        tag.m_128405_("MinZ", box.m_162398_());
        tag.m_128405_("MaxX", box.m_162399_());
        tag.m_128405_("MaxY", box.m_162400_());
        tag.m_128405_("MaxZ", box.m_162401_());
        tag.m_128362_("OwnerId", this.landOwnerId);
        return tag;
    }

    /**
     * Reads back the six keys and the id written by serializeNBT, so the key names in both methods
     * must stay in step.
     */
    public static LandClaim deserializeNBT(CompoundTag tag) {
        BoundingBox box = new BoundingBox(
            tag.m_128451_("MinX"), tag.m_128451_("MinY"), tag.m_128451_("MinZ"),
            tag.m_128451_("MaxX"), tag.m_128451_("MaxY"), tag.m_128451_("MaxZ")
        );
        return new LandClaim(box, tag.m_128342_("OwnerId"));
    }
}
