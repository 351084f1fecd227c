/*
 * Connects the SecurityCraft policy to Forge events while Addons is enabled. Once the server has
 * started, it runs the config clamps over every loaded server config. It also cancels the
 * placement of reinforced blocks by anyone who is not an operator.
 */
package com.lorvolia.mod.compat;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.level.extension.BaseManager;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class SecurityCraftEvents {
	private SecurityCraftEvents() {}

	// Applies the policy to the server configs already loaded when the server starts.
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onServerStarted(ServerStartedEvent event) {
		if (!Addons.isEnabled()) return;
		// applyServerConfig ignores every config but SecurityCraft's, so the whole server set can
		// be passed in.
		ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.SERVER)
				.forEach(SecurityCraftCompat::applyServerConfig);
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void preventReinforcedConstruction(BlockEvent.EntityPlaceEvent event) {
		// Returns early when the world's m_5776_ reports true, and does nothing at all while
		// Addons is disabled.
		if (!Addons.isEnabled() || event.getWorld().m_5776_()) return;
		if (!SecurityCraftCompat.isReinforcedBlock(event.getPlacedBlock())
				|| BaseManager.isOperator(event.getEntity())) return;
		// Runs at the highest priority, so the placement is cancelled before listeners at lower
		// priority handle it.
		event.setCanceled(true);
	}
}
