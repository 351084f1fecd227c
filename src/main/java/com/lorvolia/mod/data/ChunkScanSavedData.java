/*
 * Records a chunk-scan job over a block rectangle so it can be started, paused, resumed, cancelled
 * and reloaded from a tag. It keeps the seeds, the bounds, a bitset of finished chunks and four
 * lists of long candidate values. begin fixes the chunk grid and clears old progress; a driver
 * then takes nextUnscannedIndex, maps it through chunkX and chunkZ, adds candidates and calls
 * markScanned. hasIncompleteScan and canResume compare the stored seed and bounds with the
 * caller's, and m_7176_ and load round-trip every field under fixed keys.
 */
package com.lorvolia.mod.data;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.BitSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

/**
 * Persists the progress and candidates of a chunk scan so it can be paused, resumed or cancelled
 * and survives server restarts.
 */
public final class ChunkScanSavedData extends SavedData {

    /**
     * Written by begin and checked by hasIncompleteScan, so data loaded with any other Format
     * value is never offered for resume.
     */
    private static final int FORMAT_VERSION = 2;

    private int formatVersion;
    private boolean scanning;

    private long worldSeed;
    private long distributionSeed;
    private int minX;
    private int maxX;
    private int minZ;
    private int maxZ;
    private int minChunkX;
    private int minChunkZ;
    private int chunkWidth;
    private int chunkHeight;
    /**
     * Bit i is set once chunk index i is done; indexes run row by row, with chunkX varying fastest
     * within a row of chunkWidth chunks.
     */
    private BitSet scanned = new BitSet();

    /**
     * Candidate lists grow only through the add methods and shrink through rollbackCandidates,
     * begin or cancel; the add methods do not call m_77762_ themselves.
     */
    private final LongArrayList sulfur = new LongArrayList();
    private final LongArrayList metal = new LongArrayList();
    private final LongArrayList rock = new LongArrayList();
    private final LongArrayList stick = new LongArrayList();

    public void begin(long seed, int minX, int maxX, int minZ, int maxZ) {
        this.formatVersion = FORMAT_VERSION;
        this.scanning = true;
        this.worldSeed = seed;
        // Mixing in System.nanoTime makes the distribution seed differ between scans of the same
        // world seed, while worldSeed stays as given for the resume comparison.
        this.distributionSeed = seed ^ System.nanoTime() ^ 0x5443444555524553L; // "TCDEURES"
        this.minX = minX;
        this.maxX = maxX;
        this.minZ = minZ;
        this.maxZ = maxZ;

        // Arithmetic shift floors negative coordinates: minX -20 gives chunk -2 and maxX 40 gives
        // chunk 2, so chunkWidth is 2 - (-2) + 1 = 5.
        this.minChunkX = minX >> 4;
        this.minChunkZ = minZ >> 4;
        this.chunkWidth = (maxX >> 4) - minChunkX + 1;
        this.chunkHeight = (maxZ >> 4) - minChunkZ + 1;

        // A new begin discards earlier progress and candidates, even those of a paused scan with
        // identical bounds.
        this.scanned.clear();
        this.sulfur.clear();
        this.metal.clear();
        this.rock.clear();
        this.stick.clear();
        m_77762_();
    }

    /**
     * Only a stopped scan qualifies; a running one returns false even when everything matches.
     */
    public boolean canResume(long seed, int minX, int maxX, int minZ, int maxZ) {
        return !scanning && hasIncompleteScan(seed, minX, maxX, minZ, maxZ);
    }

    public boolean hasIncompleteScan(long seed, int minX, int maxX, int minZ, int maxZ) {
        // chunkWidth and chunkHeight are zero after cancel, so a cancelled scan fails here; a
        // fully scanned one fails the count check; the seed and all four block bounds must match
        // exactly.
        return formatVersion == FORMAT_VERSION
                && chunkWidth > 0
                && chunkHeight > 0
                && scannedChunks() < totalChunks()
                && worldSeed == seed
                && this.minX == minX
                && this.maxX == maxX
                && this.minZ == minZ
                && this.maxZ == maxZ;
    }

    public void resume() {
        this.scanning = true;
        m_77762_();
    }

    public void pause() {
        this.scanning = false;
        m_77762_();
    }

    /**
     * Zeroes every field except formatVersion and empties all collections, making totalChunks 0
     * and hasIncompleteScan false.
     */
    public void cancel() {
        this.scanning = false;
        this.worldSeed = 0L;
        this.distributionSeed = 0L;
        this.minX = this.maxX = this.minZ = this.maxZ = 0;
        this.minChunkX = this.minChunkZ = this.chunkWidth = this.chunkHeight = 0;
        this.scanned.clear();
        this.sulfur.clear();
        this.metal.clear();
        this.rock.clear();
        this.stick.clear();
        m_77762_();
    }

    public boolean isScanning() {
        return scanning;
    }

    public int totalChunks() {
        return chunkWidth * chunkHeight;
    }

    public int scannedChunks() {
        return scanned.cardinality();
    }

    /**
     * When every chunk is done this returns totalChunks or more, so callers must compare it with
     * totalChunks before mapping it.
     */
    public int nextUnscannedIndex() {
        return scanned.nextClearBit(0);
    }

