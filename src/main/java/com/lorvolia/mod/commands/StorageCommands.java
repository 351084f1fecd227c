/*
 * Builds the Brigadier trees for four storage commands, each branch checking a permission through
 * AddonCommands and returning 1 on success or 0 when a check or lookup fails. Own-storage branches
 * size the menu from the highest row-tier permission held, while other-player branches always open
 * MAX_ROWS rows. An online target is found in the player list by UUID and its live storage is
 * wrapped. An offline target goes through OfflineInvSeeManager or an offline storage session,
 * whose close method is handed to the menu. openVault and openEnderChest pass a MenuFactory and
 * the opening data to NetworkHooks.openGui.
 */
package com.lorvolia.mod.commands;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.lorvolia.mod.capabilities.VaultCapability;
import com.lorvolia.mod.compat.CraftingDeadEquipmentAdapter;
import com.lorvolia.mod.data.OfflineEnderChestStorage;
import com.lorvolia.mod.data.OfflineVaultStorage;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.util.Messages;
import com.lorvolia.mod.world.inventory.ExpandedEnderChestMenu;
import com.lorvolia.mod.world.inventory.InvSeeMenu;
import com.lorvolia.mod.world.inventory.OfflineInvSeeManager;
import com.lorvolia.mod.world.inventory.VaultMenu;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.server.permission.nodes.PermissionNode;

/**
 * /clearinventory, /invsee, /vault and /enderchest. A viewer of another player's vault or ender
 * chest sees all six rows; an offline player's is edited in his player file through a session that
 * the menu closes.
 */
final class StorageCommands {
    /** Highest first; with none of them a vault has one row. */
    private static final List<PermissionNode<Boolean>> VAULT_ROWS = List.of(
            Permissions.VAULT_6_ROWS, Permissions.VAULT_5_ROWS, Permissions.VAULT_4_ROWS,
            Permissions.VAULT_3_ROWS, Permissions.VAULT_2_ROWS);
    /** Highest first; with none of them an ender chest has the vanilla three rows. */
    private static final List<PermissionNode<Boolean>> ENDER_CHEST_ROWS = List.of(
            Permissions.ENDER_CHEST_6_ROWS, Permissions.ENDER_CHEST_5_ROWS, Permissions.ENDER_CHEST_4_ROWS);
    /**
     * The top tier; rows() counts down from it by list index, so in VAULT_ROWS index 0 gives 6
     * rows and index 4 gives 2.
     */
    private static final int MAX_ROWS = 6;

    private StorageCommands() {
    }

    /**
     * Each call builds new, independent command trees.
     */
    static List<LiteralArgumentBuilder<CommandSourceStack>> create() {
        return List.of(clearInventory(), invsee(), vault(), enderChest());
    }

    // ========== /clearinventory ==========

    /** /clearinventory [player]: inventory, Crafting Dead equipment and crafting grid of an online player. */
    private static LiteralArgumentBuilder<CommandSourceStack> clearInventory() {
        return Commands.m_82127_("clearinventory")
                .executes(context -> {
                    // A null result ends the command with 0 and nothing is cleared.
                    ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.CLEAR_INVENTORY);
                    if (player == null) {
                        return 0;
                    }
                    clear(player);
                    context.getSource().m_81354_(AddonCommands.notice("message.tcdeuaddons.commands.clearinventory.self"), false);
                    return 1;
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(context -> {
                    // The permission is checked before the target is resolved, so a refused caller
                    // gets 0 whether or not the named player exists.
                    if (!AddonCommands.allowed(context.getSource(), Permissions.CLEAR_INVENTORY_OTHERS)) {
                        return 0;
                    }
                    ServerPlayer target = AddonCommands.onlinePlayer(context, "player");
                    if (target == null) {
                        return 0;
                    }
                    clear(target);
                    // The other-player branch passes true where the self branch passes false.
                    context.getSource().m_81354_(AddonCommands.notice("message.tcdeuaddons.commands.clearinventory.other",
                            target.m_5446_()), true);
                    return 1;
                }));
    }

    /**
     * Shared by both /clearinventory branches; the target must be online because a live
     * ServerPlayer is needed.
     */
    private static void clear(ServerPlayer player) {
        player.m_150109_().m_6211_();
        // Crafting Dead equipment is cleared only for players that carry the extension; other
        // players keep only the remaining steps.
        if (PlayerExtension.getOptional(player).isPresent()) {
            // Every slot of Equipment.Slot is cleared, one adapter call each.
            for (Equipment.Slot slot : Equipment.Slot.values()) {
                CraftingDeadEquipmentAdapter.clearEquipment(player, slot);
            }
        }
        player.f_36095_.m_6650_();
        player.f_36095_.m_38946_();
    }

    // ========== /invsee ==========

