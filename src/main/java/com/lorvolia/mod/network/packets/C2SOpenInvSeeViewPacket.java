/*
 * Opens the equipment or crafting invsee view of one player, online or loaded offline through
 * OfflineInvSeeManager. After the rate limit, the permission check runs on the server thread. It
 * then builds an InvSeeMenu or an InvSeeCraftingMenu, both read-only unless the sender has
 * INVSEE_EDITABLE, and sends matching opening data so the client can build the same screen.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.world.inventory.InvSeeCraftingMenu;
import com.lorvolia.mod.world.inventory.InvSeeMenu;
import com.lorvolia.mod.world.inventory.OfflineInvSeeManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client → Server: opens the equipment or crafting view of a single target player.
 * The sender needs the invsee permission, or may view the equipment of the player they are spectating.
 */
public record C2SOpenInvSeeViewPacket(UUID targetUuid, View view) {

    /**
     * The enum is written and read by its order, so changing the order of its values changes what
     * the client and the server see for the same packet.
     */
    public enum View {
        EQUIPMENT,
        CRAFTING
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(this.targetUuid);
        buf.m_130068_(this.view);
    }

    public static C2SOpenInvSeeViewPacket decode(FriendlyByteBuf buf) {
        return new C2SOpenInvSeeViewPacket(buf.m_130259_(), buf.m_130066_(View.class));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        var invsee = ctx.get().getSender();
        if (!PacketRateLimiter.allow(invsee, "open_invsee_view", 10, 1000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ctx.get().enqueueWork(() -> {
            var server = invsee.m_20194_();
            ServerPlayer online = server.m_6846_().m_11259_(this.targetUuid);
            boolean fullPermission = Permissions.hasPermission(invsee, Permissions.INVSEE);
            // Read-only depends only on INVSEE_EDITABLE, so a sender with INVSEE alone may look
            // but not edit.
            boolean readOnly = !Permissions.hasPermission(invsee, Permissions.INVSEE_EDITABLE);
            boolean readOnlyViewer = online != null && invsee.m_5833_() && invsee.m_8954_() == online;
            if (!fullPermission && !readOnlyViewer) return;
            // A sender allowed in only by spectating may open EQUIPMENT but never CRAFTING.
            if (!fullPermission && this.view != View.EQUIPMENT) return;
            ServerPlayer target = online == null
                    ? OfflineInvSeeManager.get(this.targetUuid)
                    : online;
            if (target == null) return;
            // The player list is asked again here. When it finds no one, the target came from
            // OfflineInvSeeManager and the menus get no live player.
            boolean offline = server.m_6846_().m_11259_(this.targetUuid) == null;
            var player = PlayerExtension.getOrThrow(target);
            var name = player.entity().m_7755_();
            // The opening data written here must match what the client-side menu constructor
            // reads, so both sides must change together.
            if (this.view == View.EQUIPMENT) {
                NetworkHooks.openGui(invsee, new SimpleMenuProvider((windowId, inventory, open) -> offline
                        ? new InvSeeMenu(windowId, inventory, player, null, readOnly)
                        : new InvSeeMenu(windowId, inventory, target, readOnly), name), buf ->
                        InvSeeMenu.writeOpeningData(buf, player, readOnly));
            } else {
                NetworkHooks.openGui(invsee, new SimpleMenuProvider((windowId, $, open) ->
                        new InvSeeCraftingMenu(windowId, player, offline ? null : target, readOnly), name), buf ->
                        InvSeeCraftingMenu.writeOpeningData(buf, player, readOnly));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
