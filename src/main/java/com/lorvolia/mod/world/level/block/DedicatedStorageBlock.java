/*
 * Storage block whose use is handled on the server. After a range check and the container's own
 * m_6542_ check, it either pulls matching items from a sneaking, empty-handed player or opens its
 * menu with extra data written by writeMenuData. Placement ties the new block entity to a base
 * through refreshBaseAssignment. Removal detaches it through prepareForRemoval and then spills its
 * contents into a loot bag facing FACING.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.level.block.entity.DedicatedStorageBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Single-material storage backed by DedicatedStorageBlockEntity. Using it opens the storage for
 * players with container access; sneaking with an empty hand moves the matching material from the
 * player's inventory into it instead. Removing it drops its contents as a loot bag.
 */
public class DedicatedStorageBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public DedicatedStorageBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces NORTH; placement replaces it with the direction opposite to the
        // placer's view.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DedicatedStorageBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) {
            // The client only reports success; the server decides the real outcome.
            return InteractionResult.m_19078_(true);
        }
        // Access rests on the block entity's own m_6542_ check rather than on BaseManager, and a
        // missing or foreign block entity fails the use instead of consuming it.
        if (!(player instanceof ServerPlayer serverPlayer) || !ServerInteractionValidator.isValidBlockHit(serverPlayer, hit, 6.0D)
                || !(level.m_7702_(pos) instanceof DedicatedStorageBlockEntity storage) || !storage.m_6542_(player)) {
            return InteractionResult.FAIL;
        }
        // Only a sneak with an empty hand imports; sneaking with an item, or any use while
        // standing, opens the menu.
        if (player.m_6144_() && player.m_21120_(hand).m_41619_()) {
            storage.importFrom(player);
        } else {
            // The menu's client side learns the selected material from the extra data.
            NetworkHooks.openGui(serverPlayer, storage, storage::writeMenuData);
        }
        // Both branches consume the click, so nothing else acts on it.
        return InteractionResult.CONSUME;
    }

    /**
     * Assigns the new storage to the base it stands in, so the base's crafting can draw on it.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // If no storage block entity is found after placement, no base is assigned.
        if (level.m_7702_(pos) instanceof DedicatedStorageBlockEntity storage) {
            storage.refreshBaseAssignment();
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block becomes a different block, so a state change alone does not
        // empty the storage.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof DedicatedStorageBlockEntity storage) {
            // Leaves the base's material index before its contents move to the loot bag.
            storage.prepareForRemoval();
            // Spawned before super so the container still holds its items when the bag takes them.
            LootBagEntity.spawnFromContainer(level, pos, state.m_61143_(FACING), storage);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders as invisible by default, so the block model has to be requested
        // here.
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Example: a placer looking east gets a storage that faces west, toward them.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be declared here, or the constructor's default-state call would fail on an
        // unknown property.
        builder.m_61104_(FACING);
    }
}
