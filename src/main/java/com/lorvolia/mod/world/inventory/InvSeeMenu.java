/*
 * Opens another player's equipment menu for a viewer, bound either to a live ServerPlayer or to a
 * ServerPlayer entity supplied without one, as OfflineInvSeeManager keeps. The server writes the
 * profile, one stack per equipment slot and the read-only flag through writeOpeningData. The
 * client constructor reads them back and builds the target through InvSeeClientPlayer.create.
 * writeProfile and readProfile are also used by the crafting and storage menus. On the server,
 * each broadcast first rebinds five slots to the target's open menu. m_6875_ gates every click,
 * and offline targets are saved after each change and on close.
 */
package com.lorvolia.mod.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.EquipmentMenu;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.lorvolia.mod.client.gui.screen.InvSeeClientPlayer;
import com.lorvolia.mod.mixin.AbstractContainerMenuAccessor;
import com.lorvolia.mod.permission.Permissions;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class InvSeeMenu extends EquipmentMenu {

  /**
   * Indices below 47 belong to the target; m_7648_ refuses anything from 47 up, and the target's
   * open menu must have at least this many slots before any rebinding.
   */
  private static final int TARGET_SLOT_COUNT = 47;
  /**
   * Together with the end index this selects the five slots 42 to 46.
   */
  private static final int GUN_CRAFT_SLOT_START = 42;
  private static final int GUN_CRAFT_SLOT_END = 47;

  private final UUID targetUuid;
  private final ServerPlayer serverTarget;
  private final boolean offlineTarget;
  private final boolean readOnly;

  public InvSeeMenu(int id, Inventory playerInventory, FriendlyByteBuf buffer) {
    // The read-only flag is read last, after readClientTarget has consumed the profile and
    // equipment.
    this(id, playerInventory, readClientTarget(buffer), null, buffer.readBoolean());
  }

  private static PlayerExtension<?> readClientTarget(FriendlyByteBuf buffer) {
    GameProfile profile = readProfile(buffer);
    PlayerExtension<?> extension = InvSeeClientPlayer.create(profile);
    for (Equipment.Slot slot : Equipment.Slot.values()) {
      extension.setItemInSlot(slot, buffer.m_130267_());
    }
    return extension;
  }

  public InvSeeMenu(int id, Inventory playerInventory, ServerPlayer target) {
    this(id, playerInventory, target, false);
  }

  public InvSeeMenu(int id, Inventory playerInventory, ServerPlayer target, boolean readOnly) {
    // Resolves the live target's extension; the live player is also kept as serverTarget.
    this(id, playerInventory, PlayerExtension.getOrThrow(target), target, readOnly);
  }

  public InvSeeMenu(
      int id,
      Inventory playerInventory,
      PlayerExtension<?> targetExtension,
      ServerPlayer serverTarget) {
    this(id, playerInventory, targetExtension, serverTarget, false);
  }

  public InvSeeMenu(
      int id,
      Inventory playerInventory,
      PlayerExtension<?> targetExtension,
      ServerPlayer serverTarget,
      boolean readOnly) {
    super(id, targetExtension);
    ((AbstractContainerMenuAccessor) this).setMenuType(AddonMenuTypes.INVSEE_MENU.get());
    this.targetUuid = targetExtension.entity().m_142081_();
    this.serverTarget = serverTarget;
    // Set when no live player was given but the extension's entity is a ServerPlayer; m_6875_
    // closes the menu once that UUID is online.
    this.offlineTarget =
        serverTarget == null && targetExtension.entity() instanceof ServerPlayer;
    this.readOnly = readOnly;
  }

  public static void writeOpeningData(FriendlyByteBuf buffer, ServerPlayer target) {
    writeOpeningData(buffer, PlayerExtension.getOrThrow(target), false);
  }

  public static void writeOpeningData(FriendlyByteBuf buffer, PlayerExtension<?> extension) {
    writeOpeningData(buffer, extension, false);
  }

  public static void writeOpeningData(
      FriendlyByteBuf buffer, ServerPlayer target, boolean readOnly) {
    writeOpeningData(buffer, PlayerExtension.getOrThrow(target), readOnly);
  }

  public static void writeOpeningData(
      FriendlyByteBuf buffer, PlayerExtension<?> extension, boolean readOnly) {
    writeProfile(buffer, extension);
    for (Equipment.Slot slot : Equipment.Slot.values()) {
      buffer.m_130055_(extension.getItemInSlot(slot));
    }
    buffer.writeBoolean(readOnly);
  }

  /**
   * Writes the UUID, the display name capped at 16 characters, a presence flag and, if present,
   * the first textures property's value and signature. A missing signature is written as an empty
   * string, and readProfile must read in the same order and with the same caps.
   */
  public static void writeProfile(FriendlyByteBuf buffer, PlayerExtension<?> extension) {
    buffer.m_130077_(extension.entity().m_142081_());
    buffer.m_130072_(extension.entity().m_7755_().getString(), 16);
    Property property =
        extension.entity().m_36316_().getProperties().get("textures")
            .stream()
            .findFirst()
            .orElse(null);
    buffer.writeBoolean(property != null);
    if (property != null) {
      buffer.m_130072_(property.getValue(), Short.MAX_VALUE);
      buffer.m_130072_(property.hasSignature() ? property.getSignature() : "", Short.MAX_VALUE);
    }
  }

  public static GameProfile readProfile(FriendlyByteBuf buffer) {
    GameProfile profile = new GameProfile(buffer.m_130259_(), buffer.m_130136_(16));
    if (buffer.readBoolean()) {
      String value = buffer.m_130136_(Short.MAX_VALUE);
      String signature = buffer.m_130136_(Short.MAX_VALUE);
      profile
          .getProperties()
          .put("textures", new Property("textures", value, signature.isEmpty() ? null : signature));
    }
    return profile;
  }

  public UUID getTargetUuid() {
    return this.targetUuid;
  }

  public boolean isReadOnly() {
    return this.readOnly;
  }

  @Override
  public void m_38946_() {
    // The rebinding runs before every broadcast, so the target's slot objects stay in place if the
    // list was rebuilt.
    this.bindLiveGunCraftSlots();
    super.m_38946_();
  }

  private void bindLiveGunCraftSlots() {
    // Skipped without a live target, when its open menu is not an EquipmentMenu, is this menu, or
    // has fewer than 47 slots, which keeps get(42) to get(46) in range.
    if (this.serverTarget == null
        || !(this.serverTarget.f_36096_ instanceof EquipmentMenu targetMenu)
        || targetMenu == this
        || targetMenu.f_38839_.size() < TARGET_SLOT_COUNT) {
      return;
    }

    for (int slotIndex = GUN_CRAFT_SLOT_START; slotIndex < GUN_CRAFT_SLOT_END; slotIndex++) {
      // This menu now holds the same Slot objects as the target's menu, so edits here act directly
      // on the target's slots.
      this.f_38839_.set(slotIndex, targetMenu.f_38839_.get(slotIndex));
    }
  }

  @Override
  public boolean m_6875_(Player player) {
    if (!(player instanceof ServerPlayer viewer)) {
      return true;
    }

    ServerPlayer liveTarget = viewer.f_8924_.m_6846_().m_11259_(this.targetUuid);
    // Invalid once the live target's entity reports m_146910_ or the UUID now maps to a different
    // player instance.
    if (this.serverTarget != null && (this.serverTarget.m_146910_() || liveTarget != this.serverTarget)) {
      return false;
    }
    // An offline view closes as soon as the player is back online.
    if (this.offlineTarget && liveTarget != null) {
      return false;
    }
    boolean hasInvSeePermission = Permissions.hasPermission(viewer, Permissions.INVSEE);
    // Lets a read-only view stay open without INVSEE when viewer.m_5833_() holds and
    // viewer.m_8954_() is the live target instance.
    boolean spectatingTarget =
        this.readOnly
            && liveTarget != null
            && viewer.m_5833_()
            && viewer.m_8954_() == liveTarget;
    // Editing still needs INVSEE_EDITABLE. Example: a spectating viewer without INVSEE gets true
    // only while readOnly is true.
    return (hasInvSeePermission || spectatingTarget)
        && (this.readOnly
            || Permissions.hasPermission(viewer, Permissions.INVSEE_EDITABLE));
  }

  @Override
  public ItemStack m_7648_(Player player, int index) {
    if (this.readOnly || !this.m_6875_(player)) {
      return ItemStack.f_41583_;
    }

    if (index < 0 || index >= this.f_38839_.size()) {
      return ItemStack.f_41583_;
    }

    Slot slot = this.f_38839_.get(index);
    if (!slot.m_6657_()) {
      return ItemStack.f_41583_;
    }

    ItemStack stack = slot.m_7993_();
    ItemStack original = stack.m_41777_();

    // Only the target's own slots can be shift-clicked.
    if (index >= TARGET_SLOT_COUNT) {
      return ItemStack.f_41583_;
    }

    int before = stack.m_41613_();
    // Moves what fits into the viewer's inventory; an unchanged count means nothing fit and the
    // click does nothing.
    player.m_150109_().m_36054_(stack);
    if (stack.m_41613_() == before) {
      return ItemStack.f_41583_;
    }

    if (stack.m_41619_()) {
      slot.m_5852_(ItemStack.f_41583_);
    } else {
      slot.m_6654_();
    }
    this.saveOfflineTarget(player);
    return original;
  }

  @Override
  public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
    // A refused click skips the inherited handling and calls m_150429_ instead.
    if (this.readOnly || !this.m_6875_(player)) {
      this.m_150429_();
      return;
    }
    super.m_150399_(slotId, button, clickType, player);
    this.saveOfflineTarget(player);
  }

  @Override
  public void m_6877_(Player player) {
    super.m_6877_(player);
    this.saveOfflineTarget(player);
  }

  private void saveOfflineTarget(Player viewer) {
    // Only offline targets are written, and only when a ServerPlayer viewer supplies the server.
    if (this.offlineTarget && viewer instanceof ServerPlayer serverViewer) {
      OfflineInvSeeManager.save(serverViewer.f_8924_, this.targetUuid);
    }
  }
}
