// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;

public class DispenserBlock extends BaseEntityBlock {
    /** facing */
    public static final DirectionProperty f_52659_ = BlockStateProperties.FACING;
    private static final Map<Item, DefaultDispenseItemBehavior> BEHAVIOURS = new ConcurrentHashMap<>();

    public DispenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Registers how an item is dispensed. */
    public static void m_52672_(ItemLike item, DefaultDispenseItemBehavior behaviour) {
        BEHAVIOURS.put(Item.byItemLike(item), behaviour);
    }

    /**
     * An item with no registered behaviour gives null here, unlike Minecraft, whose dispenser
     * falls back to a default behaviour for such items.
     */
    public static DefaultDispenseItemBehavior behaviourFor(Item item) {
        return BEHAVIOURS.get(item);
    }

    /** The point just in front of the dispenser's face. */
    public static Vec3 m_52720_(BlockSource source) {
        Direction direction = source.m_6414_().m_61143_(f_52659_);
        double x = source.m_7096_() + 0.7D * direction.m_122429_();
        double y = source.m_7098_() + 0.7D * direction.m_122430_();
        double z = source.m_7094_() + 0.7D * direction.m_122431_();
        return new Vec3(x, y, z);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing is defined here, while Minecraft's dispenser also has a triggered property.
        builder.m_61104_(f_52659_);
    }
}
