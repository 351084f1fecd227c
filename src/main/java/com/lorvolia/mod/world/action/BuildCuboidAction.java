/*
 * Fills an axis-aligned box of blocks around the context's m_8083_ position. The box corners come
 * from the action type's min and max offsets, each passed through m_7954_ with the build rotation.
 * Every position in the box becomes one placement of the type's block. One failed position
 * abandons the whole build.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Rotation;

import org.jetbrains.annotations.Nullable;

public class BuildCuboidAction extends BuildAction
{
    private final BuildCuboidActionType type;

    public BuildCuboidAction(BuildCuboidActionType type, LivingExtension<?, ?> performer, BlockPlaceContext context)
    {
        super(performer, context);
        this.type = type;
    }

    @Override
    @Nullable
    protected Collection<Placement> createPlacements()
    {
        final Rotation buildRotation = this.getBuildRotation();

        // Both corners go through m_7954_ with the same rotation before the box is formed.
        final BlockPos min = this.type.getMinOffset().m_7954_(buildRotation);
        final BlockPos max = this.type.getMaxOffset().m_7954_(buildRotation);

        final List<Placement> placements = new ArrayList<>();

        // The two transformed corners need not be ordered per axis, so each axis is sorted
        // separately. For the unrotated wall offsets (-1,0,0) and (1,2,0), this gives a 3 by 3 by
        // 1 box of nine offsets.
        final BlockPos minBlockPos = new BlockPos(
                Math.min(min.m_123341_(), max.m_123341_()),
                Math.min(min.m_123342_(), max.m_123342_()),
                Math.min(min.m_123343_(), max.m_123343_()));

        final BlockPos maxBlockPos = new BlockPos(
                Math.max(min.m_123341_(), max.m_123341_()),
                Math.max(min.m_123342_(), max.m_123342_()),
                Math.max(min.m_123343_(), max.m_123343_()));

        for(final BlockPos offset : BlockPos.m_121940_(minBlockPos, maxBlockPos))
        {
            // Each offset is added to the context's m_8083_ position. A failed result discards
            // every placement gathered so far, while a skipped one is only left out.
            final PlacementResult placement = this.createPlacementOrSkip(this.getContext().m_8083_().m_141952_(offset), this.type.getBlock());
            if(placement.failed())
            {
                return null;
            }
            if(!placement.skipped())
            {
                placements.add(placement.placement());
            }
        }

        // Returns null instead of an empty collection when every position was skipped.
        return placements.isEmpty() ? null : placements;
    }

    @Override
    public BuildCuboidActionType type()
    {
        return this.type;
    }
}
