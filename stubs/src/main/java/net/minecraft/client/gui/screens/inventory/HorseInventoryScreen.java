// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.HorseInventoryMenu;

/** A horse's inventory. */
public class HorseInventoryScreen extends AbstractContainerScreen<HorseInventoryMenu> {
    private final AbstractHorse f_98814_;

    public HorseInventoryScreen(HorseInventoryMenu menu, Inventory inventory, AbstractHorse horse) {
        super(menu, inventory, horse.m_5446_());
        this.f_98814_ = horse;
    }
}
