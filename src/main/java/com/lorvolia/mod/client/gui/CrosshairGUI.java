/*
 * Draws a 16×16 custom crosshair at the screen centre for the spectated player, or for the local
 * player when nobody is spectated. It returns first when the server config or
 * LicenseHandler.allowed() blocks it, or when there is no player, or the player passes m_5833_. It
 * also returns when the player has the parachute effect, holds a GunItem, or, through Crafting
 * Dead's extensions, is scoping, handcuffed or showing an action progress bar.
 */
package com.lorvolia.mod.client.gui;

import com.craftingdead.core.client.util.RenderUtil;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.core.world.item.scope.Scope;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.client.SpectatorClient;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.util.ResourceManager;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

public class CrosshairGUI {

	public static void renderCrosshair(PoseStack poseStack) {
		Minecraft mc = Minecraft.m_91087_();
		Player player = SpectatorClient.getSpectatedPlayer();
		if(player == null) {
			player = mc.f_91074_;
		}
		Window window = mc.m_91268_();

		if (!Configuration.SERVER_CONFIG.allowCustomCrosshair.get() || !LicenseHandler.allowed())
			return;

		if (player == null || player.m_5833_())
		      return;

		if (player.m_21023_(AddonEffectTypes.PARACHUTE.get()))
	        return;

	    ItemStack itemstack = player.m_21205_();

	    if (itemstack.m_41720_() instanceof GunItem)
	        return;

	    LivingExtension<?, ?> livingExtension = LivingExtension.get(player);

	    // Craftingdead compat
	    if(livingExtension != null) {
	        final LazyOptional<Scope> scopeOpt = itemstack.getCapability(Scope.CAPABILITY);
	        // Items without the Scope capability count as not scoping.
	        boolean isScoping = scopeOpt.map(s -> s.isScoping(livingExtension)).orElse(false);

	        if (isScoping)
	            return;

	        if(livingExtension instanceof PlayerExtension) {
	            final PlayerExtension<?> playerExtension = ((PlayerExtension<?>) livingExtension);
	            final ActionObserver actionObserver = playerExtension.getActionObserver().orElse(null);
	            // Any progress bar shown by the player's action observer hides the crosshair.
	            if (playerExtension.isHandcuffed() || (actionObserver != null && actionObserver.getProgressBar().isPresent()))
	                return;
	        }
	    }

	    int screenWidth = window.m_85445_();
	    int screenHeight = window.m_85446_();
	    float imageWidth = 16.0F;
		float imageHeight = 16.0F;

	    // Centres the 16-pixel image with an extra half-pixel shift to the left; a 1920-wide
	    // screen gives x = 951.5.
	    float xPos = screenWidth / 2.0F - imageWidth / 2 - 0.5F;
	    float yPos = screenHeight / 2.0F - imageHeight / 2;

	    // Paired with the pop below; no pose change happens in between.
	    poseStack.m_85836_();
	    RenderSystem.m_69478_();
	    RenderSystem.m_157456_(0, ResourceManager.CROSSHAIR);
	    RenderUtil.blit(xPos, yPos, imageWidth, imageHeight);
	    RenderSystem.m_69461_();

	    poseStack.m_85849_();
	}
}
