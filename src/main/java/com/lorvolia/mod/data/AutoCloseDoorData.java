package com.lorvolia.mod.data;

import com.lorvolia.mod.world.level.block.AddonBlocks;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Base doors that close by themselves a few seconds after they were opened. The set of enabled
 * doors (lower halves, per dimension) is saved in the overworld's storage; the pending closes are
 * kept in memory only, so a door left open over a restart stays open until it is used again.
 */
public final class AutoCloseDoorData extends SavedData {
    private static final String DATA_NAME = "auto_close_doors";
    private static final long CLOSE_DELAY_MILLIS = 5_000L;
    private static final int WOODEN_DOOR_CLOSE_EVENT = 1012;
    private static final int IRON_DOOR_CLOSE_EVENT = 1011;

    private final Map<ResourceLocation, LongSet> enabledDoors = new HashMap<>();
    private final Map<DoorKey, Long> pendingCloses = new HashMap<>();

    public static AutoCloseDoorData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is missing");
        }
        return overworld.m_8895_().m_164861_(AutoCloseDoorData::load, AutoCloseDoorData::new, DATA_NAME);
    }

    /** The wood, metal and steel doors of the addon; checked on both sides. */
    public static boolean isBaseDoor(BlockState state) {
        return state.m_60713_(AddonBlocks.WOOD_DOOR.get())
                || state.m_60713_(AddonBlocks.METAL_DOOR.get())
                || state.m_60713_(AddonBlocks.STEEL_DOOR.get());
    }

    /** The lower half of the door at the position; other blocks keep their position. */
    public static BlockPos lowerPos(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
            return pos.m_7495_().m_7949_();
        }
        return pos.m_7949_();
    }

    /** Closes every enabled door whose delay has run out. Doors in unloaded chunks wait. */
    public static void tick(MinecraftServer server) {
        AutoCloseDoorData data = get(server);
        if (data.pendingCloses.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<DoorKey, Long>> iterator = data.pendingCloses.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<DoorKey, Long> entry = iterator.next();
            if (now < entry.getValue()) {
                continue;
            }
            DoorKey key = entry.getKey();
            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, key.dimension()));
            if (level == null) {
                iterator.remove();
                continue;
            }
            BlockPos pos = BlockPos.m_122022_(key.position());
            if (!level.m_46805_(pos)) {
                continue;
            }
            iterator.remove();
            BlockState state = level.m_8055_(pos);
            if (!isBaseDoor(state)) {
                // The door is gone, so its setting goes too.
                data.remove(key.dimension(), key.position());
                continue;
            }
            if (state.m_61143_(DoorBlock.f_52727_)) {
                close(level, pos, state);
            }
        }
    }

    private static void close(ServerLevel level, BlockPos pos, BlockState state) {
        // Same update flags and sounds as a door closed by hand (DoorBlockMixin); the upper half
        // follows through its shape update.
        level.m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, false), 10);
        boolean wooden = state.m_60713_(AddonBlocks.WOOD_DOOR.get());
        level.m_5898_(null, wooden ? WOODEN_DOOR_CLOSE_EVENT : IRON_DOOR_CLOSE_EVENT, pos, 0);
        level.m_142346_(null, GameEvent.f_157793_, pos);
    }

    /** Starts the close delay when the opened door has auto-close enabled. */
    public void doorOpened(ServerLevel level, BlockPos pos) {
        BlockPos lower = lowerPos(level, pos);
        ResourceLocation dimension = level.m_46472_().m_135782_();
        if (isEnabled(dimension, lower.m_121878_())) {
            this.pendingCloses.put(new DoorKey(dimension, lower.m_121878_()), System.currentTimeMillis() + CLOSE_DELAY_MILLIS);
        }
    }

    /** The position must already be the lower half (lowerPos). */
    public void setEnabled(ServerLevel level, BlockPos pos, boolean enabled) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        long position = pos.m_121878_();
        if (!enabled) {
            remove(dimension, position);
            return;
        }
        if (this.enabledDoors.computeIfAbsent(dimension, ignored -> new LongOpenHashSet()).add(position)) {
            m_77762_();
        }
        // A door that is open while the setting is switched on closes after the usual delay.
        BlockState state = level.m_8055_(pos);
        if (isBaseDoor(state) && state.m_61143_(DoorBlock.f_52727_)) {
            this.pendingCloses.put(new DoorKey(dimension, position), System.currentTimeMillis() + CLOSE_DELAY_MILLIS);
        }
    }

    public boolean isEnabled(ServerLevel level, BlockPos pos) {
        return isEnabled(level.m_46472_().m_135782_(), pos.m_121878_());
    }

    private boolean isEnabled(ResourceLocation dimension, long position) {
        LongSet positions = this.enabledDoors.get(dimension);
        return positions != null && positions.contains(position);
    }

    private void remove(ResourceLocation dimension, long position) {
        this.pendingCloses.remove(new DoorKey(dimension, position));
        LongSet positions = this.enabledDoors.get(dimension);
        if (positions != null && positions.remove(position)) {
            if (positions.isEmpty()) {
                this.enabledDoors.remove(dimension);
            }
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag dimensions = new ListTag();
        this.enabledDoors.forEach((dimension, positions) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Dimension", dimension.toString());
            entry.m_128388_("Positions", positions.toLongArray());
            dimensions.add(entry);
        });
        tag.m_128365_("Doors", dimensions);
        return tag;
    }

    public static AutoCloseDoorData load(CompoundTag tag) {
        AutoCloseDoorData data = new AutoCloseDoorData();
        ListTag dimensions = tag.m_128437_("Doors", 10);
        for (int i = 0; i < dimensions.size(); i++) {
            CompoundTag entry = dimensions.m_128728_(i);
            ResourceLocation dimension = ResourceLocation.m_135820_(entry.m_128461_("Dimension"));
            long[] positions = entry.m_128467_("Positions");
            // Entries with an unreadable dimension or no positions are dropped.
            if (dimension != null && positions.length > 0) {
                LongSet set = data.enabledDoors.computeIfAbsent(dimension, ignored -> new LongOpenHashSet());
                for (long position : positions) {
                    set.add(position);
                }
            }
        }
        return data;
    }

    private record DoorKey(ResourceLocation dimension, long position) {
    }
}
