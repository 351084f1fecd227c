/*
 * Describes a box-shaped build: the block to place and two corner offsets, set through a builder
 * and read by BuildCuboidAction when it lays out placements. It builds the placement context with
 * a fresh stack of the configured block and creates actions for a performer. It writes the hand
 * and hit result so the receiving side can rebuild the action. Static factories preset three
 * shapes: a single position, a three by three wall and a three by three platform.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

public class BuildCuboidActionType extends BuildActionType<BuildCuboidAction>
{
    /**
     * The supplier is resolved on each getBlock call, so a registry-backed block is looked up only
     * when it is used.
     */
    private final Supplier<? extends Block> block;
    private final BlockPos minOffset;
    private final BlockPos maxOffset;

    protected BuildCuboidActionType(Builder builder)
    {
        super(builder);
        this.block = builder.block;
        this.minOffset = builder.minOffset;
        this.maxOffset = builder.maxOffset;
    }

    public Block getBlock()
    {
        // Throws NullPointerException if the builder never received a block.
        return this.block.get();
    }

    public BlockPos getMinOffset()
    {
        return this.minOffset;
    }

    public BlockPos getMaxOffset()
    {
        return this.maxOffset;
    }

    @Override
    protected BlockPlaceContext createPlacementContext(UseOnContext context)
    {
        // The item is a new stack of the configured block rather than the held item. The hit
        // result comes from the base type's createPlacementHitResult.
        return new BlockPlaceContext(
                context.m_43725_(),
                context.m_43723_(),
                context.m_43724_(),
                new ItemStack(this.getBlock()),
                this.createPlacementHitResult(context));
    }

    @Override
    protected BuildCuboidAction createBlockAction(LivingExtension<?, ?> performer, BlockPlaceContext context)
    {
        return new BuildCuboidAction(this, performer, context);
    }

    @Override
    public void encode(BuildCuboidAction action, FriendlyByteBuf out)
    {
        // The hand is written before the hit result, and decode reads them back in the same order.
        out.m_130068_(action.getHand());
        out.m_130062_(action.getHitResult());
    }

    @Override
    public BuildCuboidAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf in)
    {
        // The performer's entity is cast to Player, so decoding for a non-player throws
        // ClassCastException. The context carries the performer's main hand item, not a stack of
        // the configured block.
        return new BuildCuboidAction(
                this,
                performer,
                new BlockPlaceContext(
                        (Player) performer.entity(),
                        in.m_130066_(InteractionHand.class),
                        performer.mainHandItem(),
                        in.m_130283_()));
    }

    public static Builder block()
    {
        // Both corners are the same constant, so the box holds exactly one position.
        return builder(BlockPos.f_121853_, BlockPos.f_121853_);
    }
    public static Builder wall()
    {
        // Spans x from -1 to 1 and y from 0 to 2 at z 0: three wide, three high and one deep.
        return builder(new BlockPos(-1, 0, 0), new BlockPos(1, 2, 0));
    }
    public static Builder platform()
    {
        // Spans x from -1 to 1 and z from 0 to 2 at y 0: a flat three by three square.
        return builder(new BlockPos(-1, 0, 0), new BlockPos(1, 0, 2));
    }

    public static Builder builder(BlockPos min, BlockPos max)
    {
        return new Builder(min, max);
    }

    public static class Builder extends BuildActionType.Builder<Builder, BuildCuboidAction>
    {
        private Supplier<? extends Block> block;
        private final BlockPos minOffset;
        private final BlockPos maxOffset;

        /**
         * Private, so builders come only from the static factories, which fix both corners up
         * front.
         */
        private Builder(BlockPos min, BlockPos max)
        {
            this.minOffset = min;
            this.maxOffset = max;
        }

        public BuildCuboidActionType.Builder block(Block block)
        {
            return this.block(() -> block);
        }

        public BuildCuboidActionType.Builder block(RegistryObject<? extends Block> block)
        {
            // Wraps the registry object's get, so the block is resolved when the type asks for it,
            // not when the builder runs.
            return this.block(block::get);
        }

        public BuildCuboidActionType.Builder block(Supplier<? extends Block> block)
        {
            this.block = block;
            return this;
        }

        @Override
        public BuildCuboidActionType build()
        {
            return new BuildCuboidActionType(this);
        }
    }
}
