/*
 * Raises scrap metal drops from entities tagged ZOMBIES and from the FLY type while the
 * SCRAP_METAL_DROPS hourly event gives a multiplier other than 1, by changing the matching drop
 * stacks in place.
 */
package com.lorvolia.mod.listeners;

import com.lorvolia.mod.tags.AddonEntityTypeTags;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.event.GlobalEventManager;
import com.lorvolia.mod.world.event.HourlyEventType;
import com.lorvolia.mod.world.item.AddonItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class HourlyEventDropListener {
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void handleScrapMetalDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntityLiving();
        boolean affectedEntity = entity.m_6095_().m_204039_(AddonEntityTypeTags.ZOMBIES)
                || entity.m_6095_() == AddonEntityTypes.FLY.get();
        if (entity.f_19853_.m_5776_() || !affectedEntity) {
            return;
        }

        MinecraftServer server = entity.m_20194_();
        if (server == null) {
            return;
        }
        int multiplier = GlobalEventManager.getMultiplier(server, HourlyEventType.SCRAP_METAL_DROPS);
        // A multiplier of 1 would give a factor of zero below, so the drops are left as they are.
        if (multiplier == 1) {
            return;
        }

        event.getDrops().forEach(drop -> {
            ItemStack stack = drop.m_32055_();
            if (stack.m_150930_(AddonItems.SCRAP_METAL.get())) {
                // Only stacks passing the SCRAP_METAL m_150930_ test change. m_41769_ is passed
                // the stack's m_41613_ value times (multiplier - 1); with m_41613_ returning 2 and
                // a multiplier of 3, it is passed 2 * 2 = 4.
                stack.m_41769_(stack.m_41613_() * (multiplier - 1));
            }
        });
    }
}
