/*
 * Places one sign at the context's m_8083_ position, choosing the type's wall variant or standing
 * variant. After the block is placed, the sign is prepared for editing by the placing server
 * player.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.Collection;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.SignBlockEntity;

import org.jetbrains.annotations.Nullable;

public class BuildSignAction extends BuildAction
{
    private final BuildSignActionType type;

    public BuildSignAction(BuildSignActionType type, LivingExtension<?, ?> performer, BlockPlaceContext context)
    {
        super(performer, context);
        this.type = type;
    }

    @Override
    @Nullable
    protected Collection<Placement> createPlacements()
    {
        // The wall block is used when m_122479_ holds on the result of m_43719_().m_122434_();
        // otherwise the standing block is used.
        final Block block = this.getContext().m_43719_().m_122434_().m_122479_()
                ? this.type.getWallBlock() : this.type.getStandingBlock();

        PlacementResult placement = this.createPlacementOrSkip(this.getContext().m_8083_(), block);
        // A skipped position counts as failure here, since there is only one block to place.
        if(placement.failed() || placement.skipped())
        {
            return null;
        }

        return Set.of(placement.requirePlacement());
    }

    @Override
    protected void placeBlock(Placement placement)
    {
        // Runs first so the block entity lookup below finds the newly placed sign. For a
        // non-server player, or when no sign entity is found there, only the placement happens.
        super.placeBlock(placement);

        // Open sign edit screen
        if(this.performer().entity() instanceof ServerPlayer player
                && this.performer().level().m_7702_(placement.blockPos()) instanceof SignBlockEntity sign)
        {
            sign.m_155713_(player.m_142081_());
            sign.m_59746_(true);
            player.m_7739_(sign);
        }
    }

    @Override
    public BuildSignActionType type()
    {
        return this.type;
    }
}
