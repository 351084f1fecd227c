/*
 * Configures the standing and wall sign blocks for BuildSignAction and creates its actions. Blocks
 * are supplied through a builder as fixed blocks, registry objects or suppliers, and are resolved
 * when the getters are called. Encoding carries only the hand and hit result. Decode rebuilds the
 * placement context with a stack of the standing block.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

public class BuildSignActionType extends BuildActionType<BuildSignAction>
{
    /**
     * Resolved on every getter call, so registry-backed blocks are looked up at use time.
     */
    private final Supplier<? extends Block> standingBlock;
    private final Supplier<? extends Block> wallBlock;

    protected BuildSignActionType(Builder builder)
    {
        super(builder);
        this.standingBlock = builder.standingBlock;
        this.wallBlock = builder.wallBlock;
    }

    public Block getStandingBlock()
    {
        return this.standingBlock.get();
    }

    public Block getWallBlock()
    {
        return this.wallBlock.get();
    }

    @Override
    protected BuildSignAction createBlockAction(LivingExtension<?, ?> performer, BlockPlaceContext context)
    {
        return new BuildSignAction(this, performer, context);
    }

    @Override
    public void encode(BuildSignAction action, FriendlyByteBuf out)
    {
        // Written in the order decode reads them back.
        out.m_130068_(action.getHand());
        out.m_130062_(action.getHitResult());
    }

    @Override
    public BuildSignAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf in)
    {
        // The context's item is always a standing sign stack, whichever variant the action later
        // picks. The performer's entity must be a Player for the cast.
        return new BuildSignAction(
                this,
                performer,
                new BlockPlaceContext(
                        (Player) performer.entity(),
                        in.m_130066_(InteractionHand.class),
                        new ItemStack(this.getStandingBlock()),
                        in.m_130283_()));
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder extends BuildActionType.Builder<Builder, BuildSignAction>
    {
        private Supplier<? extends Block> standingBlock;
        private Supplier<? extends Block> wallBlock;

        public Builder standingBlock(Block block)
        {
            return this.standingBlock(() -> block);
        }

        public Builder standingBlock(RegistryObject<? extends Block> block)
        {
            // Defers the registry lookup until the type reads the block.
            return this.standingBlock(block::get);
        }

        public Builder standingBlock(Supplier<? extends Block> standingBlock)
        {
            this.standingBlock = standingBlock;
            return this;
        }

        public Builder wallBlock(Block block)
        {
            return this.wallBlock(() -> block);
        }

        public Builder wallBlock(RegistryObject<? extends Block> block)
        {
            return this.wallBlock(block::get);
        }

        public Builder wallBlock(Supplier<? extends Block> wallBlock)
        {
            this.wallBlock = wallBlock;
            return this;
        }

        @Override
        public BuildSignActionType build()
        {
            // Neither block is checked here; an unset one throws NullPointerException from its
            // getter.
            return new BuildSignActionType(this);
        }
    }
}
