/*
 * Turns block breaks into a capped farming system. A break of one of the twelve blocks in
 * isValidResource, or of Blocks.f_50069_, made with a matching tool is cancelled so the block
 * stays, and split logs or stone pebbles are handed out instead. The addon's metal and sulfur ores
 * go to mineMetal and mineSulfur, which rely on a use counter in the ore's block entity and
 * schedule regeneration when it runs out. Log and stone rewards are capped per position through
 * BlockDataProvider, whose BlockInfo holds a break count and an exhaustion deadline in epoch
 * milliseconds. Amounts are scaled by biome multipliers from the server config and by
 * GlobalEventManager's hourly event multiplier.
 */
package com.lorvolia.mod.listeners;

import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.BlockDataProvider;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.world.event.GlobalEventManager;
import com.lorvolia.mod.world.event.HourlyEventType;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.biome.AddonBiomes;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.MetalOreBlockEntity;
import com.lorvolia.mod.world.level.block.entity.SulfurOreBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.generation.MetalRegenerationManager;
import com.lorvolia.mod.world.level.generation.SulfurRegenerationManager;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public class BreakEventListener {
    /**
     * Runs at NORMAL priority, so by Forge rules it is skipped once GlobalBlockBreakListener's
     * HIGHEST handler has cancelled the event, and it runs before that class's LOW handler; a
     * cancel here therefore also skips the LOW check and leaves the event to the LOWEST resync
     * handler.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void handleBlockBreak(final BlockEvent.BreakEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (!(event.getWorld() instanceof Level level)) {
            return;
        }

        final Player player = event.getPlayer();
        // Returning here leaves the event uncancelled, so these players and operators get no
        // rewards, limits or cooldowns from this handler.
        if (player == null || player.m_5833_()) {
            return;
        }
        if (BaseManager.isOperator(player)) {
            return;
        }

        final BlockPos brokenPos = event.getPos();
        final BlockState brokenState = level.m_8055_(brokenPos);


        // These twelve blocks are the split-log targets; Blocks.f_50069_ further down is the only
        // stone target.
        boolean isValidResource = brokenState.m_60713_(Blocks.f_49999_)
                || brokenState.m_60713_(Blocks.f_50000_)
                || brokenState.m_60713_(Blocks.f_50001_)
                || brokenState.m_60713_(Blocks.f_50002_)
                || brokenState.m_60713_(Blocks.f_50003_)
                || brokenState.m_60713_(Blocks.f_50004_)
                || brokenState.m_60713_(Blocks.f_50010_)
                || brokenState.m_60713_(Blocks.f_50005_)
                || brokenState.m_60713_(Blocks.f_50006_)
                || brokenState.m_60713_(Blocks.f_50007_)
                || brokenState.m_60713_(Blocks.f_50008_)
                || brokenState.m_60713_(Blocks.f_50009_);

        boolean isMetalOre = brokenState.m_60713_(AddonBlocks.METAL_ORE.get());
        boolean isSulfurOre = brokenState.m_60713_(AddonBlocks.SULFUR_ORE.get());

        ItemStack mainHand = player.m_21205_();

        // Farming with a matching tool is disabled inside safe zones
        boolean isCustomFarmingTool =
                (isValidResource && (mainHand.m_150930_(ModItems.HATCHET.get())
                        || mainHand.m_150930_(ModItems.FIRE_AXE.get())
                        || mainHand.m_150930_(ModItems.CHAINSAW.get())))
                        || ((isMetalOre || isSulfurOre || brokenState.m_60713_(Blocks.f_50069_)) &&
                        (mainHand.m_150930_(ModItems.PICKAXE.get()) ||
                                mainHand.m_150930_(ModItems.SLEDGEHAMMER.get())));

        if (isCustomFarmingTool && BiomeUtil.isSafeZone(level, brokenPos)) {
            player.m_6352_(
                    new TranslatableComponent("message.tcdeuaddons.farming.safezone_disabled"),
                    UUID.randomUUID()
            );
            event.setCanceled(true);
            return;
        }

        // Metal ore is cancelled for every player who reaches this line, even when mineMetal
        // returns early for a wrong tool, so it never breaks normally here. This check sits before
        // the m_7500_ return, while sulfur sits after it.
        if (brokenState.m_60713_(AddonBlocks.METAL_ORE.get())) {
            event.setCanceled(true);
            if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                mineMetal(serverLevel, serverPlayer, event, brokenState);
            }
            return;
        }

        // Players for whom m_7500_ is true stop here, so sulfur ore and the log and stone targets
        // are left to the other listeners for them.
        if (player.m_7500_()) return;

        if (brokenState.m_60713_(AddonBlocks.SULFUR_ORE.get())) {
            event.setCanceled(true);
            if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                mineSulfur(serverLevel, serverPlayer, event, brokenState);
            }
            return;
        }

        if (!Configuration.SERVER_CONFIG.allowCustomMining.get()) {
            return;
        }

        // Wall-clock milliseconds, the same unit stored in info.cooldownUntil, so cooldowns count
        // real time rather than game ticks.
        long currentMs = System.currentTimeMillis();

        if (level.m_5776_()) {
            return;
        }

        Biome biome = level.m_204166_(brokenPos).m_203334_();
        ResourceLocation biomeKeyResource = level.m_5962_().m_175515_(Registry.f_122885_).m_7981_(biome);
        ResourceLocation sawmillBiome = AddonBiomes.SAWMILL.getId();

        // The cast follows the m_5776_ return above. The BlockInfo taken from BlockDataProvider is
        // changed in place below and written back with updateBlock at the end.
        ServerLevel serverLevel = (ServerLevel) level;
        BlockDataProvider data = BlockDataProvider.get(serverLevel);
        BlockDataProvider.BlockInfo info = data.getInfo(brokenPos);

        boolean isValidSplitLogTarget = isValidResource;
        boolean isValidSplitStoneTarget = brokenState.m_60713_(Blocks.f_50069_);

        if (!isValidSplitLogTarget && !isValidSplitStoneTarget) {
            return;
        }

        Item tool = player.m_21205_().m_41720_();
        boolean hasCorrectTool = (isValidSplitLogTarget && (
                tool == ModItems.HATCHET.get()
                        || tool == ModItems.FIRE_AXE.get()
                        || tool == ModItems.CHAINSAW.get()
        ))
                || (isValidSplitStoneTarget &&
                (tool == ModItems.PICKAXE.get() || tool == ModItems.SLEDGEHAMMER.get()));

        // A wrong tool returns without cancelling, so the break proceeds unless a later listener
        // cancels it.
        if (!hasCorrectTool) {
            return;
        }

        // Resets a block once its cooldown has passed. The cooldownUntil > 0 test stops a block
        // that was never exhausted (cooldownUntil 0) from being reset on every break, which would
        // keep its count from ever rising. Example: a log exhausted at time T gives nothing until
        // T + 345,600,000 ms, and the first break after that starts again from count 0.
        if (currentMs >= info.cooldownUntil && info.cooldownUntil > 0) {
            info.breakCount = 0;
            info.cooldownUntil = 0;
        }

        // While the block is exhausted the break is cancelled with a message, so the block stays
        // and nothing is given.
        if (currentMs < info.cooldownUntil) {
            player.m_6352_(
                    new TranslatableComponent("message.tcdeuaddons.farming.block_exhausted"),
                    UUID.randomUUID()
            );
            event.setCanceled(true);
            return;
        }

        // The upper bound of nextInt is exclusive, so the roll is 1 to 3 before multipliers.
        int baseAmount = ThreadLocalRandom.current().nextInt(1, 4);

        // Biome multipliers are rounded up: with 1.5, a roll of 3 gives ceil(4.5) = 5 and a roll
        // of 1 gives 2. Logs only check the sawmill biome and stone only the quarry check, and the
        // else lets at most one apply.
        if (isValidSplitLogTarget && biomeKeyResource.equals(sawmillBiome)) {
            baseAmount = (int) Math.ceil(baseAmount * Configuration.SERVER_CONFIG.sawmillBiomeMultiplier.get());
        } else if (isValidSplitStoneTarget && BiomeUtil.isQuarry(biomeKeyResource)) {
            baseAmount = (int) Math.ceil(baseAmount * Configuration.SERVER_CONFIG.quarryBiomeMultiplier.get());
        }

        // Applied after the rounding, to the biome-scaled amount: a roll of 2 with a 1.5 sawmill
        // multiplier and an event multiplier of 2 gives ceil(3.0) * 2 = 6.
        baseAmount *= GlobalEventManager.getMultiplier(
                level.m_142572_(),
                isValidSplitLogTarget ? HourlyEventType.WOOD_FARMING : HourlyEventType.STONE_FARMING
        );

        ItemStack reward = isValidSplitLogTarget
                ? new ItemStack(AddonItems.SPLIT_LOG.get(), baseAmount)
                : new ItemStack(AddonItems.STONE_PEBBLE.get(), baseAmount);

        // When m_36054_ on the inventory returns false, the reward stack is passed to m_36176_.
        if (!player.m_150109_().m_36054_(reward)) {
            player.m_36176_(reward, false);
        }

        // The configured toolDamageOnBreak amount is passed to m_41622_ on the held stack. Its
        // callback calls m_21190_ with the player's m_7655_ value.
        player.m_21205_().m_41622_(
                Configuration.SERVER_CONFIG.toolDamageOnBreak.get(),
                player,
                e -> e.m_21190_(player.m_7655_())
        );

        info.breakCount++;

        // The limit is drawn again on every break, 20 to 35 for logs and 15 to 25 for stone, so a
        // block is exhausted once its count reaches whatever value is drawn at that break.
        int maxBlocks = isValidSplitLogTarget
                ? ThreadLocalRandom.current().nextInt(20, 36)
                : ThreadLocalRandom.current().nextInt(15, 26);

        // The products fit in int: 4 * 24 * 3600 * 1000 = 345,600,000 ms (four days) for logs and
        // 691,200,000 ms (eight days) for stone, and Math.max with 0 leaves both unchanged.
        long exhaustCooldownMS = isValidSplitLogTarget
                ? Math.max((long) (4 * 24 * 3600 * 1000), 0L)
                : Math.max((long) (8 * 24 * 3600 * 1000), 0L);

        // On exhaustion the count is clamped to the drawn limit. It is cleared only by the reset
        // at the top, once the new deadline has passed.
        if (info.breakCount >= maxBlocks) {
            info.cooldownUntil = currentMs + exhaustCooldownMS;
            info.breakCount = maxBlocks;
        }

        // Writes the updated count and deadline back for this position. It must come after both
        // the reset and the increment.
        data.updateBlock(brokenPos, info.breakCount, info.cooldownUntil);

        // Cancelling keeps the block in place so the position can be harvested again until it is
        // exhausted; the reward above takes the place of the normal drop.
        event.setCanceled(true);
    }

    /**
     * Called with the event already cancelled, so every early return leaves the ore untouched and
     * gives nothing. tryConsumeUse, given the level's m_46467_ value, decides the result: a
     * negative value refuses the mine, zero turns the ore into Blocks.f_50069_ with regeneration
     * scheduled, and a positive value keeps the ore.
     */
    private static void mineSulfur(ServerLevel level, ServerPlayer player, BlockEvent.BreakEvent event, BlockState state) {
        ItemStack tool = player.m_21205_();

        boolean isValidCraftingDeadTool = tool.m_150930_(ModItems.PICKAXE.get()) || tool.m_150930_(ModItems.SLEDGEHAMMER.get());

        if (!isValidCraftingDeadTool) {
            return;
        }

        if (!state.m_204336_(BlockTags.f_144282_)) {
            return;
        }

        if (!(level.m_7702_(event.getPos()) instanceof SulfurOreBlockEntity sulfur)) {
            return;
        }

        int outcome = sulfur.tryConsumeUse(level.m_46467_());

        if (outcome < 0) {
            level.m_6801_(player.m_142049_(), event.getPos(), -1);
            return;
        }

        // Recorded before the outcome is checked, so the use that depletes the block is counted
        // too.
        SulfurRegenerationManager.recordSuccessfulMine(level, event.getPos());

        // Gives 1 to 3 sulfur times the SULFUR_FARMING event multiplier; unlike the split-log path
        // there is no biome factor.
        int baseAmount = 1 + level.f_46441_.nextInt(3);
        baseAmount *= GlobalEventManager.getMultiplier(level.m_142572_(), HourlyEventType.SULFUR_FARMING);
        ItemStack drop = new ItemStack(AddonItems.SULFUR.get(), baseAmount);

        if (!player.m_150109_().m_36054_(drop)) {
            player.m_36176_(drop, false);
        }

        tool.m_41622_(
                Configuration.SERVER_CONFIG.toolDamageOnBreak.get(),
                player,
                e -> e.m_21190_(player.m_7655_())
        );
        // no Vanilla XP

        level.m_5898_(player, 2001, event.getPos(), Block.m_49956_(state));
        level.m_6801_(player.m_142049_(), event.getPos(), -1);

        // The same depletedAt value is stored on the block entity and handed to the scheduler
        // before m_7731_ replaces the ore with the default state of Blocks.f_50069_.
        if (outcome == 0) {
            long depletedAt = SulfurRegenerationManager.createRegenerationTimestamp(level);
            sulfur.markDepleted(depletedAt);
            SulfurRegenerationManager.schedule(level, event.getPos(), depletedAt);
            level.m_7731_(event.getPos(), Blocks.f_50069_.m_49966_(), 3);
        } else {
            level.m_7260_(event.getPos(), state, state, 3);
        }
    }

    /**
     * Follows the same steps as mineSulfur, using MetalOreBlockEntity, MetalRegenerationManager,
     * the METAL_FARMING multiplier and the METAL item.
     */
    private static void mineMetal(ServerLevel level, ServerPlayer player, BlockEvent.BreakEvent event, BlockState state) {
        ItemStack tool = player.m_21205_();

        boolean isValidCraftingDeadTool = tool.m_150930_(ModItems.PICKAXE.get()) || tool.m_150930_(ModItems.SLEDGEHAMMER.get());

        if (!isValidCraftingDeadTool) {
            return;
        }

        if (!state.m_204336_(BlockTags.f_144282_)) {
            return;
        }

        if (!(level.m_7702_(event.getPos()) instanceof MetalOreBlockEntity metal)) {
            return;
        }

        int outcome = metal.tryConsumeUse(level.m_46467_());

        if (outcome < 0) {
            level.m_6801_(player.m_142049_(), event.getPos(), -1);
            return;
        }

        MetalRegenerationManager.recordSuccessfulMine(level, event.getPos());

        int baseAmount = 1 + level.f_46441_.nextInt(3);
        baseAmount *= GlobalEventManager.getMultiplier(level.m_142572_(), HourlyEventType.METAL_FARMING);
        ItemStack drop = new ItemStack(AddonItems.METAL.get(), baseAmount);

        if (!player.m_150109_().m_36054_(drop)) {
            player.m_36176_(drop, false);
        }

        tool.m_41622_(
                Configuration.SERVER_CONFIG.toolDamageOnBreak.get(),
                player,
                e -> e.m_21190_(player.m_7655_())
        );

        level.m_5898_(player, 2001, event.getPos(), Block.m_49956_(state));
        level.m_6801_(player.m_142049_(), event.getPos(), -1);

        if (outcome == 0) {
            long depletedAt = MetalRegenerationManager.createRegenerationTimestamp(level);
            metal.markDepleted(depletedAt);
            MetalRegenerationManager.schedule(level, event.getPos(), depletedAt);
            level.m_7731_(event.getPos(), Blocks.f_50069_.m_49966_(), 3);
        } else {
            level.m_7260_(event.getPos(), state, state, 3);
        }
    }
}
