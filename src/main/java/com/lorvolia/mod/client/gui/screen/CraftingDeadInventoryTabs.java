package com.lorvolia.mod.client.gui.screen;

import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.OpenEquipmentMenuMessage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeViewPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.sounds.SoundEvents;

/**
 * The tab strip above Crafting Dead's equipment and crafting panels and the player-recipes panel:
 * inventory, crafting and player recipes, left to right. The same geometry is used to draw and to
 * hit-test, so a drawn tab is exactly its click area. While an InvSee session is active the
 * inventory and crafting tabs reopen the inspected player's views instead of the viewer's own.
 */
public final class CraftingDeadInventoryTabs {

    /**
     * Tabs sit on top of the panel like BaseScreen's: 29 wide, 28 high, 30 px apart, starting at
     * the panel's left edge. The selected tab is drawn 7 px taller so it overlaps the panel edge.
     */
    private static final int TAB_Y = -28;
    private static final int TAB_WIDTH = 29;
    private static final int TAB_HEIGHT = 28;
    private static final int INVENTORY_TAB_X = 0;
    private static final int CRAFTING_TAB_X = 30;
    private static final int PLAYER_RECIPES_TAB_X = 60;
    /**
     * Tab sprites on base.png: selected from v = 0, unselected from v = 36, at u = 211.
     */
    private static final int TAB_U = 211;
    private static final int TAB_SELECTED_V = 0;
    private static final int TAB_UNSELECTED_V = 36;

    public enum Tab {
        INVENTORY(INVENTORY_TAB_X),
        CRAFTING(CRAFTING_TAB_X),
        PLAYER_RECIPES(PLAYER_RECIPES_TAB_X);

        private final int x;

        Tab(int x) {
            this.x = x;
        }
    }

    private CraftingDeadInventoryTabs() {
    }

    public static boolean isInventoryTab(int leftPos, int topPos, double mouseX, double mouseY) {
        return isTab(Tab.INVENTORY, leftPos, topPos, mouseX, mouseY);
    }

    public static boolean isCraftingTab(int leftPos, int topPos, double mouseX, double mouseY) {
        return isTab(Tab.CRAFTING, leftPos, topPos, mouseX, mouseY);
    }

    public static boolean isPlayerRecipeTab(int leftPos, int topPos, double mouseX, double mouseY) {
        return isTab(Tab.PLAYER_RECIPES, leftPos, topPos, mouseX, mouseY);
    }

    /**
     * Inclusive at the left and top, exclusive at the right and bottom, so neighbouring tabs never
     * both match.
     */
    private static boolean isTab(Tab tab, int leftPos, int topPos, double mouseX, double mouseY) {
        int x = leftPos + tab.x;
        int y = topPos + TAB_Y;
        return mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT;
    }

    /**
     * Opens the player-recipes screen. An active InvSee session is kept for it, so the recipes
     * craft for the inspected player.
     */
    public static void openPlayerRecipes() {
        InvSeeClientSession.prepareRecipeScreen();
        Minecraft.m_91087_().m_91152_(new PlayerRecipesScreen());
    }

    /**
     * During an InvSee session this asks for the inspected player's equipment view; otherwise
     * Crafting Dead opens the viewer's own equipment menu.
     */
    public static void openEquipmentMenu() {
        if (InvSeeClientSession.active()) {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenInvSeeViewPacket(InvSeeClientSession.target(), C2SOpenInvSeeViewPacket.View.EQUIPMENT));
        } else {
            NetworkChannel.PLAY.getSimpleChannel().sendToServer(new OpenEquipmentMenuMessage());
        }
    }

    /**
     * During an InvSee session this asks for the inspected player's crafting view. Otherwise the
     * viewer's equipment menu opens: Crafting Dead's own crafting tab is reached from there.
     */
    public static void openCraftingMenu() {
        if (InvSeeClientSession.active()) {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenInvSeeViewPacket(InvSeeClientSession.target(), C2SOpenInvSeeViewPacket.View.CRAFTING));
        } else {
            NetworkChannel.PLAY.getSimpleChannel().sendToServer(new OpenEquipmentMenuMessage());
        }
    }

    /**
     * Draws the whole strip, with the given tab selected.
     */
    public static void renderTabs(PoseStack poseStack, int leftPos, int topPos, Tab selected) {
        for (Tab tab : Tab.values()) {
            renderTab(poseStack, leftPos, topPos, tab, tab == selected);
        }
    }

    /**
     * Draws only the player-recipes tab, for Crafting Dead's screens that draw their own inventory
     * and crafting tabs.
     */
    public static void renderPlayerRecipeTab(PoseStack poseStack, int leftPos, int topPos, boolean selected) {
        renderTab(poseStack, leftPos, topPos, Tab.PLAYER_RECIPES, selected);
    }

    private static void renderTab(PoseStack poseStack, int leftPos, int topPos, Tab tab, boolean selected) {
        RenderSystem.m_157456_(0, BaseScreen.TEXTURE_LOCATION);
        GuiComponent.m_93133_(poseStack, leftPos + tab.x, topPos + TAB_Y, TAB_U, selected ? TAB_SELECTED_V : TAB_UNSELECTED_V,
                TAB_WIDTH, selected ? TAB_HEIGHT + 7 : TAB_HEIGHT, 256, 256);
    }

    /**
     * The vanilla button click, played on the local player as BaseScreen does.
     */
    public static void playClick() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5496_(SoundEvents.f_12490_, 0.2F, 1.0F);
        }
    }
}
