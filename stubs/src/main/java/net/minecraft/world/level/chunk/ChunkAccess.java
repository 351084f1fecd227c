// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A 16-wide column of the level: the block states set in it (air elsewhere) and its block entities. */
public class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public ChunkAccess(ChunkPos pos) {
        this.chunkPos = pos;
    }

    public ChunkPos m_7697_() {
        return chunkPos;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Stores a state (air removes the entry); returns the previous state. */
    public BlockState putState(BlockPos pos, BlockState state) {
        BlockState old = state == null || state.m_60795_() ? states.remove(pos) : states.put(pos.m_7949_(), state);
        return old == null ? Blocks.f_50016_.m_49966_() : old;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockState> states() {
        return states;
    }

    public Map<BlockPos, BlockEntity> blockEntityMap() {
        return blockEntities;
    }
}
