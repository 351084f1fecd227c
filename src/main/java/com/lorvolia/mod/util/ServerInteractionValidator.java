/*
 * Decides on the server whether a block hit claimed for a player is plausible. The hit must be a
 * block hit at a position the level accepts, its point must lie within that block's cube give or
 * take a small margin, and it must be within the given reach of the eyes. A ray is then cast from
 * the eyes to just past the claimed point, and the claim passes only if that ray hits the same
 * block, and optionally the same face. The UseOnContext overload first rebuilds a BlockHitResult;
 * the three-argument overload skips the face check.
 */
package com.lorvolia.mod.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ServerInteractionValidator {
    /**
     * A sixteenth of a block of slack on each side: for block x 10, hit x values from 9.9375 to
     * 11.0625 pass.
     */
    private static final double POSITION_EPSILON = 0.0625D;
    /**
     * Pushes the ray end slightly past the claimed point so the clip reaches the surface instead
     * of stopping just short of it.
     */
    private static final double RAY_ENDPOINT_EPSILON = 0.0001D;

    public static boolean isValidBlockHit(
            ServerPlayer player,
            BlockHitResult claimedHit,
            double maximumDistance
    ) {
        return isValidBlockHit(player, claimedHit, maximumDistance, false);
    }

    public static boolean isValidBlockHit(
            ServerPlayer player,
            UseOnContext context,
            double maximumDistance,
            boolean requireMatchingFace
    ) {
        if (context == null) {
            return false;
        }

        return isValidBlockHit(
                player,
                new BlockHitResult(
                        context.m_43720_(),
                        context.m_43719_(),
                        context.m_8083_(),
                        context.m_43721_()
                ),
                maximumDistance,
                requireMatchingFace
        );
    }

    public static boolean isValidBlockHit(
            ServerPlayer player,
            BlockHitResult claimedHit,
            double maximumDistance,
            boolean requireMatchingFace
    ) {
        // A non-finite or non-positive reach is rejected outright, before any of the geometry is
        // computed.
        if (player == null || claimedHit == null || !player.m_6084_() || !Double.isFinite(maximumDistance) || maximumDistance <= 0.0D) {
            return false;
        }

        ServerLevel level = player.m_183503_();
        BlockPos claimedPos = claimedHit.m_82425_();
        Vec3 claimedLocation = claimedHit.m_82450_();
        Vec3 eyePosition = player.m_20299_(1.0F);

        // Reach compares squared distance with the squared maximum, avoiding a square root; a
        // reach of 5 accepts a squared distance up to 25.
        if (claimedHit.m_6662_() != HitResult.Type.BLOCK
                || !level.m_46805_(claimedPos)
                || !isInsideBlockBounds(claimedLocation.f_82479_, claimedPos.m_123341_())
                || !isInsideBlockBounds(claimedLocation.f_82480_, claimedPos.m_123342_())
                || !isInsideBlockBounds(claimedLocation.f_82481_, claimedPos.m_123343_())
                || eyePosition.m_82557_(claimedLocation) > maximumDistance * maximumDistance) {
            return false;
        }

        // The ray end lies 0.0001 beyond the claimed point along the eye-to-point direction; the
        // clip uses block outlines and ignores fluids, so only a block in between can intercept
        // it.
        Vec3 rayEnd = claimedLocation.m_82549_(claimedLocation.m_82546_(eyePosition).m_82541_().m_82490_(RAY_ENDPOINT_EPSILON));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                eyePosition,
                rayEnd,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));

        // A miss, or a different block first along the ray, means the claimed block is not the
        // first thing reached from the eyes.
        if (blockHit.m_6662_() != HitResult.Type.BLOCK || !blockHit.m_82425_().equals(claimedPos)) {
            return false;
        }

        // Without the flag any face of the right block passes; with it the server's face must
        // equal the claimed face.
        return !requireMatchingFace || blockHit.m_82434_() == claimedHit.m_82434_();
    }

    private static boolean isInsideBlockBounds(double coordinate, int blockCoordinate) {
        return Double.isFinite(coordinate)
                && coordinate >= blockCoordinate - POSITION_EPSILON
                && coordinate <= blockCoordinate + 1.0D + POSITION_EPSILON;
    }
}
