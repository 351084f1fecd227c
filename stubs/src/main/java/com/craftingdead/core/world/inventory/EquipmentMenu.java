// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.equipment.Equipment;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The player's equipment menu. Slots: 0-35 the player's inventory (hotbar first), 36-41 the equipment slots (in
 * Equipment.Slot order), 42-46 the gun-crafting slots.
 */
public class EquipmentMenu extends AbstractContainerMenu {
    public static final int GUN_CRAFT_SLOTS = 5;

    private final PlayerExtension<?> player;
    private final ItemStackHandler gunCraftSlots = new ItemStackHandler(GUN_CRAFT_SLOTS);

    public EquipmentMenu(int id, Inventory inventory) {
        this(id, PlayerExtension.getOrThrow(inventory.f_35978_));
    }

    public EquipmentMenu(int id, PlayerExtension<?> player) {
        this(ModMenuTypes.EQUIPMENT.get(), id, player);
    }

    protected EquipmentMenu(MenuType<?> type, int id, PlayerExtension<?> player) {
        super(type, id);
        this.player = player;
        Inventory inventory = player.entity().m_150109_();
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (Equipment.Slot slot : Equipment.Slot.values()) {
            this.m_38897_(new SlotItemHandler(player.getEquipmentHandler(), slot.ordinal(), 77 + (slot.ordinal() / 3) * 18,
                    8 + (slot.ordinal() % 3) * 18));
        }
        for (int i = 0; i < GUN_CRAFT_SLOTS; i++) {
            this.m_38897_(new SlotItemHandler(this.gunCraftSlots, i, 116 + i * 18, 62));
        }
    }

    public PlayerExtension<?> getPlayer() {
        return this.player;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
