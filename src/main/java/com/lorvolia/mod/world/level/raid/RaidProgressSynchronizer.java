/*
 * Tracks block-damage progress for each dimension and sends destruction packets to a player only
 * for damaged blocks that pass a chunk-distance limit, a viewport test and a line-of-sight test.
 * broadcastBlockDamage and sendBlockDamage update the shared ACTIVE_PROGRESS map and push a change
 * at once. tickPlayer and updateView recompute a player's whole visible set and send only the
 * differences. VISIBLE_PROGRESS records what each player was last shown, so a block that leaves
 * view gets a clearing packet of -1. clearPlayer drops a player's view, cache and visible set. All
 * state sits in unsynchronized static HashMaps.
 */
package com.lorvolia.mod.world.level.raid;

import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.block.entity.SiegeLadderBlockEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.world.ChunkWatchEvent;

/**
 * Sends raid block damage progress only to players who can see the damaged block,
 * based on client-reported views and sight lines.
 */
public final class RaidProgressSynchronizer {
    /**
     * Period used by shouldRefresh: each position gets exactly one qualifying game tick in every
     * 200.
     */
    private static final int REFRESH_INTERVAL_TICKS = 200;
    /**
     * At 1 the modulo check in tickPlayer always yields zero, so the refresh runs on every player
     * tick; a larger value throttles it by the player's tick count.
     */
    private static final int VISIBILITY_REFRESH_INTERVAL_TICKS = 1;
    /**
     * Cosine of the fallback cone's 58-degree half-angle, about 0.530.
     */
    private static final double FALLBACK_VIEW_CONE_DOT = Math.cos(Math.toRadians(58.0D));
    /**
     * Extra world-space distance added to every frustum plane and to the fallback cone, so blocks
     * just outside the view are sent before they come into sight.
     */
    private static final double VIEW_PREFETCH_MARGIN = 1.0D;
    /**
     * Largest allowed |dot| between two normalized camera axes; 0.20 accepts angles between about
     * 78.5 and 101.5 degrees.
     */
    private static final double MAX_CAMERA_AXIS_DOT = 0.20D;
    /**
     * Cached samples are reused only while the age is below this value, so at 1 they last for the
     * same player tick only.
     */
    private static final int OCCLUSION_CACHE_TICKS = 1;
    private static final double OCCLUSION_EDGE_EPSILON = 1.0E-4D;
    /**
     * Dimension to position to latest non-negative progress; a dimension's entry is removed once
     * its map becomes empty.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Integer>> ACTIVE_PROGRESS = new HashMap<>();
    /**
     * Per player UUID, the positions the player currently has progress shown for; a -1 packet is
     * sent when a position leaves this set.
     */
    private static final Map<UUID, Set<BlockPos>> VISIBLE_PROGRESS = new HashMap<>();
    private static final Map<UUID, ViewState> PLAYER_VIEWS = new HashMap<>();
    private static final Map<UUID, Map<BlockPos, OcclusionSample>> OCCLUSION_CACHE = new HashMap<>();

    /** Records progress and sends it to every player in the level who can see the block; negative progress clears it. */
    public static void broadcastBlockDamage(ServerLevel level, BlockPos pos, int progress) {
        // Progress is recorded even when no player can see the block, so later refreshes can
        // reveal it.
        updateActiveProgress(level, pos, progress);
        for (ServerPlayer player : level.m_6907_()) {
            Set<BlockPos> visible = VISIBLE_PROGRESS.computeIfAbsent(player.m_142081_(), ignored -> new HashSet<>());
            // A player who was never shown this position gets no clearing packet.
            if (progress >= 0 && isVisible(level, player, pos)) {
                // Routing through sendBlockDamage repeats the progress update and the visibility
                // test; the occlusion part is answered from this tick's cache.
                sendBlockDamage(player, pos, progress);
                visible.add(pos.m_7949_());
            } else if (visible.remove(pos)) {
                sendPacket(player, pos, -1);
            }
        }
    }

    /** Records progress and sends it to one player if the block is visible to them. */
    public static void sendBlockDamage(ServerPlayer player, BlockPos pos, int progress) {
        updateActiveProgress(player.m_183503_(), pos, progress);
        Set<BlockPos> visible = VISIBLE_PROGRESS.computeIfAbsent(player.m_142081_(), ignored -> new HashSet<>());
        if (progress >= 0 && isVisible(player.m_183503_(), player, pos)) {
            sendPacket(player, pos, progress);
            visible.add(pos.m_7949_());
        } else if (visible.remove(pos)) {
            sendPacket(player, pos, -1);
        }
    }

