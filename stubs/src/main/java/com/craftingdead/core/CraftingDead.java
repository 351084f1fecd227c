// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core;

import org.apache.commons.lang3.mutable.MutableInt;

import com.craftingdead.core.world.entity.extension.LivingHandler;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.entity.extension.PlayerHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;

/**
 * Crafting Dead's mod entry (the host mod, loaded beside the project): hooks the living extensions into the game
 * events. Players get their extension when they log in; block breaking, placing and right-clicking go to the player's handlers,
 * and any handler returning true cancels the event. LivingExtension also calls init() on first use, so the hooks
 * are in place even when nothing constructs this class.
 */
@Mod(CraftingDead.ID)
public class CraftingDead {
    public static final String ID = "craftingdead";

    private static boolean initialized;

    public CraftingDead() {
        init();
    }

    /** Registers the game event hooks once. */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Its items are in the item registry from the start.
        java.util.Objects.requireNonNull(com.craftingdead.core.world.item.ModItems.AK47);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, PlayerEvent.PlayerLoggedInEvent.class,
                event -> PlayerExtension.get(event.getPlayer()));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BlockEvent.BreakEvent.class,
                CraftingDead::handleBlockBreak);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BlockEvent.EntityPlaceEvent.class,
                CraftingDead::handleBlockPlace);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false,
                net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock.class,
                CraftingDead::handleRightClickBlock);
    }

    private static void handleRightClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        PlayerExtension<Player> extension = PlayerExtension.get(event.getPlayer());
        if (extension == null) {
            return;
        }
        boolean cancel = false;
        for (LivingHandler handler : extension.getHandlerList()) {
            if (handler instanceof PlayerHandler playerHandler
                    && playerHandler.handleRightClickBlock(event.getHand(), event.getPos(), event.getFace())) {
                cancel = true;
            }
        }
        if (cancel) {
            event.setCanceled(true);
        }
    }

    private static void handleBlockBreak(BlockEvent.BreakEvent event) {
        PlayerExtension<Player> extension = PlayerExtension.get(event.getPlayer());
        if (extension == null) {
            return;
        }
        MutableInt xp = new MutableInt(event.getExpToDrop());
        boolean cancel = false;
        for (LivingHandler handler : extension.getHandlerList()) {
            if (handler instanceof PlayerHandler playerHandler
                    && playerHandler.handleBlockBreak(event.getPos(), event.getState(), xp)) {
                cancel = true;
            }
        }
        event.setExpToDrop(xp.intValue());
        if (cancel) {
            event.setCanceled(true);
        }
    }

    private static void handleBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        PlayerExtension<Player> extension = PlayerExtension.get(player);
        if (extension == null) {
            return;
        }
        boolean cancel = false;
        for (LivingHandler handler : extension.getHandlerList()) {
            if (handler instanceof PlayerHandler playerHandler && playerHandler.handleBlockPlace(
                    event.getBlockSnapshot(), event.getPlacedAgainst(), event.getPlacedBlock())) {
                cancel = true;
            }
        }
        if (cancel) {
            event.setCanceled(true);
        }
    }
}
