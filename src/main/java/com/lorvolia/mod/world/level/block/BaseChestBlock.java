/*
 * Defines a waterloggable chest block whose state tracks its facing, whether it is single or one
 * half of a pair, and whether it is waterlogged. It pairs with an adjacent chest of the same block
 * when placed or when a neighbour changes. Opening, comparator output and lid animation all go
 * through combine, which hands DoubleBlockCombiner this block's type and direction rules. The
 * static combiners then fold one or two BaseChestBlockEntity halves into a Container, a
 * MenuProvider or an openness function. Removing the block drops its contents as a LootBagEntity,
 * except at the position that upgradePreservingContents marks in the thread-local while it swaps
 * the block and reloads the saved data.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.level.block.entity.BaseChestBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;

import it.unimi.dsi.fastutil.floats.Float2FloatFunction;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

public class BaseChestBlock extends AbstractBaseChestBlock<BaseChestBlockEntity> implements SimpleWaterloggedBlock {
    // Position currently being replaced with its contents kept; removal there spawns no loot bag
    private static final ThreadLocal<BlockPos> CONTENT_PRESERVING_REPLACEMENT = new ThreadLocal<>();
    /**
     * Shared state properties, assigned in the static block at the end of the class and registered
     * in m_7926_.
     */
    public static final DirectionProperty FACING;
    public static final EnumProperty<ChestType> TYPE;
    public static final BooleanProperty WATERLOGGED;

    /**
     * Outline shapes in sixteenths of a block: a single chest is inset one unit on each horizontal
     * side and is 14 units tall, while each paired shape reaches the block edge toward its
     * partner.
     */
    protected static final VoxelShape NORTH_AABB;
    protected static final VoxelShape SOUTH_AABB;
    protected static final VoxelShape WEST_AABB;
    protected static final VoxelShape EAST_AABB;
    protected static final VoxelShape AABB;

    /**
     * Turns a combine result into a Container: a pair becomes one CompoundContainer over both
     * halves, a single chest is its own container, and a result with no chest yields empty, which
     * getContainer turns into null.
     */
    private static final DoubleBlockCombiner.Combiner<BaseChestBlockEntity, Optional<Container>> CHEST_COMBINER = new DoubleBlockCombiner.Combiner<BaseChestBlockEntity, Optional<Container>>() {
        @Override
        public @NotNull Optional<Container> m_6959_(@NotNull BaseChestBlockEntity chestOne, @NotNull BaseChestBlockEntity chestTwo) {
            return Optional.of(new CompoundContainer(chestOne, chestTwo));
        }

        @Override
        public @NotNull Optional<Container> m_7693_(@NotNull BaseChestBlockEntity blockEntity) {
            return Optional.of(blockEntity);
        }

        @Override
        public @NotNull Optional<Container> m_6502_() {
            return Optional.empty();
        }
    };

    /**
     * Builds the source of the menu for opening: a single chest serves as its own MenuProvider,
     * while a pair gets an anonymous provider over a CompoundContainer of both halves.
     */
    private static final DoubleBlockCombiner.Combiner<BaseChestBlockEntity, Optional<MenuProvider>> MENU_PROVIDER_COMBINER = new DoubleBlockCombiner.Combiner<BaseChestBlockEntity, Optional<MenuProvider>>() {
        @Override
        public @NotNull Optional<MenuProvider> m_6959_(@NotNull BaseChestBlockEntity chestOne, @NotNull BaseChestBlockEntity chestTwo) {
            final Container container = new CompoundContainer(chestOne, chestTwo);
            return Optional.of(new MenuProvider() {
                @Nullable
                @Override
                public AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
                    // Both halves must pass m_7525_ for the player, or no menu is created and null
                    // is returned; each half gets m_59640_ with the player before the menu opens
                    // over the combined container.
                    if (chestOne.m_7525_(player) && chestTwo.m_7525_(player)) {
                        chestOne.m_59640_(inventory.f_35978_);
                        chestTwo.m_59640_(inventory.f_35978_);
                        return ChestMenu.m_39246_(containerId, inventory, container);
                    } else {
                        return null;
                    }
                }

                @Override
                public @NotNull Component m_5446_() {
                    // Title order: the first half's name if its m_8077_ holds, else the second
                    // half's, else the translation key for a double chest.
                    if (chestOne.m_8077_()) {
                        return chestOne.m_5446_();
                    } else {
                        return chestTwo.m_8077_() ? chestTwo.m_5446_() : new TranslatableComponent("container.chestDouble");
                    }
                }
            });
        }

        @Override
        public @NotNull Optional<MenuProvider> m_7693_(@NotNull BaseChestBlockEntity blockEntity) {
            return Optional.of(blockEntity);
        }

        @Override
        public @NotNull Optional<MenuProvider> m_6502_() {
            return Optional.empty();
        }
    };

    public BaseChestBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends BaseChestBlockEntity>> entityType) {
        super(properties, entityType);
        // The default state is a single, dry chest facing NORTH; every property set here must also
        // be registered in m_7926_.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(TYPE, ChestType.SINGLE).m_61124_(WATERLOGGED, false));
    }

    /**
     * Maps TYPE to the role DoubleBlockCombiner expects: SINGLE stays single, RIGHT is the first
     * half and LEFT the second.
     */
    public static DoubleBlockCombiner.BlockType getBlockType(BlockState blockState) {
        ChestType chesttype = blockState.m_61143_(TYPE);
        if (chesttype == ChestType.SINGLE) {
            return DoubleBlockCombiner.BlockType.SINGLE;
        } else {
            return chesttype == ChestType.RIGHT ? DoubleBlockCombiner.BlockType.FIRST : DoubleBlockCombiner.BlockType.SECOND;
        }
    }

    @Override
    public @NotNull RenderShape m_7514_(@NotNull BlockState blockState) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public @NotNull BlockState m_7417_(BlockState blockState, @NotNull Direction direction, @NotNull BlockState blockStateTwo, @NotNull LevelAccessor levelAccessor, @NotNull BlockPos blockPos, @NotNull BlockPos blockPosTwo) {
        // While waterlogged, schedules a tick of the waterlogging fluid at this position.
        if (blockState.m_61143_(WATERLOGGED)) {
            levelAccessor.m_186469_(blockPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(levelAccessor));
        }

        // A horizontal neighbour of this same block can adopt a single chest only if it is already
        // paired, faces the same way and points its connection back here; this chest then takes
        // the neighbour's type through m_61486_, so the two halves hold mirrored types.
        if (blockStateTwo.m_60713_(this) && direction.m_122434_().m_122479_()) {
            ChestType chesttype = blockStateTwo.m_61143_(TYPE);
            if (blockState.m_61143_(TYPE) == ChestType.SINGLE && chesttype != ChestType.SINGLE && blockState.m_61143_(FACING) == blockStateTwo.m_61143_(FACING) && getConnectedDirection(blockStateTwo) == direction.m_122424_()) {
                return blockState.m_61124_(TYPE, chesttype.m_61486_());
            }
        } else if (getConnectedDirection(blockState) == direction) {
            return blockState.m_61124_(TYPE, ChestType.SINGLE);
        }

        return super.m_7417_(blockState, direction, blockStateTwo, levelAccessor, blockPos, blockPosTwo);
    }

    @Override
    public @NotNull VoxelShape m_5940_(BlockState blockState, @NotNull BlockGetter blockGetter, @NotNull BlockPos blockPos, @NotNull CollisionContext context) {
        // Example: a paired chest whose partner lies SOUTH gets SOUTH_AABB, which spans z 1 to 16
        // so it meets the partner's shape at the shared edge; NORTH arrives through the default
        // branch.
        if (blockState.m_61143_(TYPE) == ChestType.SINGLE) {
            return AABB;
        } else {
            VoxelShape shape;
            switch (getConnectedDirection(blockState)) {
                case SOUTH:
                    shape = SOUTH_AABB;
                    break;
                case WEST:
                    shape = WEST_AABB;
                    break;
                case EAST:
                    shape = EAST_AABB;
                    break;
                default:
                    shape = NORTH_AABB;
            }
            return shape;
        }
    }

    /**
     * Finds where the partner half sits: FACING turned one way for LEFT and the other way
     * otherwise, so the partner is always a quarter turn from the facing. For SINGLE it still
     * returns a direction, which m_7417_ at most maps back to SINGLE.
     */
    public static Direction getConnectedDirection(BlockState blockState) {
        Direction direction = blockState.m_61143_(FACING);
        return blockState.m_61143_(TYPE) == ChestType.LEFT ? direction.m_122427_() : direction.m_122428_();
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext placeContext) {
        // Starts single, facing the opposite of the context's m_8125_ direction.
        ChestType chesttype = ChestType.SINGLE;
        Direction direction = placeContext.m_8125_().m_122424_();
        FluidState fluidstate = placeContext.m_43725_().m_6425_(placeContext.m_8083_());
        boolean secondaryUseActive = placeContext.m_7078_();
        Direction clickedFace = placeContext.m_43719_();
        // With secondary use on a horizontal face, the chest only tries the single chest of this
        // block behind the clicked face and takes its facing. A partner whose facing lies on the
        // clicked face's axis is refused, because the connection must be a quarter turn from the
        // facing.
        if (clickedFace.m_122434_().m_122479_() && secondaryUseActive) {
            Direction partnerFacing = candidatePartnerFacing(placeContext, clickedFace.m_122424_());
            if (partnerFacing != null && partnerFacing.m_122434_() != clickedFace.m_122434_()) {
                direction = partnerFacing;
                // Picks whichever half type makes getConnectedDirection point back at the clicked
                // partner.
                chesttype = partnerFacing.m_122428_() == clickedFace.m_122424_() ? ChestType.RIGHT : ChestType.LEFT;
            }
        }

        // Without secondary use, a still-single chest pairs with a side neighbour that is a single
        // chest of this block facing the same way, trying the m_122427_ side first. With secondary
        // use and no valid clicked partner, it stays single.
        if (chesttype == ChestType.SINGLE && !secondaryUseActive) {
            if (direction == candidatePartnerFacing(placeContext, direction.m_122427_())) {
                chesttype = ChestType.LEFT;
            } else if (direction == candidatePartnerFacing(placeContext, direction.m_122428_())) {
                chesttype = ChestType.RIGHT;
            }
        }

        // Waterlogged exactly when the fluid already at the position is the one m_5888_ reports
        // for waterlogged states.
        return this.m_49966_().m_61124_(FACING, direction).m_61124_(TYPE, chesttype).m_61124_(WATERLOGGED, fluidstate.m_76152_() == Fluids.f_76193_);
    }

    @Override
    public @NotNull FluidState m_5888_(BlockState blockState) {
        // Waterlogged states report that fluid through m_76068_(false); other states defer to the
        // superclass.
        return blockState.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(blockState);
    }

    @Override
    public void m_6402_(@NotNull Level level, @NotNull BlockPos blockPos, @NotNull BlockState blockState, LivingEntity livingEntity, ItemStack itemStack) {
        // Only items passing m_41788_ copy their m_41786_ value into the new chest through
        // m_58638_.
        if (itemStack.m_41788_()) {
            BlockEntity blockentity = level.m_7702_(blockPos);
            if (blockentity instanceof BaseChestBlockEntity) {
                ((BaseChestBlockEntity)blockentity).m_58638_(itemStack.m_41786_());
            }
        }
    }

    @Override
    public void m_6810_(BlockState blockState, @NotNull Level level, @NotNull BlockPos blockPos, BlockState blockStateTwo, boolean check) {
        // Runs only when the position turns into a different block; state changes within this
        // block, such as re-pairing, keep the block entity and its contents.
        if (!blockState.m_60713_(blockStateTwo.m_60734_())) {
            BlockEntity blockentity = level.m_7702_(blockPos);
            if (blockentity instanceof BaseChestBlockEntity chestBlockEntity) {
                // On the server, unless upgradePreservingContents has marked this position,
                // m_59640_ runs with no player and the contents leave as a loot bag oriented by
                // FACING; the client never spawns one.
                if (!level.f_46443_ && !blockPos.equals(CONTENT_PRESERVING_REPLACEMENT.get())) {
                    chestBlockEntity.m_59640_(null);
                    LootBagEntity.spawnFromContainer(level, blockPos, blockState.m_61143_(FACING), chestBlockEntity);
                }

                // Runs on both sides whenever a chest block entity was present, before the
                // superclass handles the removal.
                level.m_46717_(blockPos, this);
            }

            super.m_6810_(blockState, level, blockPos, blockStateTwo, check);
        }
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState blockState, Level level, @NotNull BlockPos blockPos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hitResult) {
        // The client reports success without any checks; every decision is made on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        } else if (player instanceof ServerPlayer serverPlayer && ServerInteractionValidator.isValidBlockHit(serverPlayer, hitResult, 6)) {
            // For a pair, the partner position must still hold this block, so a stale pairing
            // fails the interaction instead of opening only one half.
            BlockPos connectedPos = blockState.m_61143_(TYPE) == ChestType.SINGLE ? null : blockPos.m_142300_(getConnectedDirection(blockState));
            boolean validConnection = connectedPos == null || level.m_8055_(connectedPos).m_60713_(blockState.m_60734_());
            // Access is checked against both positions of a pair, so the player needs BaseManager
            // permission at every position the menu would expose.
            boolean allowed = validConnection
                    && (connectedPos == null
                    ? BaseManager.canPlayerAccessOrOutsideBase(level, player, blockPos)
                    : BaseManager.canPlayerAccessOrOutsideBase(level, player, blockPos, connectedPos));
            if (!allowed) {
                return InteractionResult.FAIL;
            } else {
                // m_7246_ yields null when a half is blocked from above or by a sitting cat; the
                // interaction is still consumed, but no menu opens and no stat is awarded.
                MenuProvider menuprovider = this.m_7246_(blockState, level, blockPos);
                if (menuprovider != null) {
                    player.m_5893_(menuprovider);
                    player.m_36246_(getOpenChestStat());
                    PiglinAi.m_34873_(player, true);
                }

                return InteractionResult.CONSUME;
            }
        } else {
            return InteractionResult.FAIL;
        }
    }

    /**
     * Overridable stat recorded on each open that produces a menu; by default it is the custom
     * stat Stats.f_12968_.
     */
    protected Stat<ResourceLocation> getOpenChestStat() {
        return Stats.f_12988_.m_12902_(Stats.f_12968_);
    }

    public BlockEntityType<? extends BaseChestBlockEntity> blockEntityType() {
        return this.blockEntityType.get();
    }

    @Nullable
    public static Container getContainer(BaseChestBlock chestBlock, BlockState blockState, Level level, BlockPos blockPos, boolean check) {
        // Resolves the Container through combine and CHEST_COMBINER and returns null when no chest
        // is found; with check true, blocked halves still count.
        return chestBlock.combine(blockState, level, blockPos, check).m_5649_(CHEST_COMBINER).orElse(null);
    }

    @Override
    public DoubleBlockCombiner.NeighborCombineResult<? extends BaseChestBlockEntity> combine(BlockState blockState, Level level, BlockPos blockPos, boolean check) {
        BiPredicate<LevelAccessor, BlockPos> bipredicate;
        // With check true the blocked test is off; with false, a half is blocked when
        // isChestBlockedAt holds, and combine then yields no chest.
        if (check) {
            bipredicate = (levelAccessor, pos) -> false;
        } else {
            bipredicate = BaseChestBlock::isChestBlockedAt;
        }

        // DoubleBlockCombiner locates the partner through getBlockType and getConnectedDirection,
        // so those two must stay consistent with each other and with m_7417_ and m_5573_.
        return DoubleBlockCombiner.m_52822_(this.blockEntityType.get(), BaseChestBlock::getBlockType, BaseChestBlock::getConnectedDirection, FACING, blockState, level, blockPos, bipredicate);
    }

    @Nullable
    @Override
    public MenuProvider m_7246_(@NotNull BlockState blockState, @NotNull Level level, @NotNull BlockPos blockPos) {
        return combine(blockState, level, blockPos, false).m_5649_(MENU_PROVIDER_COMBINER).orElse(null);
    }

    /**
     * Lid openness for rendering: a pair uses the larger of the two halves' values so both lids
     * move together, a single chest uses its own, and with no chest the supplied lidBlockEntity is
     * used. For example, halves at 0.2 and 0.7 both render 0.7.
     */
    public static DoubleBlockCombiner.Combiner<BaseChestBlockEntity, Float2FloatFunction> opennessCombiner(LidBlockEntity lidBlockEntity) {
        return new DoubleBlockCombiner.Combiner<BaseChestBlockEntity, Float2FloatFunction>() {
            @Override
            public @NotNull Float2FloatFunction m_6959_(@NotNull BaseChestBlockEntity chestOne, @NotNull BaseChestBlockEntity chestTwo) {
                return (value) -> Math.max(chestOne.m_6683_(value), chestTwo.m_6683_(value));
            }

            @Override
            public @NotNull Float2FloatFunction m_7693_(@NotNull BaseChestBlockEntity blockEntity) {
                return blockEntity::m_6683_;
            }

            @Override
            public @NotNull Float2FloatFunction m_6502_() {
                return lidBlockEntity::m_6683_;
            }
        };
    }

    public BlockEntity m_142194_(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        // Creates the block entity from the supplier given to the constructor, so each block
        // instance can carry its own entity type.
        return this.blockEntityType.get().m_155264_(blockPos, blockState);
    }

    @Nullable
    private Direction candidatePartnerFacing(BlockPlaceContext placeContext, Direction direction) {
        BlockState blockstate = placeContext.m_43725_().m_8055_(placeContext.m_8083_().m_142300_(direction));
        return blockstate.m_60713_(this) && blockstate.m_61143_(TYPE) == ChestType.SINGLE ? blockstate.m_61143_(FACING) : null;
    }

    /**
     * Returns true only when the new block has a BaseChestBlockEntity and the saved data was
     * loaded into it.
     */
    public static boolean upgradePreservingContents(Level level, BlockPos pos, BlockState upgradedState) {
        BlockEntity oldBlockEntity = level.m_7702_(pos);
        if (!(oldBlockEntity instanceof BaseChestBlockEntity)) {
            return false;
        }

        BlockState oldState = level.m_8055_(pos);
        // The data is saved before the swap, because the old block entity is gone once the new
        // state is set.
        CompoundTag savedData = oldBlockEntity.m_187480_();
        // The mark makes m_6810_ skip the loot bag, so the items are not both dropped and copied;
        // the finally clears the mark even if setting the block throws.
        CONTENT_PRESERVING_REPLACEMENT.set(pos);
        try {
            // The upgraded chest is forced to SINGLE, so any previous pairing is dropped.
            if (!level.m_46597_(pos, upgradedState.m_61124_(TYPE, ChestType.SINGLE))) {
                return false;
            }
        } finally {
            CONTENT_PRESERVING_REPLACEMENT.remove();
        }

        BlockEntity upgradedBlockEntity = level.m_7702_(pos);
        if (upgradedBlockEntity instanceof BaseChestBlockEntity upgradedChest) {
            // Loads the saved data, marks the entity changed and sends a block update with flag 2
            // so clients see the new state.
            upgradedChest.m_142466_(savedData);
            upgradedChest.m_6596_();
            level.m_7260_(pos, upgradedState, upgradedState, 2);
            return true;
        } else {
            // When the new block has no chest entity, the old state is put back under the same
            // mark and its data reloaded so nothing is lost, yet the call still reports false.
            CONTENT_PRESERVING_REPLACEMENT.set(pos);
            try {
                level.m_46597_(pos, oldState);
                BlockEntity restoredBlockEntity = level.m_7702_(pos);
                if (restoredBlockEntity instanceof BaseChestBlockEntity restoredChest) {
                    restoredChest.m_142466_(savedData);
                    restoredChest.m_6596_();
                }
            } finally {
                CONTENT_PRESERVING_REPLACEMENT.remove();
            }
            return false;
        }
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, @NotNull BlockState blockState, @NotNull BlockEntityType<T> entityType) {
        // Only the client gets a ticker, which drives the lid animation, and m_152132_ supplies it
        // only when entityType matches this block's entity type; the server gets null.
        return level.f_46443_ ? m_152132_(entityType, this.blockEntityType(), (tickLevel, tickPos, tickState, tickEntity) -> {
            BaseChestBlockEntity.lidAnimateTick(tickLevel, tickPos, tickState, (BaseChestBlockEntity) tickEntity);
        }) : null;
    }

    public static boolean isChestBlockedAt(LevelAccessor levelAccessor, BlockPos blockPos) {
        // A chest counts as blocked when the block above passes m_60796_ or a cat sits on it;
        // combine uses this to refuse opening.
        return isBlockedChestByBlock(levelAccessor, blockPos) || isCatSittingOnChest(levelAccessor, blockPos);
    }

    private static boolean isBlockedChestByBlock(BlockGetter blockGetter, BlockPos blockPos) {
        BlockPos abovePos = blockPos.m_7494_();
        return blockGetter.m_8055_(abovePos).m_60796_(blockGetter, abovePos);
    }

    private static boolean isCatSittingOnChest(LevelAccessor levelAccessor, BlockPos blockPos) {
        // Searches the one-block box directly above the chest, from y+1 to y+2, for cats; any cat
        // passing m_21825_ blocks the chest and the others are ignored.
        List<Cat> list = levelAccessor.m_45976_(Cat.class, new AABB(
                blockPos.m_123341_(),
                blockPos.m_123342_() + 1,
                blockPos.m_123343_(),
                blockPos.m_123341_() + 1,
                blockPos.m_123342_() + 2,
                blockPos.m_123343_() + 1));
        if (!list.isEmpty()) {
            for (Cat cat : list) {
                if (cat.m_21825_()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean m_7278_(@NotNull BlockState blockState) {
        return true;
    }

    @Override
    public int m_6782_(@NotNull BlockState blockState, @NotNull Level level, @NotNull BlockPos blockPos) {
        // Comparator output reads the combined container with blocked halves counted as missing,
        // so for a blocked chest m_38938_ is handed null.
        return AbstractContainerMenu.m_38938_(getContainer(this, blockState, level, blockPos, false));
    }

    @Override
    public @NotNull BlockState m_6843_(BlockState blockState, Rotation rotation) {
        // Rotation remaps FACING only; TYPE stays, since rotating both halves keeps their relative
        // sides.
        return blockState.m_61124_(FACING, rotation.m_55954_(blockState.m_61143_(FACING)));
    }

    @Override
    public @NotNull BlockState m_6943_(BlockState blockState, Mirror mirror) {
        // Mirroring remaps FACING and, for any mirror but NONE, swaps the half type through
        // m_61486_, because a reflection reverses left and right; SINGLE goes through the same
        // call.
        BlockState rotated = blockState.m_60717_(mirror.m_54846_(blockState.m_61143_(FACING)));
        return mirror == Mirror.NONE
                ? rotated
                : rotated.m_61124_(TYPE, rotated.m_61143_(TYPE).m_61486_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> stateBuilder) {
        // Must list every property that the constructor and m_5573_ set.
        stateBuilder.m_61104_(new Property[]{FACING, TYPE, WATERLOGGED});
    }

    @Override
    public boolean m_7357_(@NotNull BlockState blockState, @NotNull BlockGetter blockGetter, @NotNull BlockPos blockPos, @NotNull PathComputationType pathComputationType) {
        // Returns false for every path computation type.
        return false;
    }

    @Override
    public void m_7458_(@NotNull BlockState blockState, ServerLevel serverLevel, @NotNull BlockPos blockPos, @NotNull Random random) {
        // Scheduled ticks only ask the chest entity to recheck whether it is open.
        BlockEntity blockentity = serverLevel.m_7702_(blockPos);
        if (blockentity instanceof BaseChestBlockEntity) {
            ((BaseChestBlockEntity)blockentity).recheckOpen();
        }
    }

    static {
        FACING = HorizontalDirectionalBlock.f_54117_;
        TYPE = BlockStateProperties.f_61392_;
        WATERLOGGED = BlockStateProperties.f_61362_;
        // Arguments are min x, y, z then max x, y, z; for example, EAST_AABB spans x 1 to 16,
        // reaching the east edge where its partner lies.
        NORTH_AABB = Block.m_49796_(1.0D, 0.0D, 0.0D, 15.0D, 14.0D, 15.0D);
        SOUTH_AABB = Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 16.0D);
        WEST_AABB = Block.m_49796_(0.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D);
        EAST_AABB = Block.m_49796_(1.0D, 0.0D, 1.0D, 16.0D, 14.0D, 15.0D);
        AABB = Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D);
    }
}
