/*
 * Handles a request about the selected material of a dedicated storage block at a given position.
 * When reset is true it clears the material; when reset is false it sends the player
 * S2COpenDedicatedStorageResetScreenPacket with the current material. The packet is dropped early
 * when Addons is disabled, the sender is null or the limiter refuses. Before acting, the queued
 * task checks the player, the position and the distance, the block entity, that the block is a
 * tracked base block, and ACCESS_CONTAINERS access.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.DedicatedStorageBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record C2SDedicatedStorageResetPacket(BlockPos position, boolean reset) {

    public static void encode(C2SDedicatedStorageResetPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.position());
        buffer.writeBoolean(packet.reset());
    }

    public static C2SDedicatedStorageResetPacket decode(FriendlyByteBuf buffer) {
        return new C2SDedicatedStorageResetPacket(buffer.m_130135_(), buffer.readBoolean());
    }

    public static void handle(C2SDedicatedStorageResetPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        final ServerPlayer player = context.getSender();
        // The sender is checked for null before the limiter call, so this handler never passes a
        // null player to the limiter.
        if (!Addons.isEnabled() || player == null
                || !PacketRateLimiter.allow(player, "dedicated_storage_reset", 10, 1_000)) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            final ServerLevel level = player.m_183503_();
            final BlockPos pos = packet.position();
            // Distance is measured to the block's center, pos plus 0.5 on each axis, and compared
            // with 64.0; for example, a block at (10, 64, 10) is measured from (10.5, 64.5, 10.5).
            if (!player.m_6084_() || !level.m_46805_(pos) || player.m_20275_(
                    pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) > 64.0D) {
                return;
            }
            // The lookup is typed to DEDICATED_STORAGE, so a different block entity at pos gives
            // null and the request stops here.
            final DedicatedStorageBlockEntity storage = level.m_141902_(pos, AddonBlockEntityTypes.DEDICATED_STORAGE.get())
                    .orElse(null);
            if (storage == null || !storage.canResetSelectedMaterial()
                    || !BaseManager.isTrackedBaseBlock(level, pos)
                    || !BaseManager.canPlayerAccess(level, player, BasePermission.ACCESS_CONTAINERS, pos)) {
                return;
            }
            if (packet.reset()) {
                storage.resetSelectedMaterial();
            } else {
                // When no material is selected, nothing is sent.
                storage.getSelectedMaterial().ifPresent(material ->
                        PacketChannel.PLAY.getSimpleChannel().send(
                                PacketDistributor.PLAYER.with(() -> player),
                                new S2COpenDedicatedStorageResetScreenPacket(pos, material)));
            }
        });
        context.setPacketHandled(true);
    }
}
