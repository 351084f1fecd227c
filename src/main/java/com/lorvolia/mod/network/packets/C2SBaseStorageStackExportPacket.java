/*
 * Exports the stack in one slot of a base center's storage to the player. The queued task drops
 * negative slot indices and players without an interactable BaseMenu. It then resolves the block
 * entity and the base and requires the export permission for the chosen storage. It syncs the
 * player's inventory only when the export method reports success.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeCrafting;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SBaseStorageStackExportPacket(Storage storage, int slotIndex) {

    public static void encode(C2SBaseStorageStackExportPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.storage);
        // The slot index is written with m_130130_ and read back with m_130242_ in decode, so
        // these two calls must stay paired.
        buffer.m_130130_(packet.slotIndex);
    }

    public static C2SBaseStorageStackExportPacket decode(FriendlyByteBuf buffer) {
        return new C2SBaseStorageStackExportPacket(buffer.m_130066_(Storage.class), buffer.m_130242_());
    }

    public static void handle(C2SBaseStorageStackExportPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        final ServerPlayer player = contextSupplier.get().getSender();
        if (!PacketRateLimiter.allow(player, "base_storage_stack_export", 20, 1_000)) {
            contextSupplier.get().setPacketHandled(true);
            return;
        }
        contextSupplier.get().enqueueWork(() -> {
            // Negative indices are dropped before any lookup; index 0 is accepted and passed to
            // the export method.
            if (packet.slotIndex < 0 || !(player.f_36096_ instanceof BaseMenu baseMenu)
                    || !baseMenu.canInteract(player)) {
                return;
            }
            final BaseCenterBlockEntity baseCenter = baseMenu.getBaseCenterPos()
                    .map(player.f_19853_::m_7702_)
                    .filter(BaseCenterBlockEntity.class::isInstance)
                    .map(BaseCenterBlockEntity.class::cast)
                    .orElse(null);
            final LegacyBase base = baseMenu.getBase(player.f_19853_).orElse(null);
            // This packet only exports, so only the two EXPORT permissions can be chosen here.
            final BasePermission permission = packet.storage == Storage.SHIELD
                    ? BasePermission.EXPORT_SHIELD_STORAGE
                    : BasePermission.EXPORT_BASE_STORAGE;
            // The export call runs last, so no stack moves unless the block entity, the base and
            // the permission are all present.
            if (baseCenter != null && base != null && BaseManager.hasPermission(player, base, permission)
                    && (packet.storage == Storage.SHIELD
                            ? baseCenter.exportShieldStorageStack(player, packet.slotIndex)
                            : baseCenter.exportBaseStorageStack(player, packet.slotIndex))) {
                CustomRecipeCrafting.syncInventory(player);
            }
        });
        contextSupplier.get().setPacketHandled(true);
    }

    /**
     * Has the same constants as C2SBaseStorageImportPacket.Storage but is a separate type: SHIELD
     * picks the shield storage and any other value picks the base storage.
     */
    public enum Storage {
        BASE_INFORMATION,
        SHIELD
    }
}
