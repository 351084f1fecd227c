// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action.item;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * An item action aimed at a block: applies to the blocks of forBlock (or, when unset, to the destroy blocks) within
 * maxDistance; a completed use destroys the target when it matches the destroy blocks.
 */
public class BlockItemActionType extends ItemActionType<BlockItemAction> {
    @Nullable
    private final Predicate<BlockState> blockPredicate;
    private final Predicate<BlockState> destroyPredicate;
    private final double maxDistanceSquared;

    public BlockItemActionType(Builder builder) {
        super(builder);
        this.blockPredicate = builder.blockPredicate;
        this.destroyPredicate = builder.destroyPredicate;
        this.maxDistanceSquared = builder.maxDistance * builder.maxDistance;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Predicate<BlockState> getBlockPredicate() {
        return this.blockPredicate == null ? this.destroyPredicate : this.blockPredicate;
    }

    public Predicate<BlockState> getDestroyPredicate() {
        return this.destroyPredicate;
    }

    public double getMaxDistanceSquared() {
        return this.maxDistanceSquared;
    }

    @Override
    public Optional<Action> createBlockAction(LivingExtension<?, ?> performer, UseOnContext context) {
        var level = context.m_43725_();
        var pos = context.m_8083_();
        if (!this.getHeldItemPredicate().test(context.m_43722_())
                || !this.getBlockPredicate().test(level.m_8055_(pos))
                || performer.entity().m_20238_(Vec3.m_82512_(pos)) > this.maxDistanceSquared) {
            return Optional.empty();
        }
        return Optional.of(new BlockItemAction(this, performer, context));
    }

    @Override
    public void encode(BlockItemAction action, FriendlyByteBuf out) {
        out.m_130068_(action.getHand());
        out.m_130062_(action.getHitResult());
    }

    @Override
    public BlockItemAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf in) {
        return new BlockItemAction(in.m_130066_(InteractionHand.class), this, performer, in.m_130283_());
    }

    public static class Builder extends ItemActionType.Builder<Builder> {
        @Nullable
        private Predicate<BlockState> blockPredicate;
        private Predicate<BlockState> destroyPredicate = blockState -> false;
        private double maxDistance = 4.0D;

        public Builder forBlock(Predicate<BlockState> blockPredicate) {
            this.blockPredicate = blockPredicate;
            return this;
        }

        public Builder destroyBlock(Block... blocks) {
            Set<Block> destroyBlocks = Set.copyOf(Arrays.asList(blocks));
            this.destroyPredicate = blockState -> destroyBlocks.contains(blockState.m_60734_());
            return this;
        }

        public Builder maxDistance(double maxDistance) {
            this.maxDistance = maxDistance;
            return this;
        }

        @Override
        public BlockItemActionType build() {
            return new BlockItemActionType(this);
        }
    }
}