    public boolean isScanned(int index) {
        return scanned.get(index);
    }

    /**
     * With minChunkX -2, minChunkZ 0 and chunkWidth 5, index 7 maps to chunkX -2 + 7 % 5 = 0 and,
     * in chunkZ, to 0 + 7 / 5 = 1.
     */
    public int chunkX(int index) {
        return minChunkX + index % chunkWidth;
    }

    public int chunkZ(int index) {
        return minChunkZ + index / chunkWidth;
    }

    public void addSulfur(long pos) {
        sulfur.add(pos);
    }

    public void addMetal(long pos) {
        metal.add(pos);
    }

    public void addRock(long pos) {
        rock.add(pos);
    }

    public void addStick(long pos) {
        stick.add(pos);
    }

    /** Candidate counts; passing them back to rollbackCandidates discards candidates added later. */
    public int sulfurCandidateCount() {
        return sulfur.size();
    }

    public int metalCandidateCount() {
        return metal.size();
    }

    public int rockCandidateCount() {
        return rock.size();
    }

    public int stickCandidateCount() {
        return stick.size();
    }

    /**
     * Truncates each list back to the given length; a count at or above the current size leaves
     * that list untouched. Example: sulfur of size 9 with sulfurCount 6 drops entries 6, 7 and 8.
     */
    public void rollbackCandidates(int sulfurCount, int metalCount, int rockCount, int stickCount) {
        if (sulfurCount < sulfur.size()) sulfur.removeElements(sulfurCount, sulfur.size());
        if (metalCount < metal.size()) metal.removeElements(metalCount, metal.size());
        if (rockCount < rock.size()) rock.removeElements(rockCount, rock.size());
        if (stickCount < stick.size()) stick.removeElements(stickCount, stick.size());
        m_77762_();
    }

    /**
     * Calls m_77762_ after each chunk, covering also any candidates added since the previous call.
     */
    public void markScanned(int index) {
        scanned.set(index);
        m_77762_();
    }

    public void finish() {
        this.scanning = false;
        m_77762_();
    }

    public long worldSeed() {
        return worldSeed;
    }

    public long distributionSeed() {
        return distributionSeed;
    }

    public int minX() {
        return minX;
    }

    public int maxX() {
        return maxX;
    }

    public int minZ() {
        return minZ;
    }

    public int maxZ() {
        return maxZ;
    }

    /**
     * Each call builds a new array, so changing the result does not touch the stored list.
     */
    public long[] sulfurCandidates() {
        return sulfur.toLongArray();
    }

    public long[] metalCandidates() {
        return metal.toLongArray();
    }

    public long[] rockCandidates() {
        return rock.toLongArray();
    }

    public long[] stickCandidates() {
        return stick.toLongArray();
    }

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag tag) {
        tag.m_128379_("Scanning", scanning);
        tag.m_128405_("Format", formatVersion);
        tag.m_128356_("WorldSeed", worldSeed);
        tag.m_128356_("DistributionSeed", distributionSeed);
        tag.m_128405_("MinX", minX);
        tag.m_128405_("MaxX", maxX);
        tag.m_128405_("MinZ", minZ);
        tag.m_128405_("MaxZ", maxZ);
        tag.m_128405_("MinChunkX", minChunkX);
        tag.m_128405_("MinChunkZ", minChunkZ);
        tag.m_128405_("ChunkWidth", chunkWidth);
        tag.m_128405_("ChunkHeight", chunkHeight);
        tag.m_128388_("Scanned", scanned.toLongArray());
        tag.m_128388_("Sulfur", sulfur.toLongArray());
        tag.m_128388_("Metal", metal.toLongArray());
        tag.m_128388_("Rock", rock.toLongArray());
        tag.m_128388_("Stick", stick.toLongArray());
        return tag;
    }

    public static ChunkScanSavedData load(CompoundTag tag) {
        ChunkScanSavedData data = new ChunkScanSavedData();
        data.formatVersion = tag.m_128451_("Format");
        data.scanning = tag.m_128471_("Scanning");
        data.worldSeed = tag.m_128454_("WorldSeed");
        data.distributionSeed = tag.m_128454_("DistributionSeed");
        data.minX = tag.m_128451_("MinX");
        data.maxX = tag.m_128451_("MaxX");
        data.minZ = tag.m_128451_("MinZ");
        data.maxZ = tag.m_128451_("MaxZ");
        data.minChunkX = tag.m_128451_("MinChunkX");
        data.minChunkZ = tag.m_128451_("MinChunkZ");
        data.chunkWidth = tag.m_128451_("ChunkWidth");
        data.chunkHeight = tag.m_128451_("ChunkHeight");
        // Rebuilds the bits from the long words written by toLongArray.
        data.scanned = BitSet.valueOf(tag.m_128467_("Scanned"));
        data.sulfur.addElements(0, tag.m_128467_("Sulfur"));
        data.metal.addElements(0, tag.m_128467_("Metal"));
        data.rock.addElements(0, tag.m_128467_("Rock"));
        data.stick.addElements(0, tag.m_128467_("Stick"));
        return data;
    }
}
