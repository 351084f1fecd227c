/*
 * Builds a BlockPlaceContext that reuses a parent context's level, player and hand but targets a
 * caller-chosen position and item stack, with a hit result rebuilt for that position. The
 * overridden replaceability check goes through isBlueprintReplaceable. The static helpers sort
 * block states by block type and property values, so callers can decide whether a spot counts as
 * replaceable, which plant base position to use, and whether to destroy a block first.
 */
package com.lorvolia.mod.world.action;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class FixedBlockPlaceContext extends BlockPlaceContext {

	private final BlockPos blockPos;

	public FixedBlockPlaceContext(BlockPlaceContext parent, BlockPos blockPos, ItemStack itemStack) {
		this(parent, blockPos, itemStack, false);
	}

	public FixedBlockPlaceContext(BlockPlaceContext parent, BlockPos blockPos, ItemStack itemStack,
			boolean ignoreOriginalHitHeight) {
		super(parent.m_43725_(),
				parent.m_43723_(),
				parent.m_43724_(),
				itemStack,
				createHitResult(parent, blockPos, ignoreOriginalHitHeight));
		this.blockPos = blockPos.m_7949_();
	}

	private static BlockHitResult createHitResult(BlockPlaceContext parent, BlockPos blockPos, boolean ignoreOriginalHitHeight) {
		if (ignoreOriginalHitHeight) {
			// With ignoreOriginalHitHeight set, the parent's click point and face are discarded.
			// The hit is built from blockPos alone, with face UP and the final flag false.
			return new BlockHitResult(Vec3.m_82539_(blockPos), Direction.UP, blockPos, false);
		}

		// Shift the original click location by the offset between the two positions
		BlockPos parentBlockPos = parent.m_8083_();
		// Example: the parent is at (10,64,5) and was clicked at (10.5,64.9,5.5), and the new
		// position is (12,64,5). The offset is (2,0,0), so the click lands at (12.5,64.9,5.5), the
		// same spot within the new block.
		Vec3 clickLocation = parent.m_43720_().m_82549_(new Vec3(blockPos.m_123341_() - parentBlockPos.m_123341_(),
				blockPos.m_123342_() - parentBlockPos.m_123342_(),
				blockPos.m_123343_() - parentBlockPos.m_123343_()));

		return new BlockHitResult(clickLocation, parent.m_43719_(), blockPos, parent.m_43721_());
	}

	@Override
	@NotNull
	public BlockPos m_8083_() {
		// The field is still null while the super constructor runs, so any call made from there
		// falls back to the position in the rebuilt hit result.
		return this.blockPos == null ? super.m_8083_() : this.blockPos;
	}

	@Override
	public boolean m_7059_() {
		BlockPos blockPos = m_8083_();
		// Replaceability is judged at the fixed position, so a partial layer counts as replaceable
		// even where the state's own check would refuse it.
		return isBlueprintReplaceable(m_43725_().m_8055_(blockPos), this);
	}

	public static boolean isBlueprintReplaceable(BlockState state, BlockPlaceContext context) {
		return isPartialSnowLayer(state) || state.m_60629_(context);
	}

	public static BlockPos ignoredPlantBase(BlockState state, BlockPos pos) {
		// An isIgnoredPlant state without f_61401_ returns pos itself. For f_50359_ or f_50360_
		// with that property, UPPER maps to the block below, while any other half falls through to
		// return pos. Every other case yields null, so callers must handle null.
		if (isIgnoredPlant(state) && !state.m_61138_(BlockStateProperties.f_61401_)) {
			return pos;
		}
		if ((state.m_60713_(Blocks.f_50359_) || state.m_60713_(Blocks.f_50360_)) && state.m_61138_(BlockStateProperties.f_61401_)
				&& state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) {
			return pos.m_7495_();
		}
		return (state.m_60713_(Blocks.f_50359_) || state.m_60713_(Blocks.f_50360_)) ? pos : null;
	}

	public static boolean isIgnoredPlant(BlockState state) {
		return state.m_60713_(Blocks.f_50034_)
				|| state.m_60713_(Blocks.f_50035_)
				|| state.m_60713_(Blocks.f_50359_)
				|| state.m_60713_(Blocks.f_50360_);
	}

	public static boolean shouldDestroyWhenBuilding(BlockState state) {
		return state.m_60713_(Blocks.f_50125_) || isIgnoredPlant(state);
	}

	public static boolean isPartialSnowLayer(BlockState state) {
		// Values 0 to 7 count as partial and 8 or more as complete. A state of this block that
		// lacks the property is neither.
		return state.m_60713_(Blocks.f_50125_)
				&& state.m_61138_(SnowLayerBlock.f_56581_)
				&& state.m_61143_(SnowLayerBlock.f_56581_) < 8;
	}

	public static boolean isCompleteSnowLayer(BlockState state) {
		return state.m_60713_(Blocks.f_50125_)
				&& state.m_61138_(SnowLayerBlock.f_56581_)
				&& state.m_61143_(SnowLayerBlock.f_56581_) >= 8;
	}
}
