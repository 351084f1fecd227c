/*
 * Equipment screen for inspecting another player's inventory. It records the target in
 * InvSeeClientSession and turns some left clicks into server requests: the crafting tab asks for
 * the crafting view, and the vest or backpack slot asks for that storage. The recipe tab opens
 * recipes on the client. The menu must be an InvSeeMenu, as the casts require.
 */
package com.lorvolia.mod.client.gui.screen;

import com.craftingdead.core.client.gui.screen.inventory.EquipmentScreen;
import com.craftingdead.core.world.inventory.EquipmentMenu;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeStoragePacket;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeViewPacket;
import com.lorvolia.mod.world.inventory.InvSeeMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InvSeeScreen extends EquipmentScreen {

    public InvSeeScreen(EquipmentMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        InvSeeClientSession.setPlayer((Player)((InvSeeMenu)menu).getPlayer().entity());
    }

    public LivingEntity getInspectedPlayer() {
        return ((InvSeeMenu)this.f_97732_).getPlayer().entity();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && CraftingDeadInventoryTabs.isCraftingTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenInvSeeViewPacket(((InvSeeMenu)this.f_97732_).getTargetUuid(), C2SOpenInvSeeViewPacket.View.CRAFTING));
            return true;
        }

        if (button == 0 && CraftingDeadInventoryTabs.isPlayerRecipeTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            // Unlike the crafting screen, this does not set the session player again; it uses
            // whatever the session holds, set by this constructor or since.
            CraftingDeadInventoryTabs.openPlayerRecipes();
            return true;
        }

        // A 12 px column at x 95 to 106 from the GUI's left edge; y 44 to 59 selects the vest and
        // y 62 to 77 the backpack. A click in the 2 px gap, or anywhere else, goes on to the
        // superclass.
        if (button == 0 && mouseX >= this.f_97735_ + 95 && mouseX < this.f_97735_ + 107) {
            Equipment.Slot slot = null;
            if (mouseY >= this.f_97736_ + 44 && mouseY < this.f_97736_ + 60) {
                slot = Equipment.Slot.VEST;
            } else if (mouseY >= this.f_97736_ + 62 && mouseY < this.f_97736_ + 78) {
                slot = Equipment.Slot.BACKPACK;
            }
            if (slot != null) {
                // Only the target UUID and slot are sent, and the click is consumed whether or not
                // the server opens anything.
                PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenInvSeeStoragePacket(((InvSeeMenu)this.f_97732_).getTargetUuid(), slot));
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }
}
