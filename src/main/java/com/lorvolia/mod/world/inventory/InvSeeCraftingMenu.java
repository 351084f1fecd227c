/*
 * Gives a viewer a crafting-grid menu built over another player's extension, mirroring the first
 * four grid cells of the target's own open CraftingMenu. The buffer constructor rebuilds the
 * target from the profile and equipment stacks that writeOpeningData writes, then reads the
 * read-only flag. The server constructors pass the extension and, when the player is online, the
 * live ServerPlayer. Clicks and shift-clicks are gated by m_6875_. A click first pulls the
 * target's grid in, applies the inherited handling, then pushes the grid back. Changes to a target
 * supplied without a live ServerPlayer are then saved through OfflineInvSeeManager.
 */
package com.lorvolia.mod.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.CraftingMenu;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.lorvolia.mod.client.gui.screen.InvSeeClientPlayer;
import com.lorvolia.mod.mixin.AbstractContainerMenuAccessor;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;
import com.lorvolia.mod.permission.Permissions;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class InvSeeCraftingMenu extends CraftingMenu {

  private final UUID targetUuid;
  private final ServerPlayer target;
  private final PlayerExtension<?> targetExtension;
  private final boolean offlineTarget;
  private final boolean readOnly;

  public InvSeeCraftingMenu(int id, Inventory viewerInventory, FriendlyByteBuf buffer) {
    // buffer.readBoolean() runs only after readClientTarget has consumed the profile and every
    // equipment stack, matching the order writeOpeningData writes them; no live target exists on
    // this path.
    this(id, readClientTarget(buffer), null, buffer.readBoolean());
  }

  private static PlayerExtension<?> readClientTarget(FriendlyByteBuf buffer) {
    PlayerExtension<?> extension = InvSeeClientPlayer.create(InvSeeMenu.readProfile(buffer));
    // One stack is read per Equipment.Slot in enum order, the same loop writeOpeningData uses, so
    // both sides must agree on that order and count.
    for (Equipment.Slot slot : Equipment.Slot.values()) {
      extension.setItemInSlot(slot, buffer.m_130267_());
    }
    return extension;
  }

  public static void writeOpeningData(FriendlyByteBuf buffer, PlayerExtension<?> extension) {
    // Defaults to an editable menu.
    writeOpeningData(buffer, extension, false);
  }

  public static void writeOpeningData(
      FriendlyByteBuf buffer, PlayerExtension<?> extension, boolean readOnly) {
    InvSeeMenu.writeProfile(buffer, extension);
    for (Equipment.Slot slot : Equipment.Slot.values()) {
      buffer.m_130055_(extension.getItemInSlot(slot));
    }
    buffer.writeBoolean(readOnly);
  }

  public InvSeeCraftingMenu(int id, PlayerExtension<?> extension, ServerPlayer target) {
    this(id, extension, target, false);
  }

  public InvSeeCraftingMenu(
      int id, PlayerExtension<?> extension, ServerPlayer target, boolean readOnly) {
    super(id, extension);
    ((AbstractContainerMenuAccessor) this).setMenuType(AddonMenuTypes.INVSEE_CRAFTING_MENU.get());
    // The UUID is kept so m_6875_ can look the target up in the player list on every check.
    this.targetUuid = extension.entity().m_142081_();
    this.target = target;
    this.targetExtension = extension;
    // True when no live target was given but the extension's entity is a ServerPlayer; m_6875_
    // then closes the menu once a player with that UUID is online.
    this.offlineTarget = target == null && extension.entity() instanceof ServerPlayer;
    this.readOnly = readOnly;
  }

  public UUID getTargetUuid() {
    return this.targetUuid;
  }

  public PlayerExtension<?> getTargetExtension() {
    return this.targetExtension;
  }

  @Override
  public void m_38946_() {
    // The target's cells are pulled in before the inherited call, so changes the target makes in
    // its own menu reach this one.
    this.syncTargetCraftingGrid();
    super.m_38946_();
  }

  private void syncTargetCraftingGrid() {
    // Does nothing without a live target, when the target's open menu is not a CraftingMenu, or
    // when that menu is this one.
    if (this.target == null
        || !(this.target.f_36096_ instanceof CraftingMenu targetMenu)
        || targetMenu == this) {
      return;
    }

    CraftingContainer source = ((CraftingMenuAccessor) targetMenu).tcdeuaddons$getCraftingGrid();
    CraftingContainer destination = ((CraftingMenuAccessor) this).tcdeuaddons$getCraftingGrid();

    // Only cells 0 to 3 are mirrored, each through m_41777_, so the two grids hold separate
    // stacks.
    for (int i = 0; i < 4; i++) {
      destination.m_6836_(i, source.m_8020_(i).m_41777_());
    }
    // Recomputes the result from the cells just copied in.
    this.updateResult();
  }

  @Override
  public boolean m_6875_(Player player) {
    // The client never invalidates the menu here; every check below runs only for a ServerPlayer
    // viewer.
    if (!(player instanceof ServerPlayer viewer)) {
      return true;
    }

    ServerPlayer liveTarget = viewer.f_8924_.m_6846_().m_11259_(this.targetUuid);
    // A live-target menu becomes invalid once that entity reports m_146910_ or the player list
    // maps the UUID to a different instance, as after a relog.
    if (this.target != null && (this.target.m_146910_() || liveTarget != this.target)) {
      return false;
    }
    if (this.offlineTarget && liveTarget != null) {
      return false;
    }
    // Viewing needs INVSEE; an editable menu also needs INVSEE_EDITABLE.
    return Permissions.hasPermission(viewer, Permissions.INVSEE)
        && (this.readOnly
            || Permissions.hasPermission(viewer, Permissions.INVSEE_EDITABLE));
  }

  @Override
  public ItemStack m_7648_(Player viewer, int index) {
    if (this.readOnly || !this.m_6875_(viewer)) {
      return ItemStack.f_41583_;
    }
    if (index < 0 || index >= this.f_38839_.size()) {
      return ItemStack.f_41583_;
    }

    Slot source = this.f_38839_.get(index);
    // Indices 0 to 4 are redirected to the target's own CraftingMenu slots when one is open, so
    // the items leave the target's real grid; higher indices use this menu's slots.
    if (this.target != null
        && index < 5
        && this.target.f_36096_ instanceof CraftingMenu targetMenu) {
      source = targetMenu.f_38839_.get(index);
    }
    if (!source.m_6657_()) {
      return ItemStack.f_41583_;
    }

    ItemStack stack = source.m_7993_();
    ItemStack original = stack.m_41777_();
    int before = stack.m_41613_();
    // Moves what fits into the viewer's inventory; if the count is unchanged nothing fit. Example:
    // 10 items with room for 6 leave 4, so the slot is marked changed and the copy of 10 is
    // returned.
    viewer.m_150109_().m_36054_(stack);
    if (before == stack.m_41613_()) {
      return ItemStack.f_41583_;
    }
    if (stack.m_41619_()) {
      source.m_5852_(ItemStack.f_41583_);
    } else {
      source.m_6654_();
    }
    source.m_142406_(viewer, original);
    // Re-pulls the target's grid so this menu shows the removal made through the target's slot.
    this.syncTargetCraftingGrid();
    this.saveOfflineTarget(viewer);
    return original;
  }

  @Override
  public void m_150399_(int slotId, int button, ClickType clickType, Player viewer) {
    if (this.readOnly || !this.m_6875_(viewer)) {
      this.m_150429_();
      return;
    }
    // Order matters: pull the target's grid, apply the click to this menu, then push the result
    // back before saving.
    this.syncTargetCraftingGrid();
    super.m_150399_(slotId, button, clickType, viewer);
    this.writeTargetCraftingGrid();
    this.saveOfflineTarget(viewer);
  }

  private void writeTargetCraftingGrid() {
    if (this.target == null
        || !(this.target.f_36096_ instanceof CraftingMenu targetMenu)
        || targetMenu == this) {
      return;
    }
    CraftingContainer source = ((CraftingMenuAccessor) this).tcdeuaddons$getCraftingGrid();
    CraftingContainer destination = ((CraftingMenuAccessor) targetMenu).tcdeuaddons$getCraftingGrid();
    for (int i = 0; i < 4; i++) {
      destination.m_6836_(i, source.m_8020_(i).m_41777_());
    }
  }

  @Override
  public void m_6877_(Player viewer) {
    super.m_6877_(viewer);
    this.saveOfflineTarget(viewer);
  }

  private void saveOfflineTarget(Player viewer) {
    // Same condition as offlineTarget, tested directly.
    if (this.target == null
        && this.targetExtension.entity() instanceof ServerPlayer
        && viewer instanceof ServerPlayer serverViewer) {
      OfflineInvSeeManager.save(serverViewer.f_8924_, this.targetUuid);
    }
  }
}
