/*
 * Applies a change in raid timer lengths to timers already running, given the durations before and
 * after the change. It walks the server's levels, rescaling loot bag entity lifetimes and the
 * timers of each legacy base's center block entity. It then rescales sleeping bag cooldowns and
 * siege ladder timers, and finally refreshes open base menus so clients see the new values. A
 * single wall clock reading is shared by all the rescaling calls that take one.
 */
package com.lorvolia.mod.world.level.raid.timer;

import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.block.entity.SiegeLadderBlockEntity;
import com.lorvolia.mod.world.level.extension.LandOwner;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class RaidTimerRescaler {
    public static void rescaleActiveTimers(MinecraftServer server, RaidTimerDurations previous,
                                          RaidTimerDurations updated) {
        long nowMillis = System.currentTimeMillis();
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Loot bags are handled before the extension check, so they are rescaled even in
                // levels without a LevelExtension.
                if (entity instanceof LootBagEntity lootBag) {
                    lootBag.rescaleConfiguredLifetime(previous.lootBagLifetimeMillis(),
                        updated.lootBagLifetimeMillis());
                }
            }
            LevelExtension extension = LevelExtension.get(level);
            // Without an extension there are no land owners to visit, so only this level's base
            // centers are skipped.
            if (extension == null) {
                continue;
            }
            for (LandOwner owner : extension.getLandManager().getLandOwners()) {
                if (owner instanceof LegacyBase base) {
                    // The lookup is typed to the base center block entity type and comes back
                    // empty when nothing of that type sits at the base position; such bases are
                    // skipped.
                    BaseCenterBlockEntity center = (BaseCenterBlockEntity) level.m_141902_(base.getBlockPos(),
                        (BlockEntityType) AddonBlockEntityTypes.BASE_CENTER.get()).orElse(null);
                    if (center != null) {
                        center.rescaleConfiguredTimers(previous, updated, nowMillis);
                    }
                }
            }
        }
        // Sleeping bag cooldowns and siege ladders are rescaled once per server, outside the level
        // loop, so they are not repeated for each level.
        SleepingBagData.get(server).rescaleCooldowns(previous.sleepingBagCooldownMillis(),
            updated.sleepingBagCooldownMillis(), nowMillis, server);
        SiegeLadderBlockEntity.rescaleLoadedTimers(previous, updated, nowMillis);
        // Push the rescaled timers to players who have a base menu open
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Only the container the player currently has open counts; players with other menus
            // get nothing.
            if (player.f_36096_ instanceof BaseMenu) {
                player.f_36096_.m_38946_();
            }
        }
    }
}
