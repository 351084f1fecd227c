package com.lorvolia.mod.data;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

/**
 * The finished resource map (chunk_map.dat): the candidate positions of a completed chunk scan and
 * the seed and area the scan was made for. ChunkManager installs it and the regeneration managers
 * select from it.
 */
public final class ChunkSavedData extends SavedData {

    private boolean installed;
    private long worldSeed;
    private long distributionSeed;
    private int minX;
    private int maxX;
    private int minZ;
    private int maxZ;
    private long[] sulfur = new long[0];
    private long[] metal = new long[0];
    private long[] rock = new long[0];
    private long[] stick = new long[0];

    /** Replaces the map with the results of a finished scan. */
    public void install(ChunkScanSavedData scan) {
        this.installed = true;
        this.worldSeed = scan.worldSeed();
        this.distributionSeed = scan.distributionSeed();
        this.minX = scan.minX();
        this.maxX = scan.maxX();
        this.minZ = scan.minZ();
        this.maxZ = scan.maxZ();
        this.sulfur = sorted(scan.sulfurCandidates());
        this.metal = sorted(scan.metalCandidates());
        this.rock = sorted(scan.rockCandidates());
        this.stick = sorted(scan.stickCandidates());
        m_77762_();
    }

    /** True only for an installed map built for this seed and these bounds. */
    public boolean matches(long worldSeed, int minX, int maxX, int minZ, int maxZ) {
        return installed
                && this.worldSeed == worldSeed
                && this.minX == minX
                && this.maxX == maxX
                && this.minZ == minZ
                && this.maxZ == maxZ;
    }

    public long distributionSeed() {
        return distributionSeed;
    }

    /**
     * The candidate arrays are sorted ascending (ChunkManager binary-searches the sulfur one) and
     * returned without copying, because selection reads them on every draw: callers must not
     * change them.
     */
    public long[] sulfurCandidates() {
        return sulfur;
    }

    public long[] metalCandidates() {
        return metal;
    }

    public long[] rockCandidates() {
        return rock;
    }

    public long[] stickCandidates() {
        return stick;
    }

    private static long[] sorted(long[] values) {
        long[] copy = values.clone();
        Arrays.sort(copy);
        return copy;
    }

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag tag) {
        tag.m_128379_("Installed", installed);
        tag.m_128356_("WorldSeed", worldSeed);
        tag.m_128356_("DistributionSeed", distributionSeed);
        tag.m_128405_("MinX", minX);
        tag.m_128405_("MaxX", maxX);
        tag.m_128405_("MinZ", minZ);
        tag.m_128405_("MaxZ", maxZ);
        tag.m_128388_("Sulfur", sulfur);
        tag.m_128388_("Metal", metal);
        tag.m_128388_("Rock", rock);
        tag.m_128388_("Stick", stick);
        return tag;
    }

    public static ChunkSavedData load(CompoundTag tag) {
        ChunkSavedData data = new ChunkSavedData();
        data.installed = tag.m_128471_("Installed");
        data.worldSeed = tag.m_128454_("WorldSeed");
        data.distributionSeed = tag.m_128454_("DistributionSeed");
        data.minX = tag.m_128451_("MinX");
        data.maxX = tag.m_128451_("MaxX");
        data.minZ = tag.m_128451_("MinZ");
        data.maxZ = tag.m_128451_("MaxZ");
        // Sorted again so a hand-edited or older file still supports the binary search.
        data.sulfur = sorted(tag.m_128467_("Sulfur"));
        data.metal = sorted(tag.m_128467_("Metal"));
        data.rock = sorted(tag.m_128467_("Rock"));
        data.stick = sorted(tag.m_128467_("Stick"));
        return data;
    }
}
