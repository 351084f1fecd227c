package com.lorvolia.mod.world.entity;

import com.lorvolia.mod.sound.AddonSoundEvents;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

/**
 * A thrown projectile that moves by its own velocity with gravity and drag, bounces off blocks,
 * rolls to a stop on the ground and counts each time it comes to rest. A sticky projectile stops
 * on the first block it hits and stays on that face until the block is gone.
 */
public abstract class BouncingProjectile extends Entity {

    private static final EntityDataAccessor<Boolean> STOPPED_MOVING =
            SynchedEntityData.m_135353_(BouncingProjectile.class, EntityDataSerializers.f_135035_);
    /**
     * Ordinal of the face last hit, or -1 before any hit.
     */
    private static final EntityDataAccessor<Byte> HIT_DIRECTION =
            SynchedEntityData.m_135353_(BouncingProjectile.class, EntityDataSerializers.f_135027_);

    private static final double GRAVITY = 0.05D;
    private static final double AIR_DRAG = 0.99D;
    private static final double FLUID_DRAG = 0.8D;
    private static final double GROUND_FRICTION = 0.6D;
    /**
     * Longest distance moved before the next block look-up, so a fast throw cannot pass through a
     * one-block wall between two look-ups.
     */
    private static final double MAX_STEP_LENGTH = 0.2D;
    /**
     * A vertical rebound slower than this after an upward-facing hit lands the projectile: it
     * then slides on the ground instead of bouncing again.
     */
    private static final double LANDING_SPEED = 0.12D;
    private static final double STOP_SPEED = 0.01D;
    private static final double DEFAULT_BOUNCE_FACTOR = 0.45D;
    private static final double BACKOFF_DISTANCE = 0.05D;
    /**
     * The thrower is not hit while the projectile leaves its hand.
     */
    private static final int SOURCE_IMMUNITY_TICKS = 5;

    @Nullable
    private Entity source;
    @Nullable
    private UUID sourceId;
    @Nullable
    private UUID responsiblePlayerId;
    private boolean sticky;
    private int stopsCount;
    /**
     * The block a sticky projectile stopped on; it moves again once this block lets it through.
     */
    @Nullable
    private BlockPos stuckPos;
    @Nullable
    private Entity lastHitEntity;

    protected BouncingProjectile(EntityType<? extends BouncingProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(STOPPED_MOVING, false);
        this.f_19804_.m_135372_(HIT_DIRECTION, (byte) -1);
    }

    /**
     * The thrower, looked up again by its id after a reload.
     */
    public Optional<Entity> getSource() {
        if (this.source == null && this.sourceId != null && this.f_19853_ instanceof ServerLevel serverLevel) {
            this.source = serverLevel.m_8791_(this.sourceId);
        }
        return Optional.ofNullable(this.source);
    }

    public void setSource(@Nullable Entity source) {
        this.source = source;
        this.sourceId = source == null ? null : source.m_142081_();
        this.responsiblePlayerId = source instanceof Player ? source.m_142081_() : null;
    }

