/*
 * Holds the wall and door blocks for BuildDoorWallAction. They are set through a builder as fixed
 * blocks or suppliers and resolved on each getter call. It creates door wall actions for a
 * performer and encodes only the hand and hit result. Decode rebuilds the placement context from
 * those two values on the receiving side.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class BuildDoorWallActionType extends BuildActionType<BuildDoorWallAction>
{
    private final Supplier<? extends Block> wallBlock;
    private final Supplier<? extends Block> doorBlock;

    protected BuildDoorWallActionType(Builder builder)
    {
        super(builder);
        this.wallBlock = builder.wallBlock;
        this.doorBlock = builder.doorBlock;
    }

    public Block getWallBlock()
    {
        // Throws NullPointerException if the builder never set this block; getDoorBlock behaves
        // the same for the door.
        return this.wallBlock.get();
    }

    public Block getDoorBlock()
    {
        return this.doorBlock.get();
    }

    @Override
    protected BuildDoorWallAction createBlockAction(LivingExtension<?, ?> performer, BlockPlaceContext context)
    {
        return new BuildDoorWallAction(this, performer, context);
    }

    @Override
    public void encode(BuildDoorWallAction action, FriendlyByteBuf out)
    {
        // Hand first, hit result second, matching the read order in decode.
        out.m_130068_(action.getHand());
        out.m_130062_(action.getHitResult());
    }

    @Override
    public BuildDoorWallAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf in)
    {
        // Requires the performer's entity to be a Player for the cast. The context uses the
        // performer's main hand item.
        return new BuildDoorWallAction(
                this,
                performer,
                new BlockPlaceContext(
                        (Player) performer.entity(),
                        in.m_130066_(InteractionHand.class),
                        performer.mainHandItem(),
                        in.m_130283_()));
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder extends BuildActionType.Builder<Builder, BuildDoorWallAction>
    {
        private Supplier<? extends Block> wallBlock;
        private Supplier<? extends Block> doorBlock;

        public Builder wallBlock(Block block)
        {
            // Wraps the fixed block in a supplier so both overloads share one field.
            return this.wallBlock(() -> block);
        }

        public Builder wallBlock(Supplier<? extends Block> wallBlock)
        {
            this.wallBlock = wallBlock;
            return this;
        }

        public Builder doorBlock(Block block)
        {
            return this.doorBlock(() -> block);
        }

        public Builder doorBlock(Supplier<? extends Block> doorBlock)
        {
            this.doorBlock = doorBlock;
            return this;
        }

        @Override
        public BuildDoorWallActionType build()
        {
            // Does not check that both blocks were set; a missing one fails only when its getter
            // is called.
            return new BuildDoorWallActionType(this);
        }
    }
}
