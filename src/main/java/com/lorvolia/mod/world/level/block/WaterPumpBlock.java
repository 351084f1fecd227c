/*
 * Defines a pump block that faces one of the FACING directions, has a 16 by 10 by 16 outline and
 * carries a WaterPumpBlockEntity that ticks only where m_5776_ is false. Interaction splits on
 * m_6144_. With an empty hand, a player below max water runs the DRINK_FROM_WATER_PUMP action.
 * Otherwise the entity's processing is brought up to wall-clock time and its menu opens. On the
 * server, both paths first pass ServerInteractionValidator and BaseManager access checks. When
 * removed, the block drops its contents as a LootBagEntity, and a tracked pump breaks when the
 * block at pos.m_7495_() fails m_60783_ for its UP face.
 */
package com.lorvolia.mod.world.level.block;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.world.action.AddonActionTypes;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.WaterPumpBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class WaterPumpBlock extends BaseEntityBlock {

	public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

	/**
	 * Measured in sixteenths of a block, so the box is full width but 10/16 tall; it is returned
	 * by m_5940_ for every state, whatever the FACING value.
	 */
	private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 10, 16);

	public WaterPumpBlock(Properties properties) {
		super(properties);
		// Default state faces NORTH until m_5573_ sets FACING at placement.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new WaterPumpBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// When m_5776_ is true no ticker is returned, so serverTick runs only on the other side.
		return level.m_5776_() ? null
				: m_152132_(type, AddonBlockEntityTypes.WATER_PUMP.get(),
				(lvl, pos, st, ent) -> WaterPumpBlockEntity.serverTick(lvl, pos, st, ent));
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Where m_5776_ is false, any player that is not a ServerPlayer, or whose hit fails
		// validation at a reach of 6.0, gets FAIL before any other branch runs; on the other side
		// this guard is skipped.
		if (!level.m_5776_() && (!(player instanceof ServerPlayer serverPlayer) || !ServerInteractionValidator.isValidBlockHit(serverPlayer, hit, 6.0D))) {
			return InteractionResult.FAIL;
		}

		if (player.m_6144_()) {

			// Only an empty hand drinks; with an item held the result is PASS, so the pump neither
			// drinks nor opens its menu.
			if (!player.m_21120_(hand).m_41619_()) {
				return InteractionResult.PASS;
			}

			var playerExtensionOpt = PlayerExtension.get(player);

			if (playerExtensionOpt == null) {
				return InteractionResult.FAIL;
			}

			var thirstHandler = playerExtensionOpt.getHandlerOrThrow(SurvivalPlayerHandler.TYPE);

			//Already full on water ?
			if (thirstHandler.getWater() >= thirstHandler.getMaxWater()) {
				return InteractionResult.FAIL;
			}

			// The water check above runs on both sides, so a full player gets FAIL on both; only
			// past that point does the m_5776_ side stop.
			if (level.m_5776_()) {
				return InteractionResult.m_19078_(true);
			}

			// Base access is checked only where m_5776_ is false, because the other side has
			// already returned.
			if (!BaseManager.canPlayerAccessOrOutsideBase(level, player, pos)) {
				return InteractionResult.FAIL;
			}

			if (player instanceof ServerPlayer serverPlayer) {

				var serverPlayerExtension = PlayerExtension.get(serverPlayer);
				// The action is built from a UseOnContext of the same hand and hit, and is
				// performed only if present; CONSUME is returned either way.
				var action = AddonActionTypes.DRINK_FROM_WATER_PUMP.get().createBlockAction(serverPlayerExtension, new UseOnContext(player, hand, hit));

				action.ifPresent(act -> serverPlayerExtension.performAction(act, true));
			}

			return InteractionResult.CONSUME;
		}

		if (level.m_5776_()) {
			return InteractionResult.m_19078_(true);
		}

		if (!BaseManager.canPlayerAccessOrOutsideBase(level, player, pos)) {
			return InteractionResult.FAIL;
		}

		// Processing is caught up to System.currentTimeMillis() before NetworkHooks.openGui, so
		// the menu is built from current entity state.
		if (player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof WaterPumpBlockEntity blockEntity) {
			blockEntity.updateProcessing(System.currentTimeMillis());
			NetworkHooks.openGui(serverPlayer, blockEntity, pos);
		}

		return InteractionResult.CONSUME;
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		// Contents drop only when state.m_60713_ rejects the new state's block. The processing
		// update comes first so the LootBagEntity, oriented by FACING, is filled from current
		// contents.
		if (!state.m_60713_(newState.m_60734_())) {
			if (level.m_7702_(pos) instanceof WaterPumpBlockEntity blockEntity) {
				blockEntity.updateProcessing(System.currentTimeMillis());
				LootBagEntity.spawnFromContainer(level, pos, state.m_61143_(FACING), blockEntity);
			}
		}
		// super runs after the drop, so the block entity is still readable while the loot bag is
		// built.
		super.m_6810_(state, level, pos, newState, isMoving);
	}

	@Override
	public RenderShape m_7514_(BlockState pState) {
		// INVISIBLE means the block's own model is not drawn, although the SHAPE outline still
		// applies.
		return RenderShape.INVISIBLE;
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext pContext) {
		// Placement faces the m_122424_ of the context's m_8125_ direction.
		return this.m_49966_().m_61124_(FACING, pContext.m_8125_().m_122424_());
	}

	@Override
	public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
		return SHAPE;
	}

	@Override
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean moving) {
		super.m_6861_(state, level, pos, neighborBlock, neighborPos, moving);
		// Runs only where f_46443_ is false, and only for updates coming from pos.m_7495_().
		if (!level.f_46443_) {
			if (neighborPos.equals(pos.m_7495_()))
				destroyUnsupportedTrackedPump(level, pos);
		}
	}

	/**
	 * Returns true only when it broke the block. It acts only on a ServerLevel where the block at
	 * pPos.m_7495_() fails m_60783_ toward UP and BaseManager tracks pPos; m_46961_ is called with
	 * true. Any other level or case returns false.
	 */
	public static boolean destroyUnsupportedTrackedPump(Level level, BlockPos pPos) {
		if (level instanceof ServerLevel serverLevel)
			if (!level.m_8055_(pPos.m_7495_())
					  .m_60783_(level, pPos.m_7495_(), Direction.UP) && BaseManager.isTrackedBaseBlock(serverLevel, pPos)) {
				level.m_46961_(pPos, true);
				return true;
			}

		return false;
	}


	@Override
	public BlockState m_6843_(BlockState pState, Rotation pRot) {
		return pState.m_61124_(FACING, pRot.m_55954_(pState.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState pState, Mirror pMirror) {
		// The mirror is turned into a rotation of FACING, applied through m_60717_.
		return pState.m_60717_(pMirror.m_54846_(pState.m_61143_(FACING)));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
		// FACING must be added here, or the m_61124_ calls in the constructor and m_5573_ would
		// act on a property the state does not have.
		pBuilder.m_61104_(FACING);

	}
}
