/*
 * Extends the Crafting Dead crafting screen in three ways. A constructor hook ends the
 * inventory-inspection session unless the screen is an InvSeeCraftingScreen. A render redirect
 * draws the inspected player instead of the local one on such screens. When Addons is enabled, two
 * hooks around renderInteractiveTooltips in renderBg draw a player-recipe tab and its hover text,
 * and a mouseClicked hook opens player recipes when that tab is left-clicked.
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.client.gui.screen.inventory.CraftingScreen;
import com.craftingdead.core.world.inventory.CraftingMenu;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.client.gui.screen.CraftingDeadInventoryTabs;
import com.lorvolia.mod.client.gui.screen.InvSeeClientSession;
import com.lorvolia.mod.client.gui.screen.InvSeeCraftingScreen;

import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CraftingScreen.class)
public abstract class CraftingScreenMixin extends EffectRenderingInventoryScreen<CraftingMenu> {

    /**
     * Only satisfies the superclass constructor so the class compiles; the mixin body is merged
     * into CraftingScreen, and this constructor is never run.
     */
    private CraftingScreenMixin(CraftingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void clearInvSeeForNormalCrafting(CraftingMenu menu, Inventory inventory, Component title, CallbackInfo callback) {
        // Runs after the constructor body. The cast to Object makes the check use the runtime
        // class, so an InvSeeCraftingScreen keeps the session while a plain crafting screen clears
        // it.
        if (!((Object) this instanceof InvSeeCraftingScreen)) {
            InvSeeClientSession.clear();
        }
    }

    @Redirect(
            method = "renderPlayerEntity",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;renderEntityInInventory(IIIFFLnet/minecraft/world/entity/LivingEntity;)V"
            )
    )
    private void renderInspectedPlayer(int x, int y, int scale, float mouseX, float mouseY, LivingEntity originalPlayer) {
        // Replaces the renderEntityInInventory call inside renderPlayerEntity. Position, scale and
        // mouse arguments pass through unchanged, and only the entity is swapped, for the
        // inspected player on an inspection screen.
        LivingEntity rendered = (Object) this instanceof InvSeeCraftingScreen invSee
                ? invSee.getInspectedPlayer()
                : originalPlayer;
        InventoryScreen.m_98850_(x, y, scale, mouseX, mouseY, rendered);
    }

    @Inject(
            method = "renderBg",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/craftingdead/core/client/gui/screen/inventory/CraftingScreen;renderInteractiveTooltips(Lcom/mojang/blaze3d/vertex/PoseStack;II)V",
                    shift = At.Shift.BEFORE,
                    remap = false
            )
    )
    private void renderPlayerRecipeTab(PoseStack poseStack, float partialTicks, int mouseX, int mouseY, CallbackInfo ci) {
        // Injected just before renderInteractiveTooltips, so the tab is drawn before whatever that
        // call draws. The tab is positioned from the inherited fields f_97735_ and f_97736_, and
        // the false argument is passed as is.
        if (Addons.isEnabled()) {
            CraftingDeadInventoryTabs.renderPlayerRecipeTab(poseStack, this.f_97735_, this.f_97736_, false);
        }
    }

    @Inject(
            method = "renderBg",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/craftingdead/core/client/gui/screen/inventory/CraftingScreen;renderInteractiveTooltips(Lcom/mojang/blaze3d/vertex/PoseStack;II)V",
                    shift = At.Shift.AFTER,
                    remap = false
            )
    )
    private void renderPlayerRecipeTooltip(PoseStack poseStack, float partialTicks, int mouseX, int mouseY, CallbackInfo ci) {
        // Runs right after renderInteractiveTooltips, so this text is drawn after that call's
        // output. It shows only while isPlayerRecipeTab, fed the same two fields used to draw the
        // tab, reports the cursor over it.
        if (Addons.isEnabled()
                && CraftingDeadInventoryTabs.isPlayerRecipeTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            this.m_96602_(
                    poseStack,
                    new TranslatableComponent("player_recipes_invetory.information"),
                    mouseX,
                    mouseY
            );
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void openPlayerRecipes(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Checked at the head of mouseClicked, and only button 0 on the tab triggers it. Setting
        // the return value to true cancels the rest of the original method, so the click is not
        // handled a second time.
        if (Addons.isEnabled()
                && button == 0
                && CraftingDeadInventoryTabs.isPlayerRecipeTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            CraftingDeadInventoryTabs.openPlayerRecipes();
            cir.setReturnValue(true);
        }
    }
}
