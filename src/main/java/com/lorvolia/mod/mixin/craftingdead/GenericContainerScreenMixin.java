/*
 * While an inventory-inspection session is active, reroutes the return button of Crafting Dead's
 * generic container screen so it opens the equipment menu through CraftingDeadInventoryTabs.
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.client.gui.screen.inventory.GenericContainerScreen;
import com.lorvolia.mod.client.gui.screen.CraftingDeadInventoryTabs;
import com.lorvolia.mod.client.gui.screen.InvSeeClientSession;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GenericContainerScreen.class)
public class GenericContainerScreenMixin {

    @Shadow
    protected Consumer<Button> returnButtonAction;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void keepInvSeeTarget(CallbackInfo callback) {
        // Runs after the constructor, so it overwrites whatever action the constructor set. With
        // no active session, the original action stays.
        if (InvSeeClientSession.active()) {
            this.returnButtonAction = button -> CraftingDeadInventoryTabs.openEquipmentMenu();
        }
    }
}
