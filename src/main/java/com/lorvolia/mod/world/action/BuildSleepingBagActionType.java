/*
 * Creates, encodes and decodes BuildSleepingBagAction. createPlacementContext keeps the level,
 * player, hand and hit data of the use context but always substitutes a fresh sleeping bag stack,
 * and createBlockAction binds a new action to this type. encode writes only the hand and the hit
 * result, and decode reads them back in the same order, so the two must stay matched.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

public class BuildSleepingBagActionType extends BuildActionType<BuildSleepingBagAction> {

    /**
     * Private; instances come from Builder.build().
     */
    private BuildSleepingBagActionType(Builder builder) {
        super(builder);
    }

    @Override
    protected BlockPlaceContext createPlacementContext(UseOnContext context) {
        return new BlockPlaceContext(context.m_43725_(), context.m_43723_(), context.m_43724_(),
                new ItemStack(AddonBlocks.SLEEPING_BAG.get()),
                new BlockHitResult(context.m_43720_(), context.m_43719_(), context.m_8083_(), context.m_43721_()));
    }

    @Override
    protected BuildSleepingBagAction createBlockAction(LivingExtension<?, ?> performer,
            BlockPlaceContext context) {
        return new BuildSleepingBagAction(this, performer, context);
    }

    @Override
    public void encode(BuildSleepingBagAction action, FriendlyByteBuf out) {
        out.m_130068_(action.getHand());
        out.m_130062_(action.getHitResult());
    }

    @Override
    public BuildSleepingBagAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf in) {
        // Casts performer.entity() to Player, so the performer must be a player. The item comes
        // from mainHandItem, not from a new sleeping bag stack as in createPlacementContext.
        return new BuildSleepingBagAction(this, performer,
                new BlockPlaceContext((Player) performer.entity(), in.m_130066_(InteractionHand.class),
                        performer.mainHandItem(), in.m_130283_()));
    }

    public static BuildSleepingBagActionType.Builder builder() {
        return new BuildSleepingBagActionType.Builder();
    }

    public static class Builder
            extends BuildActionType.Builder<BuildSleepingBagActionType.Builder, BuildSleepingBagAction> {

        @Override
        public BuildSleepingBagActionType build() {
            return new BuildSleepingBagActionType(this);
        }
    }
}
