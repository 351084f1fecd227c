/*
 * Creates a corpse through CorpseService when a server player dies. LOWEST priority together with
 * the isCanceled check means a death cancelled by a higher-priority handler leaves no corpse.
 */
package com.lorvolia.mod.listeners;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.entity.corpse.CorpseService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class CorpseDeathListener {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void handlePlayerDeath(LivingDeathEvent event) {
        if (!Addons.isEnabled() || event.isCanceled()
                || !(event.getEntityLiving() instanceof ServerPlayer player)) {
            return;
        }
        CorpseService.createCorpse(player);
    }
}
