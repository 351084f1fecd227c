package com.lorvolia.mod.world.level.extension;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/**
 * Something that owns land claims, such as a base. Each owner has its own id and a player who
 * owns it.
 */
public interface LandOwner {

    /**
     * Sends an owner whole: its type's registry name, then the fields of that type's codec.
     */
    Codec<LandOwner> NETWORK_CODEC = LandOwnerTypes.CODEC
            .dispatch("type", LandOwner::getType, LandOwnerType::getCodec);

    UUID getId();

    UUID getOwnerId();

    boolean isAllowedToBuild(UUID playerId, BlockPos pos);

    default boolean isAllowedToBuild(LivingEntity entity, BlockPos pos) {
        return this.isAllowedToBuild(entity.m_142081_(), pos);
    }

    boolean isAllowedToInteract(LivingEntity entity);

    boolean isAllowedToInteract(UUID playerId);

    void playerPlacedBlock(LivingExtension<?, ?> player, BlockPos... blocks);

    void playerRemovedBlock(LivingExtension<?, ?> player, BlockPos... blocks);

    LandOwnerType getType();

    CompoundTag serializeNBT();

    CompoundTag getUpdateTag();

    void handleUpdateTag(CompoundTag tag);
}
