/*
 * Opens the storage menu of one equipment item belonging to an invsee target, online or offline.
 * It works only as a step from an InvSeeMenu that is already open for the same target, and the
 * sender needs either the INVSEE permission or to be spectating the online target. The item's own
 * menu is built, then given the addon storage menu type and set read-only unless the sender has
 * INVSEE_EDITABLE. The profile and row count go to the client as opening data, and the viewer is
 * registered with OfflineInvSeeManager.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.GenericMenu;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.lorvolia.mod.mixin.AbstractContainerMenuAccessor;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.world.inventory.AddonMenuTypes;
import com.lorvolia.mod.world.inventory.InvSeeMenu;
import com.lorvolia.mod.world.inventory.OfflineInvSeeManager;
import com.lorvolia.mod.world.inventory.ReadOnlyMenuAccess;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client → Server: opens the storage menu of an equipment item of a target player.
 */
public record C2SOpenInvSeeStoragePacket(UUID targetUuid, Equipment.Slot slot) {

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(this.targetUuid);
        buf.m_130068_(this.slot);
    }

    public static C2SOpenInvSeeStoragePacket decode(FriendlyByteBuf buf) {
        return new C2SOpenInvSeeStoragePacket(buf.m_130259_(), buf.m_130066_(Equipment.Slot.class));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer invsee = ctx.get().getSender();
        // Rate limit: max 10 packets per second
        if (!PacketRateLimiter.allow(invsee, "open_invsee_storage", 10, 1000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ctx.get().enqueueWork(() -> {
            // The sender's open menu must be an InvSeeMenu for this same target and must still
            // pass m_6875_, so a client cannot jump straight to another player's storage.
            AbstractContainerMenu openMenu = invsee.f_36096_;
            if (!(openMenu instanceof InvSeeMenu invseeMenu) ||
                    !invseeMenu.getTargetUuid().equals(this.targetUuid) ||
                    !openMenu.m_6875_(invsee)) {
                return;
            }
            ServerPlayer online = invsee.m_20194_().m_6846_().m_11259_(this.targetUuid);
            boolean fullPermission = Permissions.hasPermission(invsee, Permissions.INVSEE);
            boolean editable = Permissions.hasPermission(invsee, Permissions.INVSEE_EDITABLE);
            // This counts only for an online target that the sender watches through m_8954_ while
            // passing m_5833_.
            boolean readOnlyViewer = online != null && invsee.m_5833_() && invsee.m_8954_() == online;
            if (!fullPermission && !readOnlyViewer) return;

            // An offline target is loaded through OfflineInvSeeManager; if that returns null there
            // is nothing to show.
            ServerPlayer target = online == null
                    ? OfflineInvSeeManager.get(this.targetUuid)
                    : online;
            if (target == null) return;
            var playerExtension = PlayerExtension.getOrThrow(target);
            ItemStack stack = playerExtension.getItemInSlot(this.slot);
            stack.getCapability(Equipment.CAPABILITY).ifPresent(equipment -> {
                // Only equipment that can build its own menu has storage to open; other items are
                // ignored silently.
                if (equipment instanceof MenuConstructor menuConstructor) {
                    NetworkHooks.openGui(invsee, new SimpleMenuProvider((id, $, player) -> {
                        var menu = (GenericMenu) menuConstructor.m_7208_(id,
                                playerExtension.entity().m_150109_(), player);
                        // The built menu is given the addon storage type, so the client opens it
                        // as an invsee storage screen rather than the item's normal one.
                        var access = (AbstractContainerMenuAccessor) menu;
                        access.setMenuType(AddonMenuTypes.INVSEE_STORAGE_MENU.get());
                        ((ReadOnlyMenuAccess) menu).setReadOnly(!editable);
                        return menu;
                    }, stack.m_41786_()), buf -> {
                        InvSeeMenu.writeProfile(buf, playerExtension);
                        // The row count is written after the profile, so the client must read the
                        // two in that order.
                        buf.m_130130_(handlerRows(stack));
                    });
                    // The viewer is recorded only after the menu has been requested; for an item
                    // without a menu it is never recorded.
                    OfflineInvSeeManager.trackStorageViewer(invsee.m_142081_(), this.targetUuid);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Rows are slots divided by 9, rounded down, with at least 1: 27 slots give 3, 30 give 3 and 4
     * give 1. With no item handler the result is 1.
     */
    private static int handlerRows(ItemStack stack) {
        return stack.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY)
                .map(handler -> Math.max(1, handler.getSlots() / 9))
                .orElse(1);
    }
}
