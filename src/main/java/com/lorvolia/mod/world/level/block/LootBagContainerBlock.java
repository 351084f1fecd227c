/*
 * Shared base for facing blocks whose block entity is a menu-backed container of class E. On the
 * server, use checks the hit range and BaseManager access, then opens the block entity's menu with
 * pos as extra data. Removal to a different block spills the container into a loot bag facing
 * FACING. Subclasses supply the block entity and any ticker.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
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
 * A block facing FACING whose block entity of class E holds items behind a menu. Opening the menu
 * requires base access; removing the block drops its contents as a loot bag.
 */
public abstract class LootBagContainerBlock<E extends BlockEntity & Container & MenuProvider> extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * Every lookup is checked with isInstance before the cast, so a block entity of another class
     * at pos is ignored rather than throwing.
     */
    private final Class<E> blockEntityClass;

    protected LootBagContainerBlock(BlockBehaviour.Properties properties, Class<E> blockEntityClass) {
        super(properties);
        this.blockEntityClass = blockEntityClass;
        // The default state faces NORTH; placement replaces it with the direction opposite to the
        // placer's view.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) {
            // The client only reports success; the server decides the real outcome.
            return InteractionResult.m_19078_(true);
        }
        // Fails for a player that is not a ServerPlayer, for a hit the validator rejects at range
        // 6.0, or where BaseManager.canPlayerAccessOrOutsideBase refuses this player at pos.
        if (!(player instanceof ServerPlayer serverPlayer) || !ServerInteractionValidator.isValidBlockHit(serverPlayer, hit, 6.0D)
                || !BaseManager.canPlayerAccessOrOutsideBase(level, player, pos)) {
            return InteractionResult.FAIL;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        // With no block entity of class E at pos nothing opens, but the click is still consumed.
        if (blockEntityClass.isInstance(blockEntity)) {
            NetworkHooks.openGui(serverPlayer, blockEntityClass.cast(blockEntity), pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Read before super runs, while the block entity is still present.
        BlockEntity blockEntity = level.m_7702_(pos);
        // Only a change to a different block spills the contents; a state change such as a new
        // FACING keeps them.
        if (!state.m_60713_(newState.m_60734_()) && blockEntityClass.isInstance(blockEntity)) {
            LootBagEntity.spawnFromContainer(level, pos, state.m_61143_(FACING), blockEntityClass.cast(blockEntity));
        }
        // Called last so the bag has taken the items before the block entity goes.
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
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is applied as the rotation that maps FACING to its mirrored direction.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be declared here, or the constructor's default-state call would fail on an
        // unknown property.
        builder.m_61104_(FACING);
    }
}
