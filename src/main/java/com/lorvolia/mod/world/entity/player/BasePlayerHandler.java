/*
 * Tracks which base a player belongs to and applies base rules to that player's block actions. The
 * cached baseId is persisted through NBT and the network buffer. On a ServerPlayer, getBase checks
 * the cached id against BaseManager and drops it when the base is gone or no longer lists the
 * player. The break, place and multi-place handlers first rule out tracked base blocks, siege
 * ladders and bases under siege, then report the change to the land owner at that position.
 * Right-clicks on doors, switches and blocks with an m_60750_ result are refused inside claimed
 * land when BaseManager denies access.
 */
package com.lorvolia.mod.world.entity.player;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.LivingHandlerType;
import com.craftingdead.core.world.entity.extension.PlayerHandler;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.data.MailBoxData;
import com.lorvolia.mod.world.action.BuildActionType;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;

import org.apache.commons.lang3.mutable.MutableInt;

public class BasePlayerHandler implements PlayerHandler {

    public static final LivingHandlerType<BasePlayerHandler> TYPE =
            new LivingHandlerType<>(new ResourceLocation("tcdeuaddons", "base_player"));

    private final LivingExtension<?, ?> player;

    /**
     * Cached id of the player's base, where null means no base. It is only a cache: getBase checks
     * it again on a ServerPlayer and can reset it to null.
     */
    private UUID baseId;

    public BasePlayerHandler(LivingExtension<?, ?> player) {
        this.player = player;
    }

    public Optional<UUID> getBaseId() {
        return Optional.ofNullable(this.baseId);
    }

    public void setBaseId(UUID baseId) {
        this.baseId = baseId;
    }

