// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class HorseInventoryMenu extends AbstractContainerMenu {
    private final Container horseContainer;
    private final AbstractHorse horse;

    public HorseInventoryMenu(int containerId, Inventory playerInventory, Container horseContainer, AbstractHorse horse) {
        super(null, containerId);
        this.horseContainer = horseContainer;
        this.horse = horse;
        // Only horse slots, in one column; Minecraft's menu also adds the player inventory and
        // hotbar slots.
        for (int slot = 0; slot < horseContainer.m_6643_(); slot++) {
            this.m_38897_(new Slot(horseContainer, slot, 8, 18 + slot * 18));
        }
    }

    public AbstractHorse getHorse() {
        return this.horse;
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.horseContainer.m_6542_(player);
    }
}
