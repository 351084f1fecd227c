// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Minecraft's campfire creates a campfire block entity and supplies a ticker. This stub overrides
 * neither, so it inherits the null block entity and null ticker, and no items are held or cooked.
 */
public class CampfireBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
    /** lit */
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_;
    /** signal_fire */
    public static final BooleanProperty f_51228_ = BlockStateProperties.f_61450_;
    /** waterlogged */
    public static final BooleanProperty f_51229_ = BlockStateProperties.f_61362_;
    /** facing */
    public static final DirectionProperty f_51230_ = BlockStateProperties.f_61374_;
    private final boolean spawnParticles;
    private final int fireDamage;

    public CampfireBlock(boolean spawnParticles, int fireDamage, BlockBehaviour.Properties properties) {
        super(properties);
        this.spawnParticles = spawnParticles;
        this.fireDamage = fireDamage;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_51227_, true).m_61124_(f_51228_, false)
                .m_61124_(f_51229_, false).m_61124_(f_51230_, Direction.NORTH));
    }

    public int fireDamage() {
        return fireDamage;
    }

    /** Smoke particles: nothing to draw here. */
    public static void m_51251_(LevelAccessor level, BlockPos pos, boolean signalFire, boolean spawnExtraSmoke) {
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51227_, f_51228_, f_51229_, f_51230_);
    }
}
