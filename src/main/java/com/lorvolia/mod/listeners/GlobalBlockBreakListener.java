/*
 * Guards block breaking with three handlers on the same BreakEvent, ordered by priority. HIGHEST
 * cancels breaking any SecurityCraft block the player may not remove, operators included. LOW
 * cancels any other break that BaseManager, BaseBlockRemovalListener and SecurityCraftCompat do
 * not allow. LOWEST also receives cancelled events and resyncs the player for each one. Forge
 * skips cancelled events for handlers without receiveCanceled, so a cancel at HIGHEST also skips
 * BreakEventListener and the LOW handler.
 */
package com.lorvolia.mod.listeners;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.compat.SecurityCraftCompat;
import com.lorvolia.mod.world.level.extension.BaseManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class GlobalBlockBreakListener {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void validateSecurityCraftBreak(BlockEvent.BreakEvent event) {
        if (!Addons.isEnabled()
                || !(event.getWorld() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        if (SecurityCraftCompat.isSecurityCraftBlock(event.getState())
                && !SecurityCraftCompat.canRemove(level, event.getPos(), player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void handleBlockBreak(BlockEvent.BreakEvent event) {
        if (!Addons.isEnabled() || !(event.getWorld() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        // Each check below allows the break by returning without cancelling; a break that passes
        // none of them is cancelled, so breaking is denied by default.
        if (BaseManager.isOperator(player)) {
            return;
        }
        if (BaseBlockRemovalListener.isTrackedBaseBlock(event)) {
            return;
        }
        if (BaseBlockRemovalListener.removeOrphanedSleepingBag(event)) {
            return;
        }
        if (SecurityCraftCompat.canRemove(level, event.getPos(), player)) {
            return;
        }

        event.setCanceled(true);
    }

    /**
     * Also reached by breaks cancelled in BreakEventListener, including its successful farming
     * breaks, which it cancels to keep the block in place.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void resyncCanceledBlockBreak(BlockEvent.BreakEvent event) {
        if (Addons.isEnabled() && event.isCanceled()
                && event.getWorld() instanceof ServerLevel level
                && event.getPlayer() instanceof ServerPlayer player) {
            BaseBlockRemovalListener.resyncCanceledBreak(level, player, event.getPos());
        }
    }
}
