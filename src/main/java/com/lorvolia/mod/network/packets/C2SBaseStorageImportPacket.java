/*
 * Moves resources between the player and one of a base center's two storages, in either direction,
 * on request from an open BaseMenu. After the rate-limit check, the queued task resolves the base
 * center block entity and the base and checks the permission that fits the action and storage. It
 * then calls the matching import or export method and syncs the player's inventory only when that
 * method returns true. Action picks the direction and Storage picks the storage; every value other
 * than SHIELD goes to the base storage.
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
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public record C2SBaseStorageImportPacket(Action action, Storage storage) {

    /**
     * The one-argument form defaults to the BASE_INFORMATION storage.
     */
    public C2SBaseStorageImportPacket(Action action) {
        this(action, Storage.BASE_INFORMATION);
    }

    /**
     * Action is written before Storage, the same order decode reads them in.
     */
    public static void encode(C2SBaseStorageImportPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130068_(packet.storage);
    }

    public static C2SBaseStorageImportPacket decode(FriendlyByteBuf buffer) {
        return new C2SBaseStorageImportPacket(buffer.m_130066_(Action.class), buffer.m_130066_(Storage.class));
    }

    public static void handle(C2SBaseStorageImportPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        final ServerPlayer player = contextSupplier.get().getSender();
        if (!PacketRateLimiter.allow(player, "base_storage_import", 10, 1_000)) {
            contextSupplier.get().setPacketHandled(true);
            return;
        }
        contextSupplier.get().enqueueWork(() -> {
            if (player.f_36096_ instanceof BaseMenu baseMenu && baseMenu.canInteract(player)) {
                final BaseCenterBlockEntity baseCenter = baseMenu.getBaseCenterPos()
                        .map(player.f_19853_::m_7702_)
                        .filter(BaseCenterBlockEntity.class::isInstance)
                        .map(BaseCenterBlockEntity.class::cast)
                        .orElse(null);
                final LegacyBase base = baseMenu.getBase(player.f_19853_).orElse(null);
                // Because of short-circuit order, apply, which changes the storages, runs only
                // after both lookups have succeeded and the permission check has passed.
                if (baseCenter != null && base != null && packet.hasPermission(player, base)
                        && packet.apply(baseCenter, player)) {
                    CustomRecipeCrafting.syncInventory(player);
                }
            }
        });
        contextSupplier.get().setPacketHandled(true);
    }

    /**
     * Returns what the chosen block entity method reports, and that result decides whether the
     * inventory is synced. A storage other than SHIELD falls through to the base storage methods.
     */
    private boolean apply(BaseCenterBlockEntity baseCenter, Player player) {
        return switch (this.action) {
            case IMPORT -> this.storage == Storage.SHIELD
                    ? baseCenter.importShieldStorageResources(player)
                    : baseCenter.importBaseStorageResources(player);
            case EXPORT -> this.storage == Storage.SHIELD
                    ? baseCenter.exportShieldStorageResources(player)
                    : baseCenter.exportBaseStorageResources(player);
        };
    }

    /**
     * Maps each action and storage pair to its permission, for example EXPORT with SHIELD needs
     * EXPORT_SHIELD_STORAGE and IMPORT with BASE_INFORMATION needs IMPORT_BASE_STORAGE.
     */
    private boolean hasPermission(Player player, LegacyBase base) {
        if (this.action == Action.IMPORT) {
            return BaseManager.hasPermission(player, base, this.storage == Storage.SHIELD
                    ? BasePermission.IMPORT_SHIELD_STORAGE
                    : BasePermission.IMPORT_BASE_STORAGE);
        }
        return BaseManager.hasPermission(player, base, this.storage == Storage.SHIELD
                ? BasePermission.EXPORT_SHIELD_STORAGE
                : BasePermission.EXPORT_BASE_STORAGE);
    }

    public enum Action {
        IMPORT,
        EXPORT
    }

    public enum Storage {
        BASE_INFORMATION,
        SHIELD
    }
}
