/*
 * Builds a generic storage menu from opening data: a profile as written by
 * InvSeeMenu.writeProfile, then a row count. The target's inventory comes from
 * InvSeeClientPlayer.create, and the storage side is a fresh ItemStackHandler of rows times nine
 * slots whose predicate accepts every stack.
 */
package com.lorvolia.mod.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.GenericMenu;
import com.craftingdead.core.world.inventory.PredicateItemHandlerSlot;
import com.lorvolia.mod.client.gui.screen.InvSeeClientPlayer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class InvSeeStorageMenu extends GenericMenu {

  public InvSeeStorageMenu(int id, Inventory playerInventory, FriendlyByteBuf buffer) {
    // The profile is read before the row count; 3 rows gives a 27-slot handler.
    this(id, readTargetInventory(buffer), buffer.m_130242_());
  }

  private InvSeeStorageMenu(int id, Inventory targetInventory, int rows) {
    super(
        AddonMenuTypes.INVSEE_STORAGE_MENU.get(),
        id,
        targetInventory,
        new ItemStackHandler(rows * 9),
        rows,
        InvSeeStorageMenu::allowClientSlot);
  }

  private static Inventory readTargetInventory(FriendlyByteBuf buffer) {
    PlayerExtension<?> extension = InvSeeClientPlayer.create(InvSeeMenu.readProfile(buffer));
    return extension.entity().m_150109_();
  }

  /**
   * Accepts any stack in any slot of this menu.
   */
  private static boolean allowClientSlot(PredicateItemHandlerSlot slot, ItemStack stack) {
    return true;
  }
}
