/*
 * Makes a mob with a living target walk to a closed door near that target and beat on it, but only
 * when it has no path to the target that avoids closed doors. The start check runs at most once
 * per interval for each mob. It first rules out a target that can already be reached without
 * crossing a closed door. Then findReachableDoor picks a door and stores doorPos, approachPos and
 * approachPath, and the start step uses the stored path to begin moving. Each tick the mob either
 * walks toward approachPos or, once near the door, bashes it and reports a cycling progress value
 * through DoorDestroyProgress.
 */
package com.lorvolia.mod.world.entity.ai;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public final class TargetDoorBreakGoal extends Goal {
    /**
     * The door search covers a box 25 blocks wide on x and z and 9 tall around the target, which
     * is 5625 positions per search.
     */
    private static final int SEARCH_RADIUS = 12;
    private static final int SEARCH_HEIGHT = 4;
    private static final int SEARCH_INTERVAL = 20;
    private static final double SPEED = 1.15;
    private static final int TARGET_RECHECK_INTERVAL = 20;

    private final Mob mob;
    private BlockPos doorPos;
    private BlockPos approachPos;
    private Path approachPath;
    private LivingEntity target;
    private int breakTicks;
    /**
     * -1 means no progress value has been sent yet, so the first computed value (0) always differs
     * from it and gets sent.
     */
    private int lastProgress = -1;
    private long nextSearchTick;
    private long nextTargetRecheckTick;

    public TargetDoorBreakGoal(Mob mob) {
        this.mob = mob;
        // Offsets the first search by floorMod of m_142049_ into 0..19, so mobs with different
        // values run their costly door searches on different ticks.
        this.nextSearchTick = mob.f_19853_.m_46467_() + Math.floorMod(mob.m_142049_(), SEARCH_INTERVAL);
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        target = mob.m_5448_();
        if (!isValidTarget(target)) return false;

        long gameTime = mob.f_19853_.m_46467_();
        if (gameTime < nextSearchTick) return false;
        // The throttle only advances once a valid target exists, so the scan and pathfinding below
        // run at most once per 20 ticks.
        nextSearchTick = gameTime + SEARCH_INTERVAL;

        // A target that can already be reached without crossing a closed door needs no door
        // breaking.
        if (hasDoorFreeRoute(target)) return false;

        return findReachableDoor();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity currentTarget = mob.m_5448_();
        // A changed or lost target ends the goal, but first the mob tries to switch to the nearest
        // other player it can reach without doors.
        if (currentTarget != target || !isValidTarget(target)) {
            switchToReachablePlayer();
            return false;
        }
        if (!isClosedDoor(doorPos)) return false;
        // Gives up once the target is beyond 400 by m_20275_ from the door's block centre, so the
        // mob stops bashing a door the target has left.
        if (target.m_20275_(doorPos.m_123341_() + 0.5, doorPos.m_123342_() + 0.5, doorPos.m_123343_() + 0.5) > 400.0) {
            return false;
        }

        long gameTime = mob.f_19853_.m_46467_();
        // Route checks pathfind, so they run only every TARGET_RECHECK_INTERVAL ticks; either a
        // door-free route to the current target or a switch to another player ends the door
        // breaking.
        if (gameTime >= nextTargetRecheckTick) {
            nextTargetRecheckTick = gameTime + TARGET_RECHECK_INTERVAL;
            if (hasDoorFreeRoute(target) || switchToReachablePlayer()) {
                return false;
            }
        }

        // Keeps going while the mob stands at the door or while its navigation is still heading
        // there.
        return isAtDoor() || !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        breakTicks = 0;
        lastProgress = -1;
        nextTargetRecheckTick = mob.f_19853_.m_46467_() + TARGET_RECHECK_INTERVAL;
        // Reuses the path that findReachableDoor stored during the start check instead of
        // pathfinding again.
        mob.m_21573_().m_26536_(approachPath, SPEED);
    }

    @Override
    public void m_8041_() {
        // Sends -1 for this door when the goal ends, unlike the 0 to 9 values sent while bashing.
        if (doorPos != null) {
            DoorDestroyProgress.update(mob.f_19853_, mob.m_142049_(), doorPos, -1);
        }
        doorPos = null;
        approachPos = null;
        approachPath = null;
        target = null;
        breakTicks = 0;
        lastProgress = -1;
        nextTargetRecheckTick = 0L;
    }

    @Override
    public void m_8037_() {
        if (!isAtDoor()) {
            mob.m_21573_().m_26519_(
                    approachPos.m_123341_() + 0.5,
                    approachPos.m_123342_(),
                    approachPos.m_123343_() + 0.5,
                    SPEED
            );
            return;
        }

        mob.m_21573_().m_26573_();
        mob.m_21563_().m_24950_(doorPos.m_123341_() + 0.5, doorPos.m_123342_() + 0.5, doorPos.m_123343_() + 0.5, 30.0F, 30.0F);

        // About one tick in twenty plays the bash event, and it starts an arm swing unless one is
        // already running.
        if (mob.m_21187_().nextInt(20) == 0) {
            // door-bash sound
            mob.f_19853_.m_46796_(1019, doorPos, 0);
            if (!mob.f_20911_) mob.m_6674_(mob.m_7655_());
        }

        breakTicks++;
        // Advances one step every 24 ticks and wraps after nine: breakTicks 23 gives 0, 24 gives
        // 1, 239 gives 9 and 240 gives 0 again, so one full cycle takes 240 ticks.
        int progress = (breakTicks / 24) % 10;
        if (progress != lastProgress) {
            DoorDestroyProgress.update(mob.f_19853_, mob.m_142049_(), doorPos, progress);
            lastProgress = progress;
        }
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    private boolean findReachableDoor() {
        // The search is centred on the target, not the mob, so the chosen door lies close to what
        // the mob is chasing.
        BlockPos center = target.m_142538_();
        BlockPos mobPos = mob.m_142538_();
        ArrayList<DoorCandidate> doors = new ArrayList<>();
        BlockPos.MutableBlockPos candidate = new BlockPos.MutableBlockPos();

        for (int y = -SEARCH_HEIGHT; y <= SEARCH_HEIGHT; y++) {
            for (int x = -SEARCH_RADIUS; x <= SEARCH_RADIUS; x++) {
                for (int z = -SEARCH_RADIUS; z <= SEARCH_RADIUS; z++) {
                    candidate.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockState state = mob.f_19853_.m_8055_(candidate);
                    // Keeps only the lower half of door blocks whose f_52727_ property is false,
                    // the same state isClosedDoor treats as closed, so each two-block door is
                    // counted once.
                    if (!(state.m_60734_() instanceof DoorBlock)
                            || state.m_61143_(DoorBlock.f_52727_)
                            || state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) {
                        continue;
                    }

                    // Closeness to the target weighs four times as much as closeness to the mob:
                    // values of 9 and 100 give 136, which beats 36 and 4 at 148.
                    double score = candidate.m_123331_(center) * 4.0 + candidate.m_123331_(mobPos);
                    // The cursor is overwritten on every iteration, so its m_7949_ result is
                    // stored instead of the cursor itself.
                    doors.add(new DoorCandidate(candidate.m_7949_(), state.m_61143_(DoorBlock.f_52726_), score));
                }
            }
        }

        doors.sort(Comparator.comparingDouble(DoorCandidate::score));
        for (DoorCandidate door : doors) {
            for (int side = 0; side < 2; side++) {
                // Tries the block in front of the door along its facing first, then the block
                // behind it.
                BlockPos approach = door.pos().m_142300_(side == 0 ? door.facing() : door.facing().m_122424_());
                if (!canStandAt(approach)) continue;

                // A path is accepted only if it is non-null and m_77403_ holds; otherwise the next
                // side or the next door is tried.
                Path path = mob.m_21573_().m_7864_(approach, 0);
                if (path != null && path.m_77403_()) {
                    doorPos = door.pos();
                    approachPos = approach;
                    approachPath = path;
                    return true;
                }
            }
        }

        doorPos = null;
        approachPos = null;
        approachPath = null;
        return false;
    }

    /**
     * A position is standable when it and the block above it have empty collision shapes and the
     * block below has a face that passes m_60783_ for UP.
     */
    private boolean canStandAt(BlockPos pos) {
        if (!mob.f_19853_.m_8055_(pos).m_60812_(mob.f_19853_, pos).m_83281_()) {
            return false;
        }
        BlockPos above = pos.m_7494_();
        BlockPos below = pos.m_7495_();
        return mob.f_19853_.m_8055_(above).m_60812_(mob.f_19853_, above).m_83281_()
                && mob.f_19853_.m_8055_(below).m_60783_(mob.f_19853_, below, Direction.UP);
    }

    private boolean isAtDoor() {
        // Being within 2.0 of doorPos by m_203195_ counts as being at the door; a null doorPos
        // never counts.
        return doorPos != null && doorPos.m_203195_(mob.m_20182_(), 2.0);
    }

    private boolean isClosedDoor(BlockPos pos) {
        if (pos == null) return false;
        BlockState state = mob.f_19853_.m_8055_(pos);
        return state.m_60734_() instanceof DoorBlock && !state.m_61143_(DoorBlock.f_52727_);
    }

    private boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_() || entity.m_146910_()) return false;
        return !(entity instanceof Player player) || (!player.m_5833_() && !player.m_7500_());
    }

    private boolean hasDoorFreeRoute(LivingEntity entity) {
        if (!isValidTarget(entity)) return false;
        // Shortcut: a target within 16 by m_20280_ that the mob senses counts as reachable, with
        // no pathfinding.
        if (mob.m_20280_(entity) <= 16.0 && mob.m_21574_().m_148306_(entity)) {
            return true;
        }

        Path path = mob.m_21573_().m_7864_(entity.m_142538_(), 0);
        // A missing path, or one that cannot reach, counts as having no door-free route, which
        // lets door breaking go ahead.
        if (path == null || !path.m_77403_()) return false;

        BlockPos.MutableBlockPos nodePos = new BlockPos.MutableBlockPos();
        // Checks nodes from m_77399_ onward, each at its own block and at the blocks one above and
        // one below, so either half of a door on the route is caught.
        for (int index = path.m_77399_(); index < path.m_77398_(); index++) {
            Node node = path.m_77375_(index);
            if (isClosedDoor(nodePos.m_122178_(node.f_77271_, node.f_77272_, node.f_77273_))
                    || isClosedDoor(nodePos.m_122178_(node.f_77271_, node.f_77272_ + 1, node.f_77273_))
                    || isClosedDoor(nodePos.m_122178_(node.f_77271_, node.f_77272_ - 1, node.f_77273_))) {
                return false;
            }
        }
        return true;
    }

    private boolean switchToReachablePlayer() {
        Player bestPlayer = null;
        double bestDistance = Double.MAX_VALUE;

        for (Player player : mob.f_19853_.m_6907_()) {
            if (!isValidTarget(player) || player == target) continue;
            double distance = mob.m_20280_(player);
            // The distance test comes first, so a player no closer than the best found so far
            // never triggers the pathfinding inside hasDoorFreeRoute.
            if (distance >= bestDistance || !hasDoorFreeRoute(player)) {
                continue;
            }
            bestPlayer = player;
            bestDistance = distance;
        }

        if (bestPlayer == null) return false;
        // The current target was skipped above, so a success always moves the mob to a different
        // player.
        mob.m_6710_(bestPlayer);
        return true;
    }

    private record DoorCandidate(BlockPos pos, Direction facing, double score) {
    }
}
