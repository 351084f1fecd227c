// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    /** Every state made so far, in order; a state's index is its id. */
    private static final List<BlockState> STATE_IDS = new CopyOnWriteArrayList<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
    }

    /** A shape in sixteenths of a block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D);
    }

    /** A number for the state (used in level events). */
    public static int m_49956_(BlockState state) {
        if (state == null) return 0;
        // Ids follow the order in which states are first passed here, and an unseen state is given
        // the next id, unlike the game, where ids are fixed as blocks register and an unknown
        // state gives 0.
        int id = STATE_IDS.indexOf(state);
        if (id < 0) {
            STATE_IDS.add(state);
            id = STATE_IDS.indexOf(state);
        }
        return id;
    }

    /** Drops a stack at a position (as an item entity where the level takes entities). */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Only null arguments and client levels are turned away, without the game's checks that
        // the stack is not empty and that the doTileDrops rule is on.
        if (level == null || stack == null || level.f_46443_) return;
        level.popResource(pos, stack);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return f_49792_;
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    public String getDescriptionId() {
        ResourceLocation name = getRegistryName();
        return name == null ? "block.minecraft.unknown" : "block." + name.m_135827_() + "." + name.m_135815_();
    }

    public TranslatableComponent m_49954_() {
        return new TranslatableComponent(getDescriptionId());
    }

    public boolean isInTag(TagKey<Block> tag) {
        return tag != null && tag.contains(this);
    }

    @Override
    public String toString() {
        ResourceLocation name = getRegistryName();
        return "Block{" + (name == null ? getClass().getSimpleName() : name) + "}";
    }
}
