/*
 * Configures and serializes BuildStairAction. The block is stored as a Supplier set on the Builder
 * and resolved on every getBlock() call. createPlacementContext pairs a fresh stack of that block
 * with a hit result copied from the use context. encode and decode carry only the hand and the hit
 * result, and the stack is rebuilt from getBlock() when decoding.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class BuildStairActionType extends BuildActionType<BuildStairAction> {

    private final Supplier<? extends Block> block;

    protected BuildStairActionType(Builder builder) {
        super(builder);
        this.block = builder.block;
    }

    /**
     * Calls the supplier each time instead of caching the Block.
     */
    public Block getBlock() {
        return this.block.get();
    }

    @Override
    protected BlockPlaceContext createPlacementContext(UseOnContext context) {
        return new BlockPlaceContext(context.m_43725_(), context.m_43723_(), context.m_43724_(),
                new ItemStack(this.getBlock()), this.createPlacementHitResult(context));
    }

    /**
     * Copies the use context's four hit values into a new BlockHitResult unchanged.
     */
    @Override
    protected BlockHitResult createPlacementHitResult(UseOnContext context) {
        return new BlockHitResult(context.m_43720_(), context.m_43719_(), context.m_8083_(), context.m_43721_());
    }

    @Override
    protected BuildStairAction createBlockAction(LivingExtension<?, ?> performer, BlockPlaceContext context) {
        return new BuildStairAction(this, performer, context);
    }

    @Override
    public void encode(BuildStairAction action, FriendlyByteBuf out) {
        out.m_130068_(action.getHand());
        out.m_130062_(action.getHitResult());
    }

    @Override
    public BuildStairAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf in) {
        // The stack is built from getBlock(), not taken from the performer's hand, so decoding
        // does not depend on what the performer holds.
        return new BuildStairAction(this, performer,
                new BlockPlaceContext((Player) performer.entity(), in.m_130066_(InteractionHand.class),
                        new ItemStack(this.getBlock()), in.m_130283_()));
    }

    public static BuildStairActionType.Builder builder() {
        return new BuildStairActionType.Builder();
    }

    public static class Builder extends BuildActionType.Builder<BuildStairActionType.Builder, BuildStairAction> {

        private Supplier<? extends Block> block;

        /**
         * Wraps a fixed Block in a constant supplier; the last block(...) call before build()
         * wins.
         */
        public BuildStairActionType.Builder block(Block block) {
            return this.block(() -> block);
        }

        public BuildStairActionType.Builder block(Supplier<? extends Block> block) {
            this.block = block;
            return this;
        }

        @Override
        public BuildStairActionType build() {
            return new BuildStairActionType(this);
        }
    }
}
