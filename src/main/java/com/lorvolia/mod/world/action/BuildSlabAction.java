/*
 * Places a single block of the type's block using the context exactly as given, with no rotation
 * or offsets.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.Collection;
import java.util.Set;

import net.minecraft.world.item.context.BlockPlaceContext;

import org.jetbrains.annotations.Nullable;

public class BuildSlabAction extends BuildAction
{
    private final BuildSlabActionType type;

    public BuildSlabAction(BuildSlabActionType type, LivingExtension<?, ?> performer, BlockPlaceContext context)
    {
        super(performer, context);
        this.type = type;
    }

    @Override
    @Nullable
    protected Collection<Placement> createPlacements()
    {
        // Unlike the other build actions, this calls createPlacement on the whole context, so no
        // skip case exists. A null result leaves the action without placements.
        Placement placement = this.createPlacement(this.getContext(), this.type.getBlock());
        if(placement == null)
        {
            return null;
        }

        return Set.of(placement);
    }

    @Override
    public BuildSlabActionType type()
    {
        return this.type;
    }
}