    private static void sendPacket(ServerPlayer player, BlockPos pos, int progress) {
        player.f_8906_.m_141995_(new ClientboundBlockDestructionPacket(
            RaidBlockDestructionProgress.getId(pos), pos, progress));
    }

    /** Refreshes which damaged blocks are visible to the player. */
    public static void tickPlayer(ServerPlayer player) {
        // Skips ticks whose count is not a multiple of the interval.
        if (player.f_19797_ % VISIBILITY_REFRESH_INTERVAL_TICKS != 0) {
            return;
        }
        refreshVisibleProgress(player);
    }

    /** Clears camera data and the damage shown to the player. */
    public static void clearPlayer(ServerPlayer player) {
        PLAYER_VIEWS.remove(player.m_142081_());
        OCCLUSION_CACHE.remove(player.m_142081_());
        Set<BlockPos> visible = VISIBLE_PROGRESS.remove(player.m_142081_());
        if (visible != null) {
            // Sends -1 for every position the player was still shown, so no stale overlays remain
            // on the client.
            visible.forEach(pos -> sendPacket(player, pos, -1));
        }
    }

    /** Stores a client-reported camera view after validating it. */
    public static void updateView(
        ServerPlayer player,
        Vec3 cameraPosition,
        Vec3 cameraDirection,
        Vec3 cameraUp,
        Vec3 cameraLeft,
        double verticalFovDegrees,
        double aspectRatio
    ) {
        // Rejects non-finite input, a camera more than 10 blocks from the eye position (squared
        // 100), axis vectors shorter than 0.5 (squared 0.25), a FOV outside 1 to 179 degrees and
        // an aspect ratio outside 0.25 to 8. A rejected update keeps the old view, which stops
        // counting as fresh 20 ticks after receipt.
        if (!isFinite(cameraPosition) || !isFinite(cameraDirection) || !isFinite(cameraUp) || !isFinite(cameraLeft)
            || !Double.isFinite(verticalFovDegrees) || !Double.isFinite(aspectRatio)
            || cameraPosition.m_82557_(player.m_146892_()) > 100.0D
            || cameraDirection.m_82556_() < 0.25D || cameraUp.m_82556_() < 0.25D || cameraLeft.m_82556_() < 0.25D
            || verticalFovDegrees < 1.0D || verticalFovDegrees > 179.0D
            || aspectRatio < 0.25D || aspectRatio > 8.0D) {
            return;
        }
        // Normalizing after the length check avoids dividing by a near-zero length.
        Vec3 direction = cameraDirection.m_82541_();
        Vec3 up = cameraUp.m_82541_();
        Vec3 left = cameraLeft.m_82541_();
        if (Math.abs(direction.m_82526_(up)) > MAX_CAMERA_AXIS_DOT
            || Math.abs(direction.m_82526_(left)) > MAX_CAMERA_AXIS_DOT
            || Math.abs(up.m_82526_(left)) > MAX_CAMERA_AXIS_DOT) {
            return;
        }
        // The player's tick count is stored so isVisible can measure the view's age.
        PLAYER_VIEWS.put(player.m_142081_(), new ViewState(
            cameraPosition, direction, up, left, verticalFovDegrees, aspectRatio, player.f_19797_));
        refreshVisibleProgress(player);
    }

    private static void refreshVisibleProgress(ServerPlayer player) {
        ServerLevel level = player.m_183503_();
        // With no damage in this dimension the map is empty, so every previously shown position is
        // cleared below.
        Map<BlockPos, Integer> active = ACTIVE_PROGRESS.getOrDefault(level.m_46472_(), Map.of());
        Set<BlockPos> previous = VISIBLE_PROGRESS.computeIfAbsent(player.m_142081_(), ignored -> new HashSet<>());
        Set<BlockPos> current = new HashSet<>();
        var occlusionCache = OCCLUSION_CACHE.computeIfAbsent(player.m_142081_(), ignored -> new HashMap<>());
        // Limits the cache to positions that are still damaged.
        occlusionCache.keySet().retainAll(active.keySet());

        // Only positions that newly became visible get a packet; progress changes on blocks
        // already shown arrive through broadcastBlockDamage.
        active.forEach((pos, progress) -> {
            if (isVisible(level, player, pos)) {
                current.add(pos);
                if (!previous.contains(pos)) {
                    sendPacket(player, pos, progress);
                }
            }
        });
        // Clears positions that left view and also positions whose damage was removed from the
        // active map.
        for (BlockPos pos : previous) {
            if (!current.contains(pos)) {
                sendPacket(player, pos, -1);
            }
        }
        VISIBLE_PROGRESS.put(player.m_142081_(), current);
    }