    /**
     * The player who threw or set off this projectile; kept after the player leaves.
     */
    public Optional<UUID> getResponsiblePlayerId() {
        return Optional.ofNullable(this.responsiblePlayerId);
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        var direction = new Vec3(x, y, z).m_82541_()
                .m_82520_(this.f_19796_.nextGaussian() * 0.0075D * inaccuracy,
                        this.f_19796_.nextGaussian() * 0.0075D * inaccuracy,
                        this.f_19796_.nextGaussian() * 0.0075D * inaccuracy)
                .m_82490_(velocity);
        this.m_20256_(direction);
        var horizontal = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        this.m_146922_((float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_)));
        this.m_146926_((float) Math.toDegrees(Math.atan2(direction.f_82480_, horizontal)));
    }

    /**
     * Shoots along the shooter's view angles (degrees) and adds the shooter's own motion, so a
     * running throw goes further.
     */
    public void shootFromEntity(Entity shooter, float pitch, float yaw, float pitchOffset, float velocity,
            float inaccuracy) {
        var pitchRadians = Math.toRadians(pitch);
        var yawRadians = Math.toRadians(yaw);
        var x = -Math.sin(yawRadians) * Math.cos(pitchRadians);
        var y = -Math.sin(Math.toRadians(pitch + pitchOffset));
        var z = Math.cos(yawRadians) * Math.cos(pitchRadians);
        this.shoot(x, y, z, velocity, inaccuracy);
        var shooterMotion = shooter.m_20184_();
        this.m_20256_(this.m_20184_().m_82520_(shooterMotion.f_82479_,
                shooter.f_19861_ ? 0.0D : shooterMotion.f_82480_, shooterMotion.f_82481_));
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean hasStoppedMoving() {
        return this.f_19804_.m_135370_(STOPPED_MOVING);
    }

    /**
     * The face of the block last hit; for a stuck projectile the face it sits on.
     */
    @Nullable
    public Direction getHitDirection() {
        int ordinal = this.f_19804_.m_135370_(HIT_DIRECTION);
        return ordinal < 0 ? null : Direction.values()[ordinal];
    }

    /**
     * Share of the speed kept after bouncing off the hit face. Empty stops the projectile on that
     * face at once.
     */
    public Optional<Float> getBounceFactor(BlockHitResult hit) {
        return Optional.of((float) DEFAULT_BOUNCE_FACTOR);
    }

    public BounceSound getBounceSound(BlockHitResult hit) {
        return new BounceSound(AddonSoundEvents.GRENADE_BOUNCE.get(), 1.0F, 1.0F);
    }

    /**
     * Taken off the hit point to place the projectile after a block hit: by default a short step
     * back along the movement, so the projectile stays just outside the block.
     */
    protected Vec3 getCollisionBackoff(BlockHitResult hit, Vec3 movementToHit) {
        if (movementToHit.m_82556_() < 1.0E-7D) {
            return Vec3.m_82528_(hit.m_82434_().m_122436_()).m_82490_(-BACKOFF_DISTANCE);
        }
        return movementToHit.m_82541_().m_82490_(BACKOFF_DISTANCE);
    }

    /**
     * Called for every block face hit, after the bounce or stop has been applied.
     */
    public void onSurfaceHit(BlockHitResult hit) {
    }

    /**
     * Called when the flight path meets an entity. By default the projectile glances off it.
     */
    public void onEntityHit(EntityHitResult hit) {
        var motion = this.m_20184_();
        this.m_20334_(-motion.f_82479_ * 0.25D, motion.f_82480_, -motion.f_82481_ * 0.25D);
    }

    /**
     * Called each time the projectile comes to rest; stopsCount is 1 for the first stop.
     */
    public abstract void onMotionStop(int stopsCount);

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.hasStoppedMoving()) {
            if (!this.canMoveAgain()) {
                return;
            }
            this.f_19804_.m_135381_(STOPPED_MOVING, false);
            this.stuckPos = null;
            this.f_19861_ = false;
        }

        this.move(this.m_20184_());
        if (!this.m_6084_() || this.hasStoppedMoving()) {
            return;
        }

        if (this.f_19861_ && !this.isSupported()) {
            this.f_19861_ = false;
        }

        var drag = this.f_19853_.m_6425_(this.m_142538_()).m_76178_() ? AIR_DRAG : FLUID_DRAG;
        var motion = this.m_20184_().m_82490_(drag);
        if (this.f_19861_) {
            motion = new Vec3(motion.f_82479_ * GROUND_FRICTION, 0.0D, motion.f_82481_ * GROUND_FRICTION);
            if (motion.m_82553_() < STOP_SPEED) {
                this.stop(Direction.UP, null);
                return;
            }
        } else if (!this.m_20068_()) {
            motion = motion.m_82520_(0.0D, -GRAVITY, 0.0D);
        }
        this.m_20256_(motion);
    }

    /**
     * A stopped projectile moves again when something pushed it, or when the block it rests or
     * sticks on is gone.
     */
    private boolean canMoveAgain() {
        if (this.m_20184_().m_82556_() > 1.0E-7D) {
            return true;
        }
        if (this.m_20068_()) {
            return false;
        }
        if (this.stuckPos != null) {
            return this.f_19853_.m_8055_(this.stuckPos).m_60812_(this.f_19853_, this.stuckPos).m_83281_();
        }
        return !this.isSupported();
    }

    private boolean isSupported() {
        var below = new Vec3(this.m_20185_(), this.m_20186_() - 0.1D, this.m_20189_());
        return this.isBlocking(new BlockPos(below), below);
    }

    /**
     * Moves in short steps; before each step the block and the entities at the next position are
     * looked up, and the first hit ends this tick's movement.
     */
    private void move(Vec3 motion) {
        var length = motion.m_82553_();
        if (length < 1.0E-7D) {
            return;
        }
        var start = this.m_20182_();
        var steps = (int) Math.ceil(length / MAX_STEP_LENGTH);
        var step = motion.m_82490_(1.0D / steps);
        for (int i = 0; i < steps; i++) {
            var from = this.m_20182_();
            var to = from.m_82549_(step);

            var blockHit = this.findBlockHit(from, to);
            var entityHit = this.findEntityHit(from, blockHit == null ? to : blockHit.m_82450_());
            if (entityHit != null) {
                this.lastHitEntity = entityHit.m_82443_();
                var before = this.m_20184_();
                this.onEntityHit(entityHit);
                if (!this.m_6084_() || this.hasStoppedMoving() || !this.m_20182_().equals(from)
                        || !this.m_20184_().equals(before)) {
                    return;
                }
            }

            if (blockHit != null) {
                this.hitBlock(blockHit, blockHit.m_82450_().m_82546_(start));
                return;
            }
            this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
    }

    @Nullable
    private BlockHitResult findBlockHit(Vec3 from, Vec3 to) {
        var pos = new BlockPos(to);
        var box = this.blockingBox(pos, to);
        // A start already inside the box (pushed into a block) does not count as a hit.
        if (box == null || contains(box, from, -1.0E-4D)) {
            return null;
        }

        // The face crossed last on the way into the box is the one hit.
        var delta = to.m_82546_(from);
        double[] fromValues = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] deltas = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        double[] mins = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] maxs = {box.f_82291_, box.f_82292_, box.f_82293_};
        Direction face = null;
        var entryFraction = 0.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (deltas[axis] > 0.0D && fromValues[axis] <= mins[axis]) {
                var fraction = (mins[axis] - fromValues[axis]) / deltas[axis];
                if (face == null || fraction > entryFraction) {
                    entryFraction = fraction;
                    face = entryFace(axis, true);
                }
            } else if (deltas[axis] < 0.0D && fromValues[axis] >= maxs[axis]) {
                var fraction = (maxs[axis] - fromValues[axis]) / deltas[axis];
                if (face == null || fraction > entryFraction) {
                    entryFraction = fraction;
                    face = entryFace(axis, false);
                }
            }
        }
        if (face == null) {
            face = Direction.UP;
        }
        var location = from.m_82549_(delta.m_82490_(Math.max(0.0D, Math.min(1.0D, entryFraction))));
        return new BlockHitResult(location, face, pos, false);
    }

    private static Direction entryFace(int axis, boolean positive) {
        return switch (axis) {
            case 0 -> positive ? Direction.WEST : Direction.EAST;
            case 1 -> positive ? Direction.DOWN : Direction.UP;
            default -> positive ? Direction.NORTH : Direction.SOUTH;
        };
    }

    private boolean isBlocking(BlockPos pos, Vec3 point) {
        return this.blockingBox(pos, point) != null;
    }

    /**
     * The box of the collision shape of the block at pos that holds the point, or null when the
     * block lets the point through.
     */
    @Nullable
    private AABB blockingBox(BlockPos pos, Vec3 point) {
        var shape = this.f_19853_.m_8055_(pos).m_60812_(this.f_19853_, pos);
        if (shape.m_83281_()) {
            return null;
        }
        for (AABB box : shape.m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_83299_()) {
            if (contains(box, point, 1.0E-4D)) {
                return box;
            }
        }
        return null;
    }

    /**
     * Whether the point lies in the box grown by margin on every side (shrunk for a negative
     * margin).
     */
    private static boolean contains(AABB box, Vec3 point, double epsilon) {
        return point.f_82479_ >= box.f_82288_ - epsilon && point.f_82479_ <= box.f_82291_ + epsilon
                && point.f_82480_ >= box.f_82289_ - epsilon && point.f_82480_ <= box.f_82292_ + epsilon
                && point.f_82481_ >= box.f_82290_ - epsilon && point.f_82481_ <= box.f_82293_ + epsilon;
    }

    @Nullable
    private EntityHitResult findEntityHit(Vec3 from, Vec3 to) {
        var path = this.m_142469_().m_82369_(to.m_82546_(from)).m_82400_(0.1D);
        Entity nearest = null;
        Vec3 nearestPoint = null;
        var nearestDistance = Double.MAX_VALUE;
        for (Entity entity : this.f_19853_.m_6249_(this, path, this::canHitEntity)) {
            var box = entity.m_142469_().m_82400_(0.3D);
            // A start already inside the box (passing through or between entities) does not count as a hit.
            var point = box.m_82390_(from) ? Optional.<Vec3>empty() : box.m_82371_(from, to);
            if (point.isPresent()) {
                var distance = from.m_82557_(point.get());
                if (distance < nearestDistance) {
                    nearest = entity;
                    nearestPoint = point.get();
                    nearestDistance = distance;
                }
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest, nearestPoint);
    }

    private boolean canHitEntity(Entity entity) {
        if (entity == this.lastHitEntity || entity instanceof BouncingProjectile
                || !entity.m_6084_() || entity.m_5833_() || !entity.m_6087_()) {
            return false;
        }
        return this.f_19797_ > SOURCE_IMMUNITY_TICKS || this.getSource().orElse(null) != entity;
    }

    private void hitBlock(BlockHitResult hit, Vec3 movementToHit) {
        var face = hit.m_82434_();
        this.f_19804_.m_135381_(HIT_DIRECTION, (byte) face.ordinal());
        this.lastHitEntity = null;

        var position = hit.m_82450_().m_82546_(this.getCollisionBackoff(hit, movementToHit));
        this.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);

        var bounceFactor = this.sticky ? Optional.<Float>empty() : this.getBounceFactor(hit);
        if (bounceFactor.isEmpty()) {
            this.stop(face, this.sticky ? hit.m_82425_() : null);
        } else {
            var motion = this.m_20184_();
            var speed = motion.m_82553_();
            var reflected = switch (face.m_122434_()) {
                case X -> new Vec3(-motion.f_82479_, motion.f_82480_, motion.f_82481_);
                case Y -> new Vec3(motion.f_82479_, -motion.f_82480_, motion.f_82481_);
                case Z -> new Vec3(motion.f_82479_, motion.f_82480_, -motion.f_82481_);
            };
            reflected = reflected.m_82490_(bounceFactor.get());
            if (face == Direction.UP && reflected.f_82480_ < LANDING_SPEED) {
                reflected = new Vec3(reflected.f_82479_, 0.0D, reflected.f_82481_);
                this.f_19861_ = true;
            }
            this.m_20256_(reflected);
            if (speed > 0.1D) {
                var sound = this.getBounceSound(hit);
                this.m_5496_(sound.sound(), sound.volume(), sound.pitch());
            }
        }

        this.onSurfaceHit(hit);
    }

    private void stop(Direction face, @Nullable BlockPos stuckPos) {
        this.m_20256_(Vec3.f_82478_);
        this.stuckPos = stuckPos;
        this.f_19861_ = face == Direction.UP;
        this.f_19804_.m_135381_(HIT_DIRECTION, (byte) face.ordinal());
        this.f_19804_.m_135381_(STOPPED_MOVING, true);
        this.onMotionStop(++this.stopsCount);
    }

    @Override
    protected void m_7380_(@NotNull CompoundTag tag) {
        if (this.sourceId != null) {
            tag.m_128362_("Source", this.sourceId);
        }
        if (this.responsiblePlayerId != null) {
            tag.m_128362_("ResponsiblePlayer", this.responsiblePlayerId);
        }
        tag.m_128379_("Sticky", this.sticky);
        tag.m_128405_("StopsCount", this.stopsCount);
        tag.m_128379_("StoppedMoving", this.hasStoppedMoving());
        tag.m_128344_("HitDirection", this.f_19804_.m_135370_(HIT_DIRECTION));
        if (this.stuckPos != null) {
            tag.m_128356_("StuckPos", this.stuckPos.m_121878_());
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.sourceId = tag.m_128403_("Source") ? tag.m_128342_("Source") : null;
        this.source = null;
        this.responsiblePlayerId = tag.m_128403_("ResponsiblePlayer") ? tag.m_128342_("ResponsiblePlayer") : null;
        this.sticky = tag.m_128471_("Sticky");
        this.stopsCount = tag.m_128451_("StopsCount");
        this.f_19804_.m_135381_(STOPPED_MOVING, tag.m_128471_("StoppedMoving"));
        this.f_19804_.m_135381_(HIT_DIRECTION, tag.m_128441_("HitDirection") ? tag.m_128445_("HitDirection") : (byte) -1);
        this.stuckPos = tag.m_128441_("StuckPos") ? BlockPos.m_122022_(tag.m_128454_("StuckPos")) : null;
    }

    @Override
    public @NotNull Packet<?> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Sound played when the projectile bounces off a block.
     */
    public record BounceSound(SoundEvent sound, float volume, float pitch) {
    }
}
