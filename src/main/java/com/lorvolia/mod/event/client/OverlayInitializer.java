/*
 * Defines three client-only HUD overlays as constant lambdas, each adapting the overlay callback
 * signature to one renderer from the gui package.
 */
package com.lorvolia.mod.event.client;

import com.lorvolia.mod.client.gui.BloodGUI;
import com.lorvolia.mod.client.gui.CrosshairGUI;
import com.lorvolia.mod.client.gui.IngameGUI;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class OverlayInitializer {
    /**
     * Only the blood renderer needs the partial tick and the screen size, so it alone receives
     * them.
     */
    public static final IIngameOverlay BLOOD_OVERLAY = (gui, poseStack, partialTick, screenWidth, screenHeight) ->
            BloodGUI.renderBlood(poseStack, partialTick, screenWidth, screenHeight);

    /**
     * The crosshair and item-name renderers take just the pose stack; the gui argument and the
     * other callback arguments are dropped.
     */
    public static final IIngameOverlay CROSSHAIR_OVERLAY = (gui, poseStack, partialTick, screenWidth, screenHeight) ->
            CrosshairGUI.renderCrosshair(poseStack);

    public static final IIngameOverlay ITEM_ENTITY_NAME_OVERLAY = (gui, poseStack, partialTick, screenWidth, screenHeight) ->
            IngameGUI.renderItemEntityName(poseStack);
}