    private static boolean isFinite(Vec3 vector) {
        return Double.isFinite(vector.f_82479_) && Double.isFinite(vector.f_82480_) && Double.isFinite(vector.f_82481_);
    }

    /**
     * Negative progress removes the entry. The last removal also drops the dimension key, so
     * ACTIVE_PROGRESS keeps no empty maps. computeIfAbsent can create a map here only for it to be
     * removed again.
     */
    private static void updateActiveProgress(ServerLevel level, BlockPos pos, int progress) {
        Map<BlockPos, Integer> active = ACTIVE_PROGRESS.computeIfAbsent(level.m_46472_(), ignored -> new HashMap<>());
        if (progress < 0) {
            active.remove(pos);
            if (active.isEmpty()) {
                ACTIVE_PROGRESS.remove(level.m_46472_());
            }
        } else {
            active.put(pos.m_7949_(), progress);
        }
    }

    /** Smooths full-server refreshes by distributing the work across the interval. */
    public static boolean shouldRefresh(ServerLevel level, BlockPos pos) {
        // The game time plus the position's long value can be negative; floorMod keeps the result
        // in 0..199, for example -1 maps to 199, so different positions fall on different ticks.
        return Math.floorMod(level.m_46467_() + pos.m_121878_(), REFRESH_INTERVAL_TICKS) == 0;
    }