    /**
     * On a ServerPlayer the lookup goes through BaseManager and also checks membership, so a
     * deleted base, or one that no longer lists the player, clears baseId and returns empty. For
     * any other entity the land manager's owner for that id is returned only if it is a
     * LegacyBase, and the cache is left unchanged.
     */
    public Optional<LegacyBase> getBase() {
        if (this.baseId == null) {
            return Optional.empty();
        }

        if (this.player.entity() instanceof ServerPlayer serverPlayer) {
            var base = BaseManager.findBase(serverPlayer.f_8924_, this.baseId);
            if (base.isEmpty() || !base.get().containsPlayer(serverPlayer.m_142081_())) {
                Addons.LOGGER.warn(
                        "Removed stale base membership cache for player {} and base {}",
                        serverPlayer.m_142081_(),
                        this.baseId);
                // After this, getBaseId also reports no base until setBaseId or deserializeNBT
                // sets one again.
                this.baseId = null;
                return Optional.empty();
            }
            return base;
        }

        return LevelExtension.getOrThrow(this.player.level()).getLandManager()
                .getLandOwner(this.baseId)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast);
    }

    @Override
    public boolean handleBlockBreak(BlockPos blockPos, BlockState block, MutableInt xp) {
        // Blocks tracked by BaseManager are left out of the land owner's block accounting. Both
        // paths return false, so this handler never refuses a break.
        if (this.player.level() instanceof ServerLevel serverLevel
                && BaseManager.isTrackedBaseBlock(serverLevel, blockPos)) {
            return false;
        }

        LevelExtension.getOrThrow(this.player.level()).getLandManager().getLandOwnerAt(blockPos)
                .ifPresent(base -> base.playerRemovedBlock(this.player, blockPos));
        return false;
    }

    @Override
    public boolean handleRightClickBlock(InteractionHand hand, BlockPos pos, Direction face) {
        // When the level's m_5776_ check is true, the click is never refused here.
        if (this.player.level().m_5776_()) {
            return false;
        }

        var state = this.player.level().m_8055_(pos);
        // Ordinary blocks pass straight through; isProtectedInteraction decides what counts as
        // protected.
        if (!this.isProtectedInteraction(state, pos, state.m_60734_())) {
            return false;
        }

        var level = this.player.level();
        var landManager = LevelExtension.getOrThrow(level).getLandManager();
        // Outside any land claim, protected blocks stay usable by everyone.
        if (landManager.getLandClaimAt(pos).isEmpty()) {
            return false;
        }

        // Returns true, refusing the click, only for a claimed position that BaseManager says this
        // player cannot access. The cast assumes the extension's entity is a Player.
        return !BaseManager.canPlayerAccess(level, (Player) this.player.entity(), pos);
    }

    @Override
    public boolean handleBlockPlace(BlockSnapshot blockSnapshot, BlockState placedAgainst, BlockState placed) {
            /* Cancels all placement of blocks in territories being sieged, except for the siege ladder */
        if (placed.m_60713_(AddonBlocks.SIEGE_LADDER.get())) {
            return false;
        }
        // A missing owner, an owner that is not a LegacyBase, or a missing center block entity all
        // give null and skip the siege check.
        var baseCenter = this.getBaseCenter(blockSnapshot.getPos()).orElse(null);
        if (baseCenter != null && baseCenter.isSiege()) {
            this.displayPlacementFailure(baseCenter);
            return true;
        }
            /* Prevents registering more mail boxes than allowed */
        if (placed.m_60713_(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get())
                && this.player.entity() instanceof ServerPlayer player
                && !MailBoxData.get(player.f_8924_).register(player, player.f_19853_.m_46472_(), blockSnapshot.getPos())) {
            player.m_5661_(new TranslatableComponent("message.tcdeuaddons.mail_box.maximum_reached")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
            return true;
        }

        // Only a placement that passed every check above is reported to the land owner at that
        // position.
        LevelExtension.getOrThrow(this.player.level()).getLandManager()
                .getLandOwnerAt(blockSnapshot.getPos())
                .ifPresent(base -> base.playerPlacedBlock(this.player, blockSnapshot.getPos()));
        return false;
    }

    @Override
    public boolean handleMultiBlockPlace(List<BlockSnapshot> blockSnapshots, BlockState placedBlock, BlockState placedAgainst) {
        if (placedBlock.m_60713_(AddonBlocks.SIEGE_LADDER.get())) {
            return false;
        }
        List<BlockPos> blockPositions = new ArrayList<>(blockSnapshots.size());
            /* Only positions whose block actually changed are taken into account.
             *
             *  Multi-block placement of any sort in a base under siege is cancelled */
        for (BlockSnapshot blockSnapshot : blockSnapshots) {
            // A snapshot whose current block is the same block it replaced, for example a change
            // of state only, is skipped.
            if (!blockSnapshot.getCurrentBlock().m_60713_(blockSnapshot.getReplacedBlock().m_60734_())) {
                blockPositions.add(blockSnapshot.getPos());
            }
        }
        // If no block changed, nothing is checked or reported.
        if (blockPositions.isEmpty()) {
            return false;
        }
        // One sieged position cancels the whole multi-block placement, and the message is shown
        // only once.
        for (BlockPos blockPos : blockPositions) {
            var baseCenter = this.getBaseCenter(blockPos).orElse(null);
            if (baseCenter != null && baseCenter.isSiege()) {
                this.displayPlacementFailure(baseCenter);
                return true;
            }
        }

        // The land owner is looked up at the first changed position only, and that owner receives
        // every changed position in a single call.
        var refBlock = blockPositions.get(0);
        LevelExtension.getOrThrow(this.player.level()).getLandManager()
                .getLandOwnerAt(refBlock)
                .ifPresent(base -> base.playerPlacedBlock(this.player, blockPositions.toArray(BlockPos[]::new)));
        return false;
    }

    @Override
    public CompoundTag serializeNBT() {
        var tag = new CompoundTag();
        // The key is written only for a non-null id, so an empty tag means no base.
        if (this.baseId != null) {
            tag.m_128362_("BaseId", this.baseId);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // A tag without BaseId, such as one saved with no base, restores null.
        this.baseId = tag.m_128403_("BaseId") ? tag.m_128342_("BaseId") : null;
    }

    @Override
    public void encode(FriendlyByteBuf out, boolean initial) {
        // A presence flag comes before the UUID, and decode reads them in the same order, so the
        // two methods must change together.
        out.writeBoolean(this.baseId != null);
        if (this.baseId != null) {
            out.m_130077_(this.baseId);
        }
    }

    @Override
    public void decode(FriendlyByteBuf in) {
        this.baseId = in.readBoolean() ? in.m_130259_() : null;
    }

    @Override
    public boolean requiresSync() {
        // Always false, so this handler never reports a pending change that needs syncing.
        return false;
    }

    /**
     * A block counts as protected when its state gives a non-null m_60750_ result at this
     * position, or when it is a door, trapdoor, fence gate, button or lever, whatever its state.
     */
    private boolean isProtectedInteraction(BlockState state, BlockPos pos, Block block) {
        return state.m_60750_(this.player.level(), pos) != null
                || block instanceof DoorBlock
                || block instanceof TrapDoorBlock
                || block instanceof FenceGateBlock
                || block instanceof ButtonBlock
                || block instanceof LeverBlock;
    }

    /**
     * Empty when no owner exists at the position, when the owner is not a LegacyBase, or when the
     * base's own block position holds no BASE_CENTER block entity.
     */
    private Optional<BaseCenterBlockEntity> getBaseCenter(BlockPos blockPos) {
        return LevelExtension.getOrThrow(this.player.level()).getLandManager()
                .getLandOwnerAt(blockPos)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .flatMap(base -> this.player.level().m_141902_(base.getBlockPos(),
                        AddonBlockEntityTypes.BASE_CENTER.get()));
    }

    /**
     * Only a ServerPlayer is sent the siege message built by BuildActionType. For any other entity
     * the caller still cancels the placement, but no message is shown.
     */
    private void displayPlacementFailure(BaseCenterBlockEntity baseCenter) {
        if (this.player.entity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5661_(BuildActionType.createSiegeFailureMessage(baseCenter),
                    true);
        }
    }
}
