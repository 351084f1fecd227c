/*
 * Build action that places one block, the type's getBlock(), at the context's m_8083_ position,
 * with the checks handled by createPlacementOrSkip.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.Collection;
import java.util.Set;

import net.minecraft.world.item.context.BlockPlaceContext;

import org.jetbrains.annotations.Nullable;

public class BuildStairAction extends BuildAction {

    private final BuildStairActionType type;

    public BuildStairAction(
            BuildStairActionType type,
            LivingExtension<?, ?> performer,
            BlockPlaceContext context) {
        super(performer, context);
        this.type = type;
    }

    @Override
    protected @Nullable Collection<Placement> createPlacements() {
        var result = this.createPlacementOrSkip(this.getContext().m_8083_(), this.type.getBlock());
        // A skipped result is treated like a failure: createPlacements returns null and nothing is
        // built.
        if (result.failed() || result.skipped()) {
            return null;
        }
        return Set.of(result.requirePlacement());
    }

    @Override
    public BuildStairActionType type() {
        return this.type;
    }
}
