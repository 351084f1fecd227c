/*
 * Crafting screen for inspecting another player's inventory. It records the target in
 * InvSeeClientSession when created and reroutes left clicks on the inventory and recipe tabs,
 * leaving all other input to CraftingScreen. The menu must be an InvSeeCraftingMenu; the casts
 * throw ClassCastException for any other CraftingMenu.
 */
package com.lorvolia.mod.client.gui.screen;

import com.craftingdead.core.client.gui.screen.inventory.CraftingScreen;
import com.craftingdead.core.world.inventory.CraftingMenu;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeViewPacket;
import com.lorvolia.mod.world.inventory.InvSeeCraftingMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InvSeeCraftingScreen extends CraftingScreen {

    public InvSeeCraftingScreen(CraftingMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Registered at construction, so code that reads the session sees this target as soon as
        // the screen exists.
        InvSeeClientSession.setPlayer((Player)((InvSeeCraftingMenu)menu).getTargetExtension().entity());
    }

    public LivingEntity getInspectedPlayer() {
        return ((InvSeeCraftingMenu)this.f_97732_).getTargetExtension().entity();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The inventory tab asks the server for the equipment view of the same target; the client
        // opens no screen itself here.
        if (button == 0 && CraftingDeadInventoryTabs.isInventoryTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenInvSeeViewPacket(((InvSeeCraftingMenu)this.f_97732_).getTargetUuid(), C2SOpenInvSeeViewPacket.View.EQUIPMENT));
            return true;
        }

        if (button == 0 && CraftingDeadInventoryTabs.isPlayerRecipeTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            // The session entity is set again before opening recipes, so the recipe screen finds
            // this target even if the session has changed since construction.
            InvSeeClientSession.setPlayer((Player)((InvSeeCraftingMenu)this.f_97732_).getTargetExtension().entity());
            CraftingDeadInventoryTabs.openPlayerRecipes();
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }
}
