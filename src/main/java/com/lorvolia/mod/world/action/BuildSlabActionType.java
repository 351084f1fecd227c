/*
 * Configures the block for BuildSlabAction and decides the placement context when a block is used
 * on. The context keeps the use context's own hit values instead of the base type's hit result. It
 * is redirected through FixedBlockPlaceContext when the clicked state is an ignored plant base or
 * a partial snow layer. Encoding carries the hand and hit result, and decode rebuilds the context
 * with a stack of the configured block.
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
import net.minecraft.world.phys.BlockHitResult;

public class BuildSlabActionType extends BuildActionType<BuildSlabAction>
{
    private final Supplier<? extends Block> block;

    protected BuildSlabActionType(Builder builder)
    {
        super(builder);
        this.block = builder.block;
    }

    public Block getBlock()
    {
        return this.block.get();
    }

    @Override
    protected BlockPlaceContext createPlacementContext(UseOnContext context)
    {
        // Copies the use context's m_43720_, m_43719_, m_8083_ and m_43721_ values unchanged,
        // rather than using createPlacementHitResult as the cuboid type does.
        BlockHitResult exactHitResult = new BlockHitResult(
                context.m_43720_(),
                context.m_43719_(),
                context.m_8083_(),
                context.m_43721_());

        BlockPlaceContext placementContext = new BlockPlaceContext(
                context.m_43725_(),
                context.m_43723_(),
                context.m_43724_(),
                new ItemStack(this.getBlock()),
                exactHitResult);

        BlockPos clickedPos = context.m_8083_();
        // A null result means the clicked state is not a plant base to ignore; otherwise the
        // returned position replaces the clicked one.
        BlockPos headPos = FixedBlockPlaceContext.ignoredPlantBase(context.m_43725_().m_8055_(clickedPos), clickedPos);

        // The plant check runs before the snow check, so a state matching both takes the plant
        // path with the extra true flag.
        if(headPos != null)
        {
            return new FixedBlockPlaceContext(placementContext, headPos, new ItemStack(this.getBlock()), true);
        }
        // A partial snow layer keeps the clicked position itself as the target.
        if(FixedBlockPlaceContext.isPartialSnowLayer(context.m_43725_().m_8055_(clickedPos)))
        {
            return new FixedBlockPlaceContext(placementContext, clickedPos, new ItemStack(this.getBlock()));
        }

        // Otherwise the unmodified context with the copied hit values is used.
        return placementContext;
    }

    @Override
    protected BuildSlabAction createBlockAction(LivingExtension<?, ?> performer, BlockPlaceContext context)
    {
        return new BuildSlabAction(this, performer, context);
    }

    @Override
    public void encode(BuildSlabAction action, FriendlyByteBuf out)
    {
        // Hand first, then hit result, in the order decode reads them.
        out.m_130068_(action.getHand());
        out.m_130062_(action.getHitResult());
    }

    @Override
    public BuildSlabAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf in)
    {
        // Decode builds a plain BlockPlaceContext from the sent hit result, never a
        // FixedBlockPlaceContext. The performer's entity must be a Player for the cast.
        return new BuildSlabAction(
                this,
                performer,
                new BlockPlaceContext(
                        (Player) performer.entity(),
                        in.m_130066_(InteractionHand.class),
                        new ItemStack(this.getBlock()),
                        in.m_130283_()));
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder extends BuildActionType.Builder<Builder, BuildSlabAction>
    {
        private Supplier<? extends Block> block;

        public Builder block(Block block)
        {
            return this.block(() -> block);
        }

        public Builder block(Supplier<? extends Block> block)
        {
            this.block = block;
            return this;
        }

        @Override
        public BuildSlabActionType build()
        {
            return new BuildSlabActionType(this);
        }
    }
}
