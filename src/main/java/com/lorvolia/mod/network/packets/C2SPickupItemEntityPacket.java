package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.util.ItemEntityUtil;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the client to request a server-authoritative pickup of an ItemEntity.
 * The server validates that the entity is loaded and alive before calling the
 * centralized pickup logic in {@link ItemEntityUtil}.
 */
public record C2SPickupItemEntityPacket(UUID uuid, boolean rightClick) {

    public void encode(FriendlyByteBuf out) {
        out.m_130077_(this.uuid);
        out.writeBoolean(this.rightClick);
    }

    public static C2SPickupItemEntityPacket decode(FriendlyByteBuf in) {
        return new C2SPickupItemEntityPacket(in.m_130259_(), in.readBoolean());
    }

    /**
     * Up to 30 pickups per second are allowed per sender.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        var sender = ctx.get().getSender();
        // Rate limit: max 30 packets per second
        if (!PacketRateLimiter.allow(sender, "pickup_item_entity", 30, 1000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ctx.get().enqueueWork(() -> {
            var player = PlayerExtension.getOrThrow(sender);
            // Requests from a player extension with no entity are dropped.
            if (player.entity() == null) return;
            var level = player.entity().f_19853_;
            // The UUID lookup needs a ServerLevel; any other level type ends the request.
            if (!(level instanceof ServerLevel serverLevel)) return;

            // Look up the entity by UUID — server-authoritative resolution
            var entity = serverLevel.m_8791_(this.uuid);
            // The UUID resolves only in the sender's current level. Missing, non-item or dead
            // entities are ignored.
            if (!(entity instanceof ItemEntity itemEntity) || !itemEntity.m_6084_()) return;

            // Delegate to the centralized pickup logic
            ItemEntityUtil.tryPickupItemEntity(player, itemEntity);
        });
        ctx.get().setPacketHandled(true);
    }
}
