// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.block;

import java.util.function.BiPredicate;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** Joins the two halves of a double block (a double chest) for a combiner. */
public class DoubleBlockCombiner {
    public enum BlockType {
        SINGLE,
        FIRST,
        SECOND
    }

    public interface Combiner<S, T> {
        T m_6959_(S first, S second);

        T m_7693_(S single);

        T m_6502_();
    }

    public interface NeighborCombineResult<S> {
        <T> T m_5649_(Combiner<? super S, T> combiner);
    }

    @SuppressWarnings("unchecked")
    public static <S extends BlockEntity> NeighborCombineResult<S> m_52822_(BlockEntityType<S> type,
            Function<BlockState, BlockType> typeGetter, Function<BlockState, Direction> connectedDirection,
            DirectionProperty facing, BlockState state, LevelAccessor level, BlockPos pos,
            BiPredicate<LevelAccessor, BlockPos> blocked) {
        BlockEntity here = level.m_7702_(pos);
        if (here == null || here.getType() != type) {
            return new NeighborCombineResult<>() {
                public <T> T m_5649_(Combiner<? super S, T> combiner) {
                    return combiner.m_6502_();
                }
            };
        }
        S self = (S) here;
        if (blocked.test(level, pos)) {
            return new NeighborCombineResult<>() {
                public <T> T m_5649_(Combiner<? super S, T> combiner) {
                    return combiner.m_6502_();
                }
            };
        }
        BlockType blockType = typeGetter.apply(state);
        if (blockType != BlockType.SINGLE) {
            BlockPos otherPos = pos.m_142300_(connectedDirection.apply(state));
            BlockState otherState = level.m_8055_(otherPos);
            if (otherState.m_60713_(state.m_60734_())) {
                BlockType otherType = typeGetter.apply(otherState);
                if (otherType != BlockType.SINGLE && otherType != blockType
                        && otherState.m_61143_(facing) == state.m_61143_(facing)) {
                    if (blocked.test(level, otherPos)) {
                        return new NeighborCombineResult<>() {
                            public <T> T m_5649_(Combiner<? super S, T> combiner) {
                                return combiner.m_6502_();
                            }
                        };
                    }
                    BlockEntity other = level.m_7702_(otherPos);
                    if (other != null && other.getType() == type) {
                        S first = blockType == BlockType.SECOND ? (S) other : self;
                        S second = blockType == BlockType.SECOND ? self : (S) other;
                        return new NeighborCombineResult<>() {
                            public <T> T m_5649_(Combiner<? super S, T> combiner) {
                                return combiner.m_6959_(first, second);
                            }
                        };
                    }
                }
            }
        }
        return new NeighborCombineResult<>() {
            public <T> T m_5649_(Combiner<? super S, T> combiner) {
                return combiner.m_7693_(self);
            }
        };
    }
}
