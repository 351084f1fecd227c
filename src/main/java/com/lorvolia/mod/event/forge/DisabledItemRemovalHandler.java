/*
 * While the addon is disabled, strips addon items on the server side. Item entities carrying an
 * addon item are handled as they join the world. On each player tick, matching stacks are emptied
 * from the m_142621_ stack and every slot of the player's menu, and the menu is notified once if
 * anything changed.
 */
package com.lorvolia.mod.event.forge;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.item.AddonItems;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class DisabledItemRemovalHandler {

    @SubscribeEvent
    public static void handleEntityJoinWorld(EntityJoinWorldEvent event) {
        if (event.getWorld().m_5776_() || Addons.isEnabled()) {
            return;
        }
        if (event.getEntity() instanceof ItemEntity itemEntity && AddonItems.isModItem(itemEntity.m_32055_())) {
            // Cancels the join event after m_146870_ is called on the entity.
            itemEntity.m_146870_();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void handlePlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_ || Addons.isEnabled()) {
            return;
        }
        AbstractContainerMenu menu = event.player.f_36096_;
        // Using |= still calls remove on every slot; a short-circuiting || would stop clearing
        // after the first match.
        boolean changed = remove(menu.m_142621_());
        for (Slot slot : menu.f_38839_) {
            changed |= remove(slot.m_7993_());
        }
        if (changed) {
            // Called once after the whole scan instead of once per matched slot.
            menu.m_38946_();
        }
    }

    /**
     * Returns true only for addon items, so the caller's flag records whether any stack was
     * touched.
     */
    private static boolean remove(ItemStack stack) {
        if (!AddonItems.isModItem(stack)) {
            return false;
        }
        stack.m_41764_(0);
        return true;
    }
}
