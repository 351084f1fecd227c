/*
 * Guards and carries out the breaking of blocks that belong to a base on the server. Three
 * break-event handlers run in priority order on the same event. The highest cancels breaks that
 * lack membership, permission or a valid tool. The normal one turns an outsider's survival tool
 * hit into wipe damage on the base center and cancels the real break. The lowest tells the center
 * about the breaks still uncanceled and suppresses their drop. Each handler rebuilds the same
 * RemovalContext from the event and does nothing when it is null.
 */
package com.lorvolia.mod.listeners;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.tags.AddonBlockTags;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.BaseBlockDropSuppression;
import com.lorvolia.mod.world.level.block.BaseBlockRemoval;
import com.lorvolia.mod.world.level.block.SleepingBagBlock;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.block.state.properties.BaseBlockType;
import com.lorvolia.mod.world.level.block.state.properties.BaseBlockTypes;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class BaseBlockRemovalListener {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void validateBlockBreak(BlockEvent.BreakEvent event) {
        // Runs ahead of every early return, so it happens on each break event this handler sees,
        // whether or not the block belongs to a base.
        BaseBlockDropSuppression.clear();
        // The base center block is never broken through this event, and the cancel is silent.
        if (event.getState().m_60713_(AddonBlocks.BASE_CENTER.get())) {
            event.setCanceled(true);
            return;
        }

        RemovalContext context = getContext(event);
        if (context == null) {
            return;
        }

        // Non-members without REMOVE_BASE_BLOCK on other bases stop here. Outside survival or
        // without a valid tool they are cancelled with no message. Otherwise the event is left
        // uncanceled so applyOutsiderToolRaidDamage can turn the hit into raid damage.
        if (!context.base().containsPlayer(context.player().m_142081_())) {
            if (!BaseManager.hasOtherBasePermission(context.player(), BasePermission.REMOVE_BASE_BLOCK)) {
                if (context.player().f_8941_.m_9290_() != GameType.SURVIVAL
                        || !BaseBlockRemoval.hasValidTool(context.state(), context.player().m_21205_())) {
                    cancel(event, context, null);
                }
                return;
            }
        }

        // Members, and outsiders holding the other-base permission, reach this point and must
        // still pass the base's own removal permission.
        if (!BaseBlockRemoval.hasRemovalPermission(context.player(), context.base())) {
            cancel(event, context, "message.tcdeuaddons.base.remove.no_permission");
            return;
        }

        // Operators skip the tool requirement; everyone else is cancelled with a wrong_tool
        // message.
        if (!BaseManager.isOperator(context.player())
                && !BaseBlockRemoval.hasValidTool(context.state(), context.player().m_21205_())) {
            cancel(event, context, "message.tcdeuaddons.base.remove.wrong_tool");
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void applyOutsiderToolRaidDamage(BlockEvent.BreakEvent event) {
        RemovalContext context = getContext(event);
        // Breaks that validateBlockBreak already cancelled never take raid damage, and hits on the
        // center position are excluded.
        if (context == null || event.isCanceled() || context.pos().equals(context.base().getBlockPos())) {
            return;
        }

        // These checks repeat the outsider branch of validateBlockBreak. Only a survival
        // non-operator, non-member without other-base permission and holding a valid tool goes on
        // to damage.
        if (BaseManager.isOperator(context.player())
                || context.player().f_8941_.m_9290_() != GameType.SURVIVAL) {
            return;
        }

        if (context.base().containsPlayer(context.player().m_142081_())) {
            return;
        }

        if (BaseManager.hasOtherBasePermission(context.player(), BasePermission.REMOVE_BASE_BLOCK)) {
            return;
        }

        if (!BaseBlockRemoval.hasValidTool(context.state(), context.player().m_21205_())) {
            return;
        }

        // Each material type picks its damage from the raid server config; STANDARD blocks take
        // none.
        BaseBlockType type = BaseBlockTypes.getType(context.state().m_60734_());
        double damage = switch (type) {
            case WOOD -> RaidServerConfig.AXE_WOOD_DAMAGE.get();
            case STONE -> RaidServerConfig.PICKAXE_STONE_DAMAGE.get();
            case METAL -> RaidServerConfig.PICKAXE_METAL_DAMAGE.get();
            case CONCRETE -> RaidServerConfig.PICKAXE_CONCRETE_DAMAGE.get();
            case STANDARD -> 0.0;
        };

        // Cancelled before the damage test, so an outsider's hit never breaks the block itself,
        // even when the damage is zero. Only the wipe hit points tracked by the center change.
        event.setCanceled(true);

        if (damage <= 0.0) {
            return;
        }

        // Durability is charged only when damageWipeBlock reports true. For example, a STONE block
        // with a configured damage of 2.5 and a durability cost of 3 sends 2.5 to the center; if
        // that call returns true, the held item loses 3 durability.
        if (!context.center().damageWipeBlock(context.pos(), damage, context.player())) {
            return;
        }

        int durabilityCost = switch (type) {
            case WOOD -> RaidServerConfig.AXE_WOOD_DURABILITY_COST.get();
            case STONE -> RaidServerConfig.PICKAXE_STONE_DURABILITY_COST.get();
            case METAL -> RaidServerConfig.PICKAXE_METAL_DURABILITY_COST.get();
            case CONCRETE -> RaidServerConfig.PICKAXE_CONCRETE_DURABILITY_COST.get();
            case STANDARD -> 0;
        };

        if (durabilityCost > 0) {
            // The callback runs if the item breaks from this cost, and it is reported for the main
            // hand.
            context.player().m_21205_().m_41622_(durabilityCost, context.player(),
                    player -> player.m_21190_(InteractionHand.MAIN_HAND));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void finishRemoval(BlockEvent.BreakEvent event) {
        RemovalContext context = getContext(event);
        // Only breaks that neither earlier handler cancelled get here.
        if (context == null || event.isCanceled()) {
            return;
        }

        // A final combined check; when it fails, the break goes ahead without the center being
        // told and without drop suppression.
        if (!BaseBlockRemoval.canRemoveBaseBlock(
                context.player(), context.state(), context.player().m_21205_(), context.base())) {
            return;
        }

        // Set before the center-position check, so a break at the center position also has its
        // drop suppressed.
        BaseBlockDropSuppression.suppressNextDrop(context.player(), context.pos());
        if (context.pos().equals(context.base().getBlockPos())) {
            return;
        }

        // Collects the hit block plus any tracked other half of a door-like or bed block, so the
        // center is told about the whole structure in one call.
        List<BlockPos> trackedPositions = getLogicalStructurePositions(
                context.level(),
                context.center(),
                context.pos(),
                context.state());
        context.center().playerRemovedBlock(trackedPositions.toArray(BlockPos[]::new));

        // Sleeping bags have both parts destroyed explicitly.
        if (context.state().m_60734_() instanceof SleepingBagBlock) {
            SleepingBagBlock.destroyBothParts(
                    context.level(), context.pos(), context.state(), context.player());
        }
    }

    /**
     * Unlike getContext, this needs only a LegacyBase owning the land, with no center entity or
     * wipe hit points. It returns true only when it destroyed the bag itself, so the caller can
     * tell it handled the break.
     */
    public static boolean removeOrphanedSleepingBag(BlockEvent.BreakEvent event) {
        if (!Addons.isEnabled()
                || event.isCanceled()
                || !(event.getWorld() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)) {
            return false;
        }

        BlockState state = level.m_8055_(event.getPos());
        if (!(state.m_60734_() instanceof SleepingBagBlock)) {
            return false;
        }

        LegacyBase base = LevelExtension.getOrThrow(level)
                .getLandManager()
                .getLandOwnerAt(event.getPos())
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        // && binds tighter than ||, so the last clause fails only for a non-operator holding no
        // valid tool.
        if (base == null
                || !BaseBlockRemoval.hasRemovalPermission(player, base)
                || !BaseManager.isOperator(player) && !BaseBlockRemoval.hasValidTool(state, player.m_21205_())) {
            return false;
        }

        SleepingBagBlock.destroyBothParts(level, event.getPos(), state, player);
        return true;
    }

    /**
     * True exactly when getContext can build a context, meaning the block is a tracked part of a
     * base with a matching center.
     */
    public static boolean isTrackedBaseBlock(BlockEvent.BreakEvent event) {
        return getContext(event) != null;
    }

    /**
     * Every check must pass, or null is returned.
     */
    private static RemovalContext getContext(BlockEvent.BreakEvent event) {
        if (!Addons.isEnabled()
                || !(event.getWorld() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)
                || player.m_5833_()) {
            return null;
        }

        BlockPos hitPos = event.getPos();
        BlockState state = level.m_8055_(hitPos);
        // The block must be tagged as base-built or be the base center, and its block must also
        // have a registered BaseBlockType.
        if (!state.m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS) && !state.m_60713_(AddonBlocks.BASE_CENTER.get())) {
            return null;
        }
        if (!BaseBlockTypes.contains(state.m_60734_())) {
            return null;
        }

        LegacyBase base = LevelExtension.getOrThrow(level)
                .getLandManager()
                .getLandOwnerAt(hitPos)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        if (base == null) {
            return null;
        }

        BaseCenterBlockEntity center = level
                .m_141902_(base.getBlockPos(), AddonBlockEntityTypes.BASE_CENTER.get())
                .orElse(null);
        // The center block entity must exist at the base position and carry the same base id.
        if (center == null || !base.getId().equals(center.getBaseId())) {
            return null;
        }
        // Any position other than the center must have wipe hit points registered with the center,
        // which is what makes it a tracked base block.
        if (!hitPos.equals(base.getBlockPos()) && !center.hasWipeHitPoints(hitPos)) {
            return null;
        }

        return new RemovalContext(
                level, player, base, center, hitPos.m_7949_(), state);
    }

    /**
     * Two-part blocks are first normalised to one anchor. For a half property that is the lower
     * half. For a bed, a head steps one block against its facing to reach the foot, and the foot
     * steps one block along it to reach the head. Both parts are then offered as partners.
     */
    private static List<BlockPos> getLogicalStructurePositions(
            ServerLevel level, BaseCenterBlockEntity center, BlockPos pos, BlockState state) {
        List<BlockPos> positions = new ArrayList<>();
        positions.add(pos.m_7949_());

        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            BlockPos lowerPos = state.m_61143_(BlockStateProperties.f_61401_)
                    == DoubleBlockHalf.UPPER
                    ? pos.m_7495_()
                    : pos;
            addTrackedPartner(level, center, positions, lowerPos, state.m_60734_());
            addTrackedPartner(level, center, positions, lowerPos.m_7494_(), state.m_60734_());
        } else if (state.m_60734_() instanceof BedBlock
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61138_(BedBlock.f_54117_)) {
            BlockPos footPos = state.m_61143_(BedBlock.f_49440_)
                    == BedPart.HEAD
                    ? pos.m_142300_(state.m_61143_(BedBlock.f_54117_).m_122424_())
                    : pos;
            addTrackedPartner(level, center, positions, footPos, state.m_60734_());
            addTrackedPartner(level, center, positions, footPos.m_142300_(state.m_61143_(BedBlock.f_54117_)), state.m_60734_());
        }

        // The hit position can be added again as its own partner, so duplicates are dropped while
        // the order is kept.
        return positions.stream().distinct().toList();
    }

    private static void addTrackedPartner(
            ServerLevel level,
            BaseCenterBlockEntity center,
            List<BlockPos> positions,
            BlockPos candidate,
            Block block) {
        // A partner counts only when it holds the same block and the center tracks hit points for
        // it.
        if (level.m_8055_(candidate).m_60713_(block) && center.hasWipeHitPoints(candidate)) {
            positions.add(candidate.m_7949_());
        }
    }

    /**
     * A null messageKey cancels silently; otherwise the key is shown to the player in red bold
     * with the overlay flag set to true.
     */
    private static void cancel(BlockEvent.BreakEvent event, RemovalContext context, String messageKey) {
        event.setCanceled(true);
        if (messageKey != null) {
            context.player().m_5661_(
                    new TranslatableComponent(messageKey)
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                    true);
        }
    }

    /**
     * Undoes a break the client has already shown. A progress value of -1 clears the crack
     * overlay, both in a packet to the player and through the level. Then the current block state
     * and any block entity data are resent for each correction position.
     */
    public static void resyncCanceledBreak(ServerLevel level, ServerPlayer player, BlockPos hitPos) {
        player.f_8906_.m_141995_(new ClientboundBlockDestructionPacket(
                player.m_142049_(), hitPos, -1));
        level.m_6801_(player.m_142049_(), hitPos, -1);
        for (BlockPos correctionPos : getClientCorrectionPositions(level, hitPos)) {
            player.f_8906_.m_141995_(new ClientboundBlockUpdatePacket(level, correctionPos));
            var blockEntity = level.m_7702_(correctionPos);
            if (blockEntity != null) {
                var updatePacket =
                        blockEntity.m_183216_();
                if (updatePacket != null) {
                    player.f_8906_.m_141995_(updatePacket);
                }
            }
        }
    }

    private static List<BlockPos> getClientCorrectionPositions(ServerLevel level, BlockPos hitPos) {
        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
        positions.add(hitPos.m_7949_());
        for (Direction direction : Direction.values()) {
            positions.add(hitPos.m_142300_(direction).m_7949_());
        }
        // Iterates over a snapshot because addClientStructurePartners adds to the live set while
        // the loop runs.
        for (BlockPos pos : List.copyOf(positions)) {
            addClientStructurePartners(level, positions, pos, level.m_8055_(pos));
        }
        return List.copyOf(positions);
    }

    /**
     * Mirrors getLogicalStructurePositions but without the hit-point check, since the client needs
     * every visible half refreshed whether or not the center tracks it.
     */
    private static void addClientStructurePartners(
            ServerLevel level,
            LinkedHashSet<BlockPos> positions,
            BlockPos pos,
            BlockState state) {
        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            BlockPos lowerPos = state.m_61143_(BlockStateProperties.f_61401_)
                    == DoubleBlockHalf.UPPER
                    ? pos.m_7495_()
                    : pos;
            addMatchingStructurePart(level, positions, lowerPos, state.m_60734_());
            addMatchingStructurePart(level, positions, lowerPos.m_7494_(), state.m_60734_());
        } else if (state.m_60734_() instanceof BedBlock
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61138_(BedBlock.f_54117_)) {
            BlockPos footPos = state.m_61143_(BedBlock.f_49440_)
                    == BedPart.HEAD
                    ? pos.m_142300_(state.m_61143_(BedBlock.f_54117_).m_122424_())
                    : pos;
            addMatchingStructurePart(level, positions, footPos, state.m_60734_());
            addMatchingStructurePart(
                    level, positions, footPos.m_142300_(state.m_61143_(BedBlock.f_54117_)), state.m_60734_());
        }
    }

    private static void addMatchingStructurePart(
            ServerLevel level,
            LinkedHashSet<BlockPos> positions,
            BlockPos candidate,
            Block block) {
        if (level.m_8055_(candidate).m_60713_(block)) {
            positions.add(candidate.m_7949_());
        }
    }

    /**
     * Built only by getContext, after all its checks have passed.
     */
    private record RemovalContext(
            ServerLevel level,
            ServerPlayer player,
            LegacyBase base,
            BaseCenterBlockEntity center,
            BlockPos pos,
            BlockState state) {}
}
