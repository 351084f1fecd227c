package com.lorvolia.mod.world.level.extension;

import com.mojang.serialization.Codec;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.registries.ForgeRegistryEntry;

/**
 * A kind of land owner: the codec that sends it to clients and the reader of its saved NBT.
 */
public class LandOwnerType extends ForgeRegistryEntry<LandOwnerType> {

    private final Codec<? extends LandOwner> codec;
    private final Function<CompoundTag, ? extends LandOwner> deserializer;

    public LandOwnerType(Codec<? extends LandOwner> codec,
            Function<CompoundTag, ? extends LandOwner> deserializer) {
        this.codec = codec;
        this.deserializer = deserializer;
    }

    public Codec<? extends LandOwner> getCodec() {
        return this.codec;
    }

    /**
     * Reads an owner from the tag its serializeNBT wrote.
     */
    public LandOwner deserializeNBT(CompoundTag tag) {
        return this.deserializer.apply(tag);
    }
}
