/*
 * Builds a three by three wall with a doorway. Seven wall blocks are placed around the context's
 * m_8083_ position, then the door block at that position. Wall offsets pass through m_7954_ with
 * the build rotation. Any failed wall or door result abandons the build, and so does a door that
 * is skipped (which also sets a red bold blocked message) or one that is not valid.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Rotation;

import org.jetbrains.annotations.Nullable;

public class BuildDoorWallAction extends BuildAction
{
    /**
     * Offsets (0,0,0) and (0,1,0) are absent, leaving a gap one wide and two high that the door
     * fills; the top row spans all three columns.
     */
    private static final BlockPos[] WALL_OFFSETS = new BlockPos[]{new BlockPos(1, 0, 0), new BlockPos(-1, 0, 0),
            new BlockPos(1, 1, 0), new BlockPos(-1, 1, 0),
            new BlockPos(0, 2, 0), new BlockPos(1, 2, 0), new BlockPos(-1, 2, 0)};

    private final BuildDoorWallActionType type;

    public BuildDoorWallAction(BuildDoorWallActionType type, LivingExtension<?, ?> performer, BlockPlaceContext context)
    {
        super(performer, context);
        this.type = type;
    }

    @Override
    @Nullable
    protected Collection<Placement> createPlacements()
    {
        final Rotation buildRotation = this.getBuildRotation();

        final List<Placement> placements = new ArrayList<>();

        // Skipped wall positions are simply left out, so the wall may be incomplete while the door
        // still goes in.
        for(final BlockPos offset : WALL_OFFSETS)
        {
            final PlacementResult placement = this.createPlacementOrSkip(this.getContext().m_8083_().m_141952_(offset.m_7954_(buildRotation)), this.type.getWallBlock());
            if(placement.failed())
            {
                return null;
            }
            if(!placement.skipped())
            {
                placements.add(placement.placement());
            }
        }

        {
            // Unlike wall positions, the door's position may not be skipped: the failure message
            // is set and nothing is built.
            final PlacementResult doorPlacement = this.createPlacementOrSkip(this.getContext().m_8083_(), this.type.getDoorBlock());
            if (doorPlacement.failed())
            {
                return null;
            }
            if (doorPlacement.skipped())
            {
                this.setPlacementFailureMessage(new TranslatableComponent("message.tcdeuaddons.build.blocked")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                return null;
            }
            // requirePlacement is reached only after the skipped case has already returned.
            if(!doorPlacement.requirePlacement().valid())
            {
                return null;
            }
            // Added last, so the door follows every wall placement in the returned list.
            placements.add(doorPlacement.requirePlacement());
        }

        return placements;
    }

    @Override
    public BuildDoorWallActionType type()
    {
        return this.type;
    }
}
