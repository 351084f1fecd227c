/*
 * Chest-style menu over a loot bag container, laid out as the bag's slots, then the viewer's 27
 * main-inventory slots, then the 9 hotbar slots. On the server it is built from a LootBagEntity.
 * From a buffer it takes an entity id and container size and uses an empty SimpleContainer of that
 * size. Bag slots return false from m_5857_. Shift-clicking moves only bag stacks into the
 * player's slots, and getLiveTitle resolves the bag's name from the stored entity id.
 */
package com.lorvolia.mod.world.inventory;

import com.lorvolia.mod.world.entity.LootBagEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class LootBagMenu extends AbstractContainerMenu {

  private final Container container;
  private final int entityId;
  private final int containerSize;
  private final int rows;

  public LootBagMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
    this(id, playerInventory, readOpenData(buf));
  }

  private LootBagMenu(int id, Inventory playerInventory, OpenData openData) {
    // The buffer path uses an empty container, and the entity id is kept only for getLiveTitle.
    this(id, playerInventory, new SimpleContainer(openData.containerSize()), openData.entityId());
  }

  public LootBagMenu(int id, Inventory playerInventory, LootBagEntity lootBag) {
    this(id, playerInventory, lootBag, lootBag.m_142049_());
  }

  private LootBagMenu(int id, Inventory playerInventory, Container container) {
    // Containers that are not a LootBagEntity get -1, so getLiveTitle falls back to the translated
    // default.
    this(id, playerInventory, container, container instanceof LootBagEntity lootBag ? lootBag.m_142049_() : -1);
  }

  private LootBagMenu(int id, Inventory playerInventory, Container container, int entityId) {
    super(AddonMenuTypes.LOOT_BAG_MENU.get(), id);
    this.container = container;
    this.entityId = entityId;
    this.containerSize = container.m_6643_();
    // Rounds up to whole rows of nine with a minimum of one: 27 slots give 3, 28 give 4, 0 gives
    // 1.
    this.rows = Math.max(1, (this.containerSize + 8) / 9);

    // Paired with the m_5785_ call on the same container in m_6877_.
    this.container.m_5856_(playerInventory.f_35978_);
    this.setupSlots(playerInventory);
  }

  private static OpenData readOpenData(FriendlyByteBuf buf) {
    // The entity id comes first, then the size, both as plain ints, so the writer must follow that
    // order.
    return new OpenData(buf.readInt(), buf.readInt());
  }

  private void setupSlots(Inventory playerInventory) {
    for (int i = 0; i < this.containerSize; i++) {
      this.m_38897_(
          new Slot(this.container, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18) {
            @Override
            public boolean m_5857_(ItemStack stack) {
              return false;
            }
          });
    }

    // Shifted 18 pixels for each row beyond four: 3 rows put the inventory at 85 and the hotbar at
    // 143, and 6 rows at 139 and 197.
    int playerInventoryY = 103 + (this.rows - 4) * 18;
    for (int row = 0; row < 3; ++row) {
      for (int col = 0; col < 9; ++col) {
        this.m_38897_(
            new Slot(
                playerInventory,
                col + row * 9 + 9,
                8 + col * 18,
                playerInventoryY + row * 18));
      }
    }

    int hotbarY = 161 + (this.rows - 4) * 18;
    for (int col = 0; col < 9; ++col) {
      this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, hotbarY));
    }
  }

  public int getRows() {
    return this.rows;
  }

  public Component getLiveTitle(Player player) {
    // An id that no longer resolves to a LootBagEntity falls back to the translated title.
    Entity entity = player.f_19853_.m_6815_(this.entityId);
    return entity instanceof LootBagEntity lootBag
        ? lootBag.m_5446_()
        : new TranslatableComponent("container.tcdeuaddons.loot_bag");
  }

  @Override
  public boolean m_6875_(Player player) {
    return this.container.m_6542_(player);
  }

  @Override
  public ItemStack m_7648_(Player player, int index) {
    var empty = ItemStack.f_41583_;
    var slot = this.f_38839_.get(index);
    if (!slot.m_6657_()) return empty;

    var stack = slot.m_7993_();
    var original = stack.m_41777_();

    // Only bag slots move, into the range from containerSize to the end, which holds the player's
    // slots; shift-clicks on player slots return empty.
    if (index < this.containerSize) {
      if (!this.m_38903_(stack, this.containerSize, this.f_38839_.size(), true)) {
        return empty;
      }
      if (stack.m_41619_()) {
        slot.m_5852_(ItemStack.f_41583_);
      } else {
        slot.m_6654_();
      }
      return original;
    }

    return empty;
  }

  @Override
  public void m_6877_(Player player) {
    super.m_6877_(player);
    this.container.m_5785_(player);
  }

  private record OpenData(int entityId, int containerSize) {}
}