    /** Sends the current progress of the chunks around a player as soon as they start tracking them. */
    public static void handleChunkWatch(ChunkWatchEvent.Watch event) {
        // Scans the 3x3 chunks around the watched chunk. Each matching block entity receives the
        // watched chunk's position rather than its own, so an entity in a neighbouring chunk is
        // also asked.
        var chunkPos = event.getPos();
        var chunkSource = event.getWorld().m_7726_();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                var chunk = chunkSource.m_7131_(chunkPos.f_45578_ + x, chunkPos.f_45579_ + z);
                // Chunks that the source returns as null are skipped.
                if (chunk != null) {
                    chunk.m_62954_().values().forEach(blockEntity -> {
                        if (blockEntity instanceof BaseCenterBlockEntity baseCenter) {
                            baseCenter.sendBlockDamageInChunk(event.getPlayer(), chunkPos);
                        }
                        if (blockEntity instanceof SiegeLadderBlockEntity siegeLadder) {
                            siegeLadder.sendBlockDamage(event.getPlayer(), chunkPos);
                        }
                    });
                }
            }
        }
    }

    /** Uses the latest client view with short-lived cached occlusion checks. */
    private static boolean isVisible(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // Blocks whose chunk distance exceeds the limit read from the server's player list are
        // never sent.
        if (player.m_146902_().m_45594_(new ChunkPos(pos))
            > level.m_142572_().m_6846_().m_11312_()) {
            return false;
        }
        ViewState view = PLAYER_VIEWS.get(player.m_142081_());
        // A client view counts as fresh for 20 ticks after receipt; otherwise the eye position and
        // look vector are used with the cone test.
        boolean fresh = view != null && player.f_19797_ - view.receivedAtTick() <= 20;
        Vec3 cameraPosition = fresh ? view.position() : player.m_146892_();
        Vec3 direction = fresh ? view.direction() : player.m_20252_(1.0F);
        Vec3 toBlock = Vec3.m_82512_(pos).m_82546_(cameraPosition);
        double distanceToCenterSq = toBlock.m_82556_();
        // Blocks within 2 blocks of the camera (squared 4) skip the viewport test but still face
        // the occlusion test.
        boolean insideViewport = distanceToCenterSq <= 4.0D
            || (!fresh ? intersectsFallbackView(toBlock, direction) : intersectsViewFrustum(toBlock, view));
        return insideViewport && isNotOccluded(level, player, pos, cameraPosition);
    }

    /**
     * A brief cache keeps the hot path inexpensive while immediately reflecting a block placement.
     */
    private static boolean isNotOccluded(ServerLevel level, ServerPlayer player, BlockPos targetPos, Vec3 cameraPosition) {
        Map<BlockPos, OcclusionSample> cache = OCCLUSION_CACHE.computeIfAbsent(player.m_142081_(), ignored -> new HashMap<>());
        OcclusionSample cached = cache.get(targetPos);
        // The dimension check stops a sample taken at the same position in another dimension from
        // being reused.
        if (cached != null && cached.dimension().equals(level.m_46472_())
            && player.f_19797_ - cached.checkedAtTick() < OCCLUSION_CACHE_TICKS) {
            return cached.visible();
        }

        // Walks the blocks from the camera to the target centre; the first conducting block counts as the
        // occluder and the target block itself never does.
        Vec3 targetCenter = Vec3.m_82512_(targetPos);
        Optional<BlockPos> occluder = BlockGetter.m_151361_(cameraPosition, targetCenter, targetPos,
            (targetPosition, blockPosition) -> blockPosition.equals(targetPosition)
                ? Optional.empty()
                : level.m_8055_(blockPosition).m_60804_(level, blockPosition)
                    ? Optional.of(blockPosition.m_7949_())
                    : null,
            targetPosition -> Optional.empty());
        // Only the first occluding block is tested, and it hides the target only if it covers all
        // eight corners on its own; otherwise the target counts as visible.
        boolean visible = occluder.isEmpty() || !fullyOccludesBlock(cameraPosition, targetPos, occluder.get());
        cache.put(targetPos.m_7949_(), new OcclusionSample(level.m_46472_(), visible, player.f_19797_));
        return visible;
    }

    /**
     * Checks a conservative silhouette between the camera and a one-block target.
     * Every target corner must be covered by the same occluding block, slightly inflated
     * so that exact boundaries count as covered.
     */
    private static boolean fullyOccludesBlock(Vec3 cameraPosition, BlockPos targetPos, BlockPos occluderPos) {
        // Grows the box by 1e-4 on each side, so rays that graze a face still count as blocked.
        AABB occluder = new AABB(occluderPos).m_82406_(OCCLUSION_EDGE_EPSILON);
        // Bits 0, 1 and 2 of the corner index select +1 on x, y and z; for example, corner 5
        // (binary 101) is (x+1, y, z+1).
        for (int corner = 0; corner < 8; corner++) {
            Vec3 target = new Vec3(
                targetPos.m_123341_() + ((corner & 1) == 0 ? 0.0D : 1.0D),
                targetPos.m_123342_() + ((corner & 2) == 0 ? 0.0D : 1.0D),
                targetPos.m_123343_() + ((corner & 4) == 0 ? 0.0D : 1.0D));
            // One unblocked corner is enough to make the target visible.
            if (!segmentIntersectsBox(cameraPosition, target, occluder)) {
                return false;
            }
        }
        return true;
    }

    /** Liang-Barsky segment clipping against an axis-aligned box. */
    private static boolean segmentIntersectsBox(Vec3 from, Vec3 to, AABB box) {
        // Holds the parametric range of t over the segment from → to; each axis narrows it, and an
        // empty range means a miss.
        double[] interval = {0.0D, 1.0D};
        return clipAxis(from.f_82479_, to.f_82479_ - from.f_82479_, box.f_82288_, box.f_82291_, interval)
            && clipAxis(from.f_82480_, to.f_82480_ - from.f_82480_, box.f_82289_, box.f_82292_, interval)
            && clipAxis(from.f_82481_, to.f_82481_ - from.f_82481_, box.f_82290_, box.f_82293_, interval);
    }

    private static boolean clipAxis(double start, double delta, double minimum, double maximum, double[] interval) {
        // A segment parallel to this slab hits it only if its start lies inside the slab, and the
        // interval stays unchanged.
        if (Math.abs(delta) < 1.0E-9D) {
            return start >= minimum && start <= maximum;
        }
        // Entry and exit t for the slab; for example, start 0, delta 10 and slab [2,3] give 0.2
        // and 0.3.
        double first = (minimum - start) / delta;
        double second = (maximum - start) / delta;
        // A negative delta reverses the order, so the pair is swapped to keep first as entry.
        if (first > second) {
            double swap = first;
            first = second;
            second = swap;
        }
        interval[0] = Math.max(interval[0], first);
        interval[1] = Math.min(interval[1], second);
        return interval[0] <= interval[1];
    }

    /**
     * Tests the block bounds, with a prefetch margin, against the forward plane and the four side planes
     * of the client's view frustum.
     */
    private static boolean intersectsViewFrustum(Vec3 toBlock, ViewState view) {
        // For example, a 70-degree FOV gives tan 35° ≈ 0.700, and a 16:9 aspect makes the
        // horizontal value about 1.245.
        double verticalTangent = Math.tan(Math.toRadians(view.verticalFovDegrees() * 0.5D));
        double horizontalTangent = verticalTangent * view.aspectRatio();
        Vec3 forward = view.direction();
        // Rejects blocks that lie entirely behind the camera plane, margin included.
        if (!intersectsPlane(toBlock, forward)) {
            return false;
        }
        // Each side normal is forward·tan ± left or ± up; a point passes both planes of a pair
        // when its sideways offset is at most tan times its forward distance.
        return intersectsPlane(toBlock, forward.m_82490_(horizontalTangent).m_82549_(view.left()))
            && intersectsPlane(toBlock, forward.m_82490_(horizontalTangent).m_82546_(view.left()))
            && intersectsPlane(toBlock, forward.m_82490_(verticalTangent).m_82549_(view.up()))
            && intersectsPlane(toBlock, forward.m_82490_(verticalTangent).m_82546_(view.up()));
    }

    /**
     * Without a recent client view, assumes a cone of 58 degrees around the look direction,
     * widened by the block radius and the prefetch margin.
     */
    private static boolean intersectsFallbackView(Vec3 toBlock, Vec3 direction) {
        // Splits the offset into a distance along the look direction and a perpendicular distance;
        // the max guards against a slightly negative square from rounding.
        double forwardDistance = toBlock.m_82526_(direction);
        double lateralDistance = Math.sqrt(Math.max(0.0D, toBlock.m_82556_() - forwardDistance * forwardDistance));
        // Sine of 58 degrees, about 0.848.
        double sine = Math.sqrt(1.0D - FALLBACK_VIEW_CONE_DOT * FALLBACK_VIEW_CONE_DOT);
        // The unit cube's bounding-sphere radius √3/2 ≈ 0.866 plus the margin, about 1.866.
        double radius = Math.sqrt(3.0D) * 0.5D + VIEW_PREFETCH_MARGIN;
        // Signed distance to the cone surface must be at least -radius. A block 10 ahead on the
        // axis gives 8.48 and passes; a block 10 straight sideways gives -5.30 and fails.
        return forwardDistance >= -radius
            && forwardDistance * sine - lateralDistance * FALLBACK_VIEW_CONE_DOT >= -radius;
    }

    private static boolean intersectsPlane(Vec3 centerOffset, Vec3 inwardNormal) {
        // Half-extent of a unit cube projected onto the normal, so the test passes if any part of
        // the block lies on the inner side of the plane through the camera.
        double blockProjectionRadius = 0.5D * (
            Math.abs(inwardNormal.f_82479_) + Math.abs(inwardNormal.f_82480_) + Math.abs(inwardNormal.f_82481_));
        // The side normals are not unit length, so the margin is scaled by the normal's length to
        // stay in world units.
        double prefetchProjection = VIEW_PREFETCH_MARGIN * inwardNormal.m_82553_();
        return centerOffset.m_82526_(inwardNormal) + blockProjectionRadius + prefetchProjection >= 0.0D;
    }

    /**
     * Last accepted client camera, with unit axes and the player tick at which it was received.
     */
    private record ViewState(
        Vec3 position,
        Vec3 direction,
        Vec3 up,
        Vec3 left,
        double verticalFovDegrees,
        double aspectRatio,
        int receivedAtTick) {}

    /**
     * One occlusion result, tagged with its dimension and with the player tick used for expiry.
     */
    private record OcclusionSample(ResourceKey<Level> dimension, boolean visible, int checkedAtTick) {}
}