    /**
     * /invsee player: the equipment view of an online player, or of an offline one loaded from his
     * player file (saved when the menu closes). Editable only with invsee.editable.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> invsee() {
        return Commands.m_82127_("invsee")
                .then(Commands.m_82129_("player", GameProfileArgument.m_94584_()).executes(context -> {
                    // Only a player can view, since the menu is opened on the viewer.
                    ServerPlayer viewer = AddonCommands.player(context.getSource(), Permissions.INVSEE);
                    if (viewer == null) {
                        return 0;
                    }
                    GameProfile profile = AddonCommands.profile(context, "player");
                    if (profile == null) {
                        return 0;
                    }
                    // Compared by UUID: a player cannot open the invsee view on himself.
                    if (profile.getId().equals(viewer.m_142081_())) {
                        context.getSource().m_81352_(AddonCommands.error("message.tcdeuaddons.commands.invsee.self"));
                        return 0;
                    }
                    // Computed once and captured by both the server menu and the opening-data
                    // writer, so both sides agree on editability.
                    boolean readOnly = !Permissions.hasPermission(viewer, Permissions.INVSEE_EDITABLE);
                    // An online player wins over his player file; the file is read only when no
                    // one with that UUID is connected.
                    ServerPlayer online = viewer.f_8924_.m_6846_().m_11259_(profile.getId());
                    if (online != null) {
                        NetworkHooks.openGui(viewer, new SimpleMenuProvider((windowId, inventory, open) ->
                                new InvSeeMenu(windowId, inventory, online, readOnly), online.m_7755_()),
                                buf -> InvSeeMenu.writeOpeningData(buf, online, readOnly));
                        return 1;
                    }
                    // A null result means no player data could be loaded for the profile.
                    ServerPlayer offline = OfflineInvSeeManager.load(viewer.f_8924_, profile);
                    if (offline == null) {
                        context.getSource().m_81352_(new TextComponent(Messages.PLAYER_NOT_FOUND));
                        return 0;
                    }
                    // Throws if the loaded player has no extension; the offline menu is built on
                    // the extension rather than the player.
                    PlayerExtension<ServerPlayer> extension = PlayerExtension.getOrThrow(offline);
                    NetworkHooks.openGui(viewer, new SimpleMenuProvider((windowId, inventory, open) ->
                            new InvSeeMenu(windowId, inventory, extension, null, readOnly), offline.m_7755_()),
                            buf -> InvSeeMenu.writeOpeningData(buf, extension, readOnly));
                    return 1;
                }));
    }

    // ========== /vault ==========

    /** /vault [player]: the own vault with the rows the player holds, or another player's. */
    private static LiteralArgumentBuilder<CommandSourceStack> vault() {
        return Commands.m_82127_("vault")
                .executes(context -> {
                    ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.VAULT);
                    if (player == null) {
                        return 0;
                    }
                    // Checked before the rows are worked out, so a player without the capability
                    // gets the error and no menu.
                    if (!player.getCapability(VaultCapability.VAULT).isPresent()) {
                        context.getSource().m_81352_(AddonCommands.error("message.tcdeuaddons.commands.vault.unavailable"));
                        return 0;
                    }
                    // Base of one row; a player holding both VAULT_4_ROWS and VAULT_2_ROWS gets 4,
                    // since the list is scanned highest first.
                    int rows = rows(player, VAULT_ROWS, 1);
                    openVault(player, player.m_142081_(), rows,
                            new TranslatableComponent("message.tcdeuaddons.commands.vault.title"),
                            (windowId, inventory) -> new VaultMenu(windowId, inventory, player, rows));
                    return 1;
                })
                .then(Commands.m_82129_("player", GameProfileArgument.m_94584_()).executes(context -> {
                    // A separate permission from the own-vault branch; holding only this one still
                    // allows viewing others' vaults.
                    ServerPlayer viewer = AddonCommands.player(context.getSource(), Permissions.VAULT_OTHER);
                    if (viewer == null) {
                        return 0;
                    }
                    GameProfile profile = AddonCommands.profile(context, "player");
                    if (profile == null) {
                        return 0;
                    }
                    // The same UUID keys the online lookup, the offline session and the opening
                    // data sent to the client.
                    UUID targetId = profile.getId();
                    Component title = new TranslatableComponent("message.tcdeuaddons.commands.vault.title.other",
                            profile.getName());
                    ServerPlayer online = viewer.f_8924_.m_6846_().m_11259_(targetId);
                    if (online != null) {
                        // An online target without the capability gets the same error as the
                        // own-vault branch.
                        if (!online.getCapability(VaultCapability.VAULT).isPresent()) {
                            context.getSource().m_81352_(AddonCommands.error("message.tcdeuaddons.commands.vault.unavailable"));
                            return 0;
                        }
                        // MAX_ROWS is used whatever row tiers the target holds.
                        openVault(viewer, targetId, MAX_ROWS, title,
                                (windowId, inventory) -> new VaultMenu(windowId, inventory, online, MAX_ROWS));
                        return 1;
                    }
                    OfflineVaultStorage.Session session;
                    try {
                        // The session is opened before any menu; on an IOException nothing is
                        // opened and the reason goes to the caller.
                        session = OfflineVaultStorage.open(viewer.f_8924_, targetId);
                    } catch (IOException exception) {
                        context.getSource().m_81352_(offlineError(exception));
                        return 0;
                    }
                    // The menu gets the session's items and its close method, so the session is
                    // closed through the menu rather than here.
                    openVault(viewer, targetId, MAX_ROWS, title, (windowId, inventory) ->
                            new VaultMenu(windowId, inventory, session.getItems(), targetId, session::close, MAX_ROWS));
                    return 1;
                }));
    }

    /** The client's VaultMenu reads the target UUID, then the row count. */
    private static void openVault(ServerPlayer viewer, UUID targetId, int rows, Component title, MenuFactory factory) {
        // The player argument of the provider lambda is dropped; a MenuFactory only needs the
        // window id and the viewer's inventory.
        NetworkHooks.openGui(viewer, new SimpleMenuProvider((windowId, inventory, open) ->
                factory.create(windowId, inventory), title), buf -> {
            buf.m_130077_(targetId);
            buf.m_130130_(rows);
        });
    }

    // ========== /enderchest ==========

    /** /enderchest [player]: the own ender chest with the rows the player holds, or another player's. */
    private static LiteralArgumentBuilder<CommandSourceStack> enderChest() {
        return Commands.m_82127_("enderchest")
                .executes(context -> {
                    // Unlike /vault, no capability is checked before opening.
                    ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.ENDER_CHEST);
                    if (player == null) {
                        return 0;
                    }
                    // Base of three rows; holding only ENDER_CHEST_5_ROWS gives index 1, so 6 - 1
                    // = 5 rows.
                    int rows = rows(player, ENDER_CHEST_ROWS, 3);
                    openEnderChest(player, rows, new TranslatableComponent("container.enderchest"),
                            (windowId, inventory) -> new ExpandedEnderChestMenu(windowId, inventory, rows, player));
                    return 1;
                })
                .then(Commands.m_82129_("player", GameProfileArgument.m_94584_()).executes(context -> {
                    ServerPlayer viewer = AddonCommands.player(context.getSource(), Permissions.ENDER_CHEST_OTHERS);
                    if (viewer == null) {
                        return 0;
                    }
                    GameProfile profile = AddonCommands.profile(context, "player");
                    if (profile == null) {
                        return 0;
                    }
                    Component title = new TranslatableComponent("message.tcdeuaddons.commands.enderchest.title.other",
                            profile.getName());
                    // The online target's live ender chest is shown; no file is read in that case.
                    ServerPlayer online = viewer.f_8924_.m_6846_().m_11259_(profile.getId());
                    if (online != null) {
                        // MAX_ROWS whatever tier the target holds.
                        openEnderChest(viewer, MAX_ROWS, title,
                                (windowId, inventory) -> new ExpandedEnderChestMenu(windowId, inventory, MAX_ROWS, online));
                        return 1;
                    }
                    OfflineEnderChestStorage.Session session;
                    try {
                        // On failure no session exists, so there is nothing to close.
                        session = OfflineEnderChestStorage.open(viewer.f_8924_, profile.getId());
                    } catch (IOException exception) {
                        context.getSource().m_81352_(offlineError(exception));
                        return 0;
                    }
                    openEnderChest(viewer, MAX_ROWS, title, (windowId, inventory) ->
                            new ExpandedEnderChestMenu(windowId, inventory, MAX_ROWS, session.getContainer(), session::close));
                    return 1;
                }));
    }

    /** The client's ExpandedEnderChestMenu reads the row count. */
    private static void openEnderChest(ServerPlayer viewer, int rows, Component title, MenuFactory factory) {
        // Only the row count is written, with no UUID as in openVault.
        NetworkHooks.openGui(viewer, new SimpleMenuProvider((windowId, inventory, open) ->
                factory.create(windowId, inventory), title), buf -> buf.m_130130_(rows));
    }

    // ========== Shared ==========

    @FunctionalInterface
    private interface MenuFactory {
        /**
         * Receives the window id and the viewer's inventory from the provider; the menu it returns
         * is the one opened.
         */
        AbstractContainerMenu create(int windowId, Inventory inventory);
    }

    /** The rows of the highest tier held (operators hold all), else the base rows. */
    private static int rows(ServerPlayer player, List<PermissionNode<Boolean>> tiersHighestFirst, int baseRows) {
        // Index i maps to MAX_ROWS - i, so each list must run downward from MAX_ROWS in steps of
        // one with no gaps.
        for (int i = 0; i < tiersHighestFirst.size(); i++) {
            if (Permissions.hasPermission(player, tiersHighestFirst.get(i))) {
                return MAX_ROWS - i;
            }
        }
        // The base is not compared with the tiers; it is only the fallback when no tier is held.
        return baseRows;
    }

    /** The offline storages explain in the exception why a file cannot be opened. */
    private static Component offlineError(IOException exception) {
        // String.valueOf turns a null message into the text "null", so the argument is never null.
        return AddonCommands.error("message.tcdeuaddons.commands.offline_storage.unavailable",
                String.valueOf(exception.getMessage()));
    }
}
