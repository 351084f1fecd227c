/*
 * Shows door-breaking progress on both halves of a door and removes it again when it is no longer
 * valid. `update` records each breaker's lower door position per level and reports progress for
 * the lower and upper halves under two related ids. `clear` and `clearAt` remove entries and send
 * progress -1 for both halves. The event handlers trigger that cleanup when the breaker dies or
 * leaves the world, or when a block is broken or placed on a tracked door. All state lives in the
 * shared `ACTIVE` map.
 */
package com.lorvolia.mod.world.entity.ai;

import com.lorvolia.mod.Addons;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.entity.EntityLeaveWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class DoorDestroyProgress {
    /**
     * XOR with this bit gives the upper half its own breaker id, so the two halves are reported
     * separately. For example, breaker 17 uses 17 for the lower half and 1073741841 for the upper
     * half, and XOR-ing again recovers 17.
     */
    private static final int UPPER_BREAKER_ID_MASK = 0x40000000;
    /**
     * Keyed weakly by level, so a level's entries do not keep it alive. Inner maps go from breaker
     * id to the lower door position, and an inner map is dropped as soon as it becomes empty.
     */
    private static final Map<Level, Map<Integer, BlockPos>> ACTIVE = new WeakHashMap<>();

    /**
     * A negative progress ends tracking and a non-negative one records or moves it. Either way,
     * both halves receive the same progress value.
     */
    public static void update(Level level, int breakerId, BlockPos doorPos, int progress) {
        Map<Integer, BlockPos> active = ACTIVE.computeIfAbsent(level, ignored -> new HashMap<>());
        BlockPos lower;
        if (progress < 0) {
            // Prefers the stored position so the reset reaches the blocks that were actually
            // marked, even if `doorPos` now points elsewhere. It falls back to normalising
            // `doorPos` when nothing was stored.
            lower = active.remove(breakerId);
            if (lower == null) {
                lower = normalizeLower(level, doorPos);
            }
            // computeIfAbsent may have just created an empty map for this reset, so it is removed
            // here rather than left behind.
            if (active.isEmpty()) {
                ACTIVE.remove(level);
            }
        } else {
            lower = normalizeLower(level, doorPos);
            // The copy made by m_7949_ is what gets stored, so later changes to the caller's
            // position object cannot move the tracked entry.
            active.put(breakerId, lower.m_7949_());
        }

        level.m_6801_(breakerId, lower, progress);
        level.m_6801_(breakerId ^ UPPER_BREAKER_ID_MASK, lower.m_7494_(), progress);
    }

    /**
     * Does nothing unless this breaker has a recorded door, so it can be called for every dying or
     * leaving entity.
     */
    public static void clear(Level level, int breakerId) {
        Map<Integer, BlockPos> active = ACTIVE.get(level);
        if (active == null) {
            return;
        }

        BlockPos lower = active.remove(breakerId);
        if (lower == null) {
            return;
        }

        level.m_6801_(breakerId, lower, -1);
        level.m_6801_(breakerId ^ UPPER_BREAKER_ID_MASK, lower.m_7494_(), -1);
        if (active.isEmpty()) {
            ACTIVE.remove(level);
        }
    }

    @SubscribeEvent
    public static void handleLivingDeath(LivingDeathEvent event) {
        // Only server levels are tracked, and only while the addon is enabled.
        if (!Addons.isEnabled() || !(event.getEntity().f_19853_ instanceof ServerLevel level)) {
            return;
        }

        clear(level, event.getEntity().m_142049_());
    }

    @SubscribeEvent
    public static void handleEntityLeaveWorld(EntityLeaveWorldEvent event) {
        if (!Addons.isEnabled() || !(event.getWorld() instanceof ServerLevel level)) {
            return;
        }

        clear(level, event.getEntity().m_142049_());
    }

    @SubscribeEvent
    public static void handleBlockBreak(BlockEvent.BreakEvent event) {
        if (!Addons.isEnabled() || !(event.getWorld() instanceof ServerLevel level)) {
            return;
        }

        clearAt(level, event.getPos());
    }

    @SubscribeEvent
    public static void handleBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!Addons.isEnabled() || !(event.getWorld() instanceof ServerLevel level)) {
            return;
        }

        clearAt(level, event.getPos());
    }

    /**
     * Resets every breaker whose door has its lower or upper half at `changedPos`. It uses the
     * iterator's remove so entries can be deleted during the loop.
     */
    private static void clearAt(Level level, BlockPos changedPos) {
        Map<Integer, BlockPos> active = ACTIVE.get(level);
        if (active == null || active.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<Integer, BlockPos>> iterator = active.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BlockPos> entry = iterator.next();
            BlockPos lower = entry.getValue();
            if (!changedPos.equals(lower) && !changedPos.equals(lower.m_7494_())) {
                continue;
            }

            int breakerId = entry.getKey();
            level.m_6801_(breakerId, lower, -1);
            level.m_6801_(breakerId ^ UPPER_BREAKER_ID_MASK, lower.m_7494_(), -1);
            iterator.remove();
        }

        if (active.isEmpty()) {
            ACTIVE.remove(level);
        }
    }

    /**
     * Returns `doorPos` unchanged unless it is the upper half of a door, in which case it steps
     * down one block. This gives every breaker on one door the same key position.
     */
    private static BlockPos normalizeLower(Level level, BlockPos doorPos) {
        BlockState state = level.m_8055_(doorPos);
        return state.m_60734_() instanceof DoorBlock
                && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
                ? doorPos.m_7495_() : doorPos;
    }
}
