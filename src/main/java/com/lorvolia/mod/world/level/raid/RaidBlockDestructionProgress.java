/*
 * Builds int ids from block positions by keeping the low 24 bits of the packed position's hash
 * under a fixed top byte, which isBaseWipeId checks to recognise such ids.
 */
package com.lorvolia.mod.world.level.raid;

import net.minecraft.core.BlockPos;

public final class RaidBlockDestructionProgress {
    private static final int ID_PREFIX = 0xcd000000;
    private static final int ID_MASK = 0xff000000;

    public static int getId(BlockPos pos) {
        long serialized = pos.m_121878_();
        return ID_PREFIX | (Long.hashCode(serialized) & 0x00ffffff);
    }

    public static boolean isBaseWipeId(int id) {
        return (id & ID_MASK) == ID_PREFIX;
    }
}
