package com.lorvolia.mod.data;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level farming counters for split logs and stone: how often each block position was farmed
 * and until when it is exhausted (epoch millis, 0 = not exhausted).
 */
public final class BlockDataProvider extends SavedData {
    private static final String DATA_NAME = "block_farming_data";

    private final Long2ObjectMap<BlockInfo> blocks = new Long2ObjectOpenHashMap<>();

    public static final class BlockInfo {
        public int breakCount;
        public long cooldownUntil;

        public BlockInfo(int breakCount, long cooldownUntil) {
            this.breakCount = breakCount;
            this.cooldownUntil = cooldownUntil;
        }
    }

    public static BlockDataProvider get(ServerLevel level) {
        return level.m_8895_().m_164861_(BlockDataProvider::load, BlockDataProvider::new, DATA_NAME);
    }

    /**
     * Never null. The result is a copy, so changes to it are stored only through updateBlock.
     */
    public BlockInfo getInfo(BlockPos pos) {
        BlockInfo stored = this.blocks.get(pos.m_121878_());
        return stored == null ? new BlockInfo(0, 0L) : new BlockInfo(stored.breakCount, stored.cooldownUntil);
    }

    /** A position with no breaks and no cooldown is dropped instead of stored. */
    public void updateBlock(BlockPos pos, int breakCount, long cooldownUntil) {
        long key = pos.m_121878_();
        if (breakCount <= 0 && cooldownUntil <= 0L) {
            if (this.blocks.remove(key) != null) {
                m_77762_();
            }
            return;
        }
        this.blocks.put(key, new BlockInfo(breakCount, cooldownUntil));
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Long2ObjectMap.Entry<BlockInfo> entry : this.blocks.long2ObjectEntrySet()) {
            CompoundTag value = new CompoundTag();
            value.m_128356_("Position", entry.getLongKey());
            value.m_128405_("BreakCount", entry.getValue().breakCount);
            value.m_128356_("CooldownUntil", entry.getValue().cooldownUntil);
            list.add(value);
        }
        tag.m_128365_("Blocks", list);
        return tag;
    }

    public static BlockDataProvider load(CompoundTag tag) {
        BlockDataProvider data = new BlockDataProvider();
        ListTag list = tag.m_128437_("Blocks", 10);
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag value = list.m_128728_(i);
            int breakCount = value.m_128451_("BreakCount");
            long cooldownUntil = value.m_128454_("CooldownUntil");
            // An exhaustion that ran out while the server was down resets the block, as the
            // listener would on the next break.
            if (cooldownUntil > 0L && cooldownUntil <= now) {
                continue;
            }
            if (breakCount > 0 || cooldownUntil > 0L) {
                data.blocks.put(value.m_128454_("Position"), new BlockInfo(breakCount, cooldownUntil));
            }
        }
        return data;
    }
}
