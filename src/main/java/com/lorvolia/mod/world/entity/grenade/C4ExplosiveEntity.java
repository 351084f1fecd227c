/*
 * C4 charge that explodes as soon as it is activated, and can ride a FlyEntity. On the server,
 * each free tick sweeps the path the charge just travelled and offers itself to flies in that box;
 * a direct hit does the same. A fly that accepts becomes the attachment: its UUID is kept in
 * attachedFlyUuid, the synced ATTACHED_TO_FLY flag is raised, and later ticks snap the charge to
 * the fly until the fly is gone. Detonation clears the fly's record, runs ExplosiveDetonation with
 * the configured radius and removes the charge. The collision box is a spinning plate in flight
 * and a flat plate once stopped.
 */
package com.lorvolia.mod.world.entity.grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.util.ExplosiveDetonation;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.animal.FlyEntity;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class C4ExplosiveEntity extends Grenade implements ExplosionSource {

  public static final float IN_FLIGHT_ROTATION_DEGREES_PER_TICK = 15F;
  public static final float RENDER_SCALE = 0.4F;
  public static final float MODEL_SIZE = 0.25F;

  private static final float MODEL_THICKNESS = 0.1F;
  /**
   * Attachment state that clients can read; on load it is rebuilt from whether a saved UUID
   * exists.
   */
  private static final EntityDataAccessor<Boolean> ATTACHED_TO_FLY =
      SynchedEntityData.m_135353_(C4ExplosiveEntity.class, EntityDataSerializers.f_135035_);

  /**
   * Null when not attached; only server-side paths and loading set it.
   */
  private UUID attachedFlyUuid;

  public C4ExplosiveEntity(EntityType<? extends Grenade> entityIn, Level worldIn) {
    super(entityIn, worldIn);
  }

  public C4ExplosiveEntity(Level worldIn) {
    super(AddonEntityTypes.C4_EXPLOSIVE.get(), worldIn);
  }

  public C4ExplosiveEntity(LivingEntity thrower, Level worldIn) {
    super(AddonEntityTypes.C4_EXPLOSIVE.get(), thrower, worldIn);
  }

  @Override
  public boolean m_6469_(DamageSource source, float amount) {
    // The attacker is recorded before activation so it is already set if activation leads to
    // detonation through activatedChanged.
    if (source.m_19372_() || source.m_19384_()) {
      if (source.m_7639_() != null) {
        this.setSource(source.m_7639_());
      }
      this.setActivated(true);
    }
    return super.m_6469_(source, amount);
  }

  /**
   * Left empty because the charge has no fuse; it only goes off through activation.
   */
  @Override
  public void onGrenadeTick() {

  }

  @Override
  public void m_8119_() {
    // Attached branch: after the base tick, a live fly makes the charge follow it with zero
    // velocity. A missing or dead fly drops the UUID, lowers the flag and reverts the call made in
    // attachToFly, so the charge falls free.
    if (this.isAttachedToFly()) {
      super.m_8119_();

      if (!this.m_6084_()) {
        return;
      }

      if (this.f_19853_ instanceof ServerLevel serverLevel && this.attachedFlyUuid != null) {
        var entity = serverLevel.m_8791_(this.attachedFlyUuid);
        if (entity instanceof FlyEntity fly && fly.m_6084_()) {
          this.m_20242_(true);
          this.m_20256_(Vec3.f_82478_);
          this.m_6034_(fly.m_20185_(), fly.m_20186_(), fly.m_20189_());
        } else {
          this.attachedFlyUuid = null;
          this.f_19804_.m_135381_(ATTACHED_TO_FLY, false);
          this.m_20242_(false);
        }
      }
      return;
    }

    // Position is captured before the base tick moves the charge, so the swept box also covers a
    // fly that was passed between ticks.
    var prevX = this.m_20185_();
    var prevY = this.m_20186_();
    var prevZ = this.m_20189_();
    super.m_8119_();

    if (this.f_19853_.f_46443_ || !this.m_6084_()) {
      return;
    }

    // A move from (0,64,0) to (1,63,0), grown by 0.4 on each side, gives the box (-0.4,62.6,-0.4)
    // to (1.4,64.4,0.4).
    var sweptBounds = new AABB(prevX, prevY, prevZ, this.m_20185_(), this.m_20186_(), this.m_20189_())
        .m_82400_(0.4D);
    // Only a charge whose source is a player can attach, because attachC4 needs the player's UUID.
    var source = this.getSource()
        .filter(Player.class::isInstance)
        .map(Player.class::cast)
        .orElse(null);
    if (source == null) {
      return;
    }

    // The first fly whose attachC4 accepts wins, and scanning stops there.
    for (FlyEntity fly : this.f_19853_.m_6443_(FlyEntity.class, sweptBounds,
        entity -> entity.m_6084_() && entity.m_21824_())) {
      if (fly.attachC4(source.m_142081_(), this.m_142081_())) {
        this.attachToFly(fly);
        return;
      }
    }
  }

  @Override
  public void onEntityHit(EntityHitResult hitResult) {
    // Applies the same attach rule when the charge strikes an entity directly; client side and
    // flies that fail the check are ignored.
    if (this.f_19853_.f_46443_ || !(hitResult.m_82443_() instanceof FlyEntity fly) || !fly.m_21824_()) {
      return;
    }

    var source = this.getSource()
        .filter(Player.class::isInstance)
        .map(Player.class::cast)
        .orElse(null);
    if (source != null && fly.attachC4(source.m_142081_(), this.m_142081_())) {
      this.attachToFly(fly);
    }
  }

  public boolean isAttachedToFly() {
    return this.f_19804_.m_135370_(ATTACHED_TO_FLY);
  }

  /**
   * The charge takes the fly's position and zero velocity right away, so it does not drift until
   * the next attached tick.
   */
  private void attachToFly(FlyEntity fly) {
    this.attachedFlyUuid = fly.m_142081_();
    this.f_19804_.m_135381_(ATTACHED_TO_FLY, true);
    this.m_20242_(true);
    this.m_20256_(Vec3.f_82478_);
    this.m_6034_(fly.m_20185_(), fly.m_20186_(), fly.m_20189_());
  }

  @Override
  protected void m_8097_() {
    super.m_8097_();
    this.f_19804_.m_135372_(ATTACHED_TO_FLY, false);
  }

  @Override
  protected void m_7380_(@NotNull CompoundTag tag) {
    super.m_7380_(tag);
    if (this.attachedFlyUuid != null) {
      tag.m_128362_("AttachedFlyUuid", this.attachedFlyUuid);
    }
  }

  @Override
  protected void m_7378_(CompoundTag tag) {
    super.m_7378_(tag);
    // A saved UUID restores the attached state after a reload.
    this.attachedFlyUuid = tag.m_128403_("AttachedFlyUuid") ? tag.m_128342_("AttachedFlyUuid") : null;
    this.f_19804_.m_135381_(ATTACHED_TO_FLY, this.attachedFlyUuid != null);
  }

  @Override
  public void activatedChanged(boolean activated) {
    if (activated) {
      this.detonateNow();
    }
  }

  @Override
  public boolean canBePickedUp(Player playerFrom) {
    // Can only be picked up once it has stopped moving.
    return this.hasStoppedMoving();
  }

  @Override
  public Optional<Float> getBounceFactor(BlockHitResult blockRayTraceResult) {
    // Landing on a top face returns no bounce factor, so the charge does not bounce there; other
    // faces use the default.
    return blockRayTraceResult.m_82434_() == Direction.UP
        ? Optional.empty()
        : super.getBounceFactor(blockRayTraceResult);
  }

  /**
   * Runs only on the server while alive. The fly is told to forget this charge and the attachment
   * is reset before the explosion, then the entity is removed.
   */
  public void detonateNow() {
    if (!this.f_19853_.f_46443_ && this.m_6084_()) {
      if (this.f_19853_ instanceof ServerLevel serverLevel && this.attachedFlyUuid != null) {
        var attachedEntity = serverLevel.m_8791_(this.attachedFlyUuid);
        if (attachedEntity instanceof FlyEntity fly) {
          fly.clearDetonatedC4(this.m_142081_());
        }
      }
      this.attachedFlyUuid = null;
      this.f_19804_.m_135381_(ATTACHED_TO_FLY, false);
      ExplosiveDetonation.detonate(this, Configuration.SERVER_CONFIG.explosivesC4Radius.get().floatValue(), true);
      this.m_6074_();
    }
  }

  @Override
  public Grenade.BounceSound getBounceSound(BlockHitResult blockRayTraceResult) {
    return new Grenade.BounceSound(AddonSoundEvents.EXPLOSIVE_GRENADE_SOFT_BOUNCE.get(), 0.8F, 1.0F);
  }

  @Override
  protected Vec3 getCollisionBackoff(BlockHitResult blockRayTraceResult, Vec3 movementToHit) {
    var hitDirection = blockRayTraceResult.m_82434_();
    // For faces whose axis passes this check, the backoff is the face direction scaled by -0.05,
    // pulling the charge slightly back out of the block.
    if (hitDirection.m_122434_().m_122479_()) {
      return Vec3.m_82528_(hitDirection.m_122436_()).m_82490_(-0.05F);
    }
    return super.getCollisionBackoff(blockRayTraceResult, movementToHit);
  }

  @Override
  protected @NotNull AABB m_142242_() {
    // Until the charge has stopped and has a hit face, the box follows the in-flight spin. After
    // that it is a plate 0.1 thick along the hit axis and 0.25 on the other two axes.
    if (!this.hasStoppedMoving() || this.getHitDirection() == null) {
      return this.makeInFlightBoundingBox();
    }

    return switch (this.getHitDirection().m_122434_()) {
      case X -> AABB.m_165882_(this.m_20182_(), MODEL_THICKNESS, MODEL_SIZE, MODEL_SIZE);
      case Y -> AABB.m_165882_(this.m_20182_(), MODEL_SIZE, MODEL_THICKNESS, MODEL_SIZE);
      case Z -> AABB.m_165882_(this.m_20182_(), MODEL_SIZE, MODEL_SIZE, MODEL_THICKNESS);
    };
  }

  // Bounds of the flat model while it spins in flight, rotated by the tick count.
  private AABB makeInFlightBoundingBox() {
    // The angle is ticks × 15°. At tick 0 the extents are (0.125, 0.05, 0.125), giving a box of
    // 0.25×0.1×0.25. At tick 6 (90°) they are (0.05, 0.125, 0.125), giving 0.1×0.25×0.25.
    var rotationRadians = Math.toRadians(this.f_19797_ * IN_FLIGHT_ROTATION_DEGREES_PER_TICK);
    var sin = Math.sin(rotationRadians);
    var cos = Math.cos(rotationRadians);
    var absSin = Math.abs(sin);
    var absCos = Math.abs(cos);
    var halfSize = MODEL_SIZE * 0.5D;
    var halfThickness = MODEL_THICKNESS * 0.5D;

    var extentX = absCos * halfSize + absSin * halfThickness;
    var extentY = absCos * absSin * halfSize + cos * cos * halfThickness + absSin * halfSize;
    var extentZ = sin * sin * halfSize + absSin * absCos * halfThickness + absCos * halfSize;

    return AABB.m_165882_(this.m_20182_(), extentX * 2.0D, extentY * 2.0D, extentZ * 2.0D);
  }

  @Override
  public boolean canBeRemotelyActivated() {
    return true;
  }

  @Override
  public GrenadeItem asItem() {
    return AddonItems.C4_EXPLOSIVE.get();
  }

  @Override
  public void onMotionStop(int stopsCount) {
  }

  /**
   * Damage scale comes from server config; knockback is always zero.
   */
  public float getDamageMultiplier() {
    return Configuration.SERVER_CONFIG.explosivesC4DamageMultiplier.get().floatValue();
  }

  public double getKnockbackMultiplier() {
    return 0.0D;
  }

}
