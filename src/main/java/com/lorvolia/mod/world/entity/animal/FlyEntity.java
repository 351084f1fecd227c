/*
 * Implements a flying pet that can carry a C4 charge, switch between a following mode and a pinned
 * hover, and fly a steered run at a block or entity that sets the charge off. Outside callers link
 * a charge with attachC4, then start a run with setAttackBlock or setAttackEntity; beginAttack
 * raises the synced ATTACKING_TARGET flag, and KamikazeAttackGoal then calls tickAttackTarget
 * every tick it runs. tickAttackTarget paths, steers, checks for contact and finally calls
 * detonateAttachedC4, or falls back to random wandering when no path or target exists, until the
 * real-time fuse fires. Attack fields are shared between these methods and reset together by
 * beginAttack and clearAttackTarget; mode, C4 flag and attack facing live in synced entity data.
 * Sleeping mode is enforced in m_8119_, and the goals that run while m_21824_ is false make the
 * fly avoid players and harass entities in FLY_HURT_TARGET.
 */
package com.lorvolia.mod.world.entity.animal;

import com.google.common.base.Predicate;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.tags.AddonBlockTags;
import com.lorvolia.mod.tags.AddonEntityTypeTags;
import com.lorvolia.mod.tags.AddonItemTags;
import com.lorvolia.mod.util.BlockUtil;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.item.AddonItems;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.util.AirAndWaterRandomPos;
import net.minecraft.world.entity.ai.util.HoverRandomPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * Movement comes from the FlyingMoveControl set in the constructor and the FlyingPathNavigation
 * built in m_6037_, but tickAttackTarget bypasses both and sets velocity directly.
 */
public class FlyEntity extends TamableAnimal implements FlyingAnimal {

    public FlyEntity(EntityType<? extends TamableAnimal> type, Level worldIn) {
        super(type, worldIn);
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        // Each call gives a BlockPathTypes a pathfinding cost: -1 for fire, water, cocoa and
        // fences so paths avoid them, and 16 for water borders, which makes them costly but still
        // usable.
        this.m_21441_(BlockPathTypes.DANGER_FIRE, -1.0F);
        this.m_21441_(BlockPathTypes.WATER, -1.0F);
        this.m_21441_(BlockPathTypes.WATER_BORDER, 16.0F);
        this.m_21441_(BlockPathTypes.COCOA, -1.0F);
        this.m_21441_(BlockPathTypes.FENCE, -1.0F);
    }

    /**
     * Empty body, so the superclass behaviour for this position-and-block-state hook never runs
     * for this entity.
     */
    protected void m_7355_(@NotNull BlockPos pos, @NotNull BlockState blockIn) {
    }

    /**
     * Counts ticks while isInNether holds; m_8119_ discards the fly once it passes 1200. It is not
     * written in m_7380_, so it starts again from zero after a reload.
     */
    private int conversionTime = 0;
    /**
     * Synced keys, each registered with a default in m_8097_. FLY_MODE holds a FlyMode ordinal;
     * ATTACK_YAW and ATTACK_PITCH hold the facing last written by facePosition during an attack.
     */
    private static final EntityDataAccessor<Boolean> PERSISTENT = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> FLY_MODE = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ATTACHED_C4 = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ATTACKING_TARGET = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> ATTACK_YAW = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ATTACK_PITCH = SynchedEntityData.m_135353_(FlyEntity.class, EntityDataSerializers.f_135029_);

    /**
     * SELECTED allows following, wandering and attacking; SLEEPING pins the fly in m_8119_. The
     * synced value is the ordinal but saved data uses the name, so reordering the constants
     * changes the synced ints and leaves saves intact.
     */
    public enum FlyMode {
        SELECTED,
        SLEEPING
    }

    /**
     * sleepingCenter is the block the fly was in when put to sleep, and sleepingPosition the exact
     * point it is held at. The two turn fields drive the slow random spin while it sleeps.
     */
    private BlockPos sleepingCenter;
    private Vec3 sleepingPosition;
    private float sleepingTurnSpeed;
    private int sleepingTurnTicks;
    /**
     * c4OwnerUuid is the player given as source when detonateAttachedC4 has to spawn a new charge.
     * attachedC4Uuid links to a charge entity that is looked up in the ServerLevel.
     */
    private UUID c4OwnerUuid;
    private UUID attachedC4Uuid;
    /**
     * Attack state is never saved. setAttackBlock and setAttackEntity each null the other target,
     * so at most one of attackBlockPos and attackEntityUuid is set.
     */
    private BlockPos attackBlockPos;
    private UUID attackEntityUuid;
    private long attackStartTimestamp;
    private Path attackPath;
    private BlockPos attackPathTarget;
    /**
     * -1 means no steering node has been picked yet, which forces getAttackSteeringTarget to run
     * its lookahead.
     */
    private int attackSteeringNodeIndex = -1;
    /**
     * Ticks before another repath is allowed; 0 allows one at once.
     */
    private int attackRepathCooldown;
    /**
     * Position and count used by updateAttackProgress to detect a fly that is pushing but not
     * moving.
     */
    private Vec3 lastAttackProgressPosition;
    private int stalledAttackTicks;
    /**
     * Once true, tickAttackTarget only wanders toward failedAttackWanderTarget, which is renewed
     * when failedAttackWanderCooldown runs out.
     */
    private boolean attackPathFailed;
    private Vec3 failedAttackWanderTarget;
    private int failedAttackWanderCooldown;

    /**
     * Writes the fly's fields under string keys that m_7378_ reads back. Optional fields are
     * written only when non-null, and no attack state is written.
     */
    @Override
    public void m_7380_(@NotNull CompoundTag compound) {
        super.m_7380_(compound);
        // Despite the key's name, true here means the fly is kept; isPersistent reads the same value.
        compound.m_128379_("NoFlyPersistent", isPersistent());
        compound.m_128359_("FlyMode", getFlyMode().name());
        if (sleepingCenter != null) {
            // The center is stored as a single long and rebuilt with BlockPos.m_122022_ on load.
            compound.m_128356_("SleepingCenter", sleepingCenter.m_121878_());
        }
        if (sleepingPosition != null) {
            compound.m_128347_("SleepingX", sleepingPosition.f_82479_);
            compound.m_128347_("SleepingY", sleepingPosition.f_82480_);
            compound.m_128347_("SleepingZ", sleepingPosition.f_82481_);
        }
        compound.m_128379_("HasAttachedC4", hasAttachedC4());
        if (c4OwnerUuid != null) {
            compound.m_128362_("C4OwnerUuid", c4OwnerUuid);
        }
        if (attachedC4Uuid != null) {
            compound.m_128362_("AttachedC4Uuid", attachedC4Uuid);
        }
    }

    @Override
    public void m_7378_(@NotNull CompoundTag compound) {
        super.m_7378_(compound);
        // Reads the same key that m_7380_ writes from isPersistent.
        setPersistent(compound.m_128471_("NoFlyPersistent"));
        // A stored name that matches no constant makes valueOf throw IllegalArgumentException, and
        // the fly falls back to SELECTED.
        try {
            setFlyMode(FlyMode.valueOf(compound.m_128461_("FlyMode")));
        } catch (IllegalArgumentException ignored) {
            setFlyMode(FlyMode.SELECTED);
        }
        sleepingCenter = compound.m_128441_("SleepingCenter")
                ? BlockPos.m_122022_(compound.m_128454_("SleepingCenter"))
                : null;
        // Data with SleepingCenter but no SleepingX gets a position from Vec3.m_82512_ of the
        // center; with neither key both fields stay null, and the pin in m_8119_ does not apply.
        sleepingPosition = compound.m_128441_("SleepingX")
                ? new Vec3(compound.m_128459_("SleepingX"), compound.m_128459_("SleepingY"), compound.m_128459_("SleepingZ"))
                : sleepingCenter == null ? null : Vec3.m_82512_(sleepingCenter);
        attachedC4Uuid = compound.m_128403_("AttachedC4Uuid") ? compound.m_128342_("AttachedC4Uuid") : null;
        // The synced C4 flag follows whether AttachedC4Uuid was present, not the stored
        // HasAttachedC4 value.
        setAttachedC4(attachedC4Uuid != null);
        c4OwnerUuid = compound.m_128403_("C4OwnerUuid") ? compound.m_128342_("C4OwnerUuid") : null;
        // Attack fields are not saved, so a loaded fly starts with no attack and with the synced
        // ATTACKING_TARGET flag cleared.
        clearAttackTarget();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // These defaults describe a fresh fly before any load: not persistent, SELECTED, no C4,
        // not attacking, and zero attack facing.
        this.f_19804_.m_135372_(PERSISTENT, false);
        this.f_19804_.m_135372_(FLY_MODE, FlyMode.SELECTED.ordinal());
        this.f_19804_.m_135372_(ATTACHED_C4, false);
        this.f_19804_.m_135372_(ATTACKING_TARGET, false);
        this.f_19804_.m_135372_(ATTACK_YAW, 0.0F);
        this.f_19804_.m_135372_(ATTACK_PITCH, 0.0F);
    }

    public boolean isPersistent() {
        return this.f_19804_.m_135370_(PERSISTENT);
    }

    public void setPersistent(boolean persistent) {
        this.f_19804_.m_135381_(PERSISTENT, persistent);
    }

    /**
     * Spawns with MobSpawnType.SPAWNER always pass. Any other spawn needs every check:
     * pos.m_123342_() above 63, a random roll of 3 in 40 (7.5%), m_45524_(pos, 0) above 8, BLOCK
     * light of 0 at pos, and the block below pos in FLY_SPAWNABLE_ON.
     */
    public static boolean checkFlySpawnRules(EntityType<FlyEntity> entity, LevelAccessor worldIn, MobSpawnType reason, BlockPos pos, Random random) {
        return reason == MobSpawnType.SPAWNER || ((pos.m_123342_() > 63) && (random.nextInt(40) < 3) && worldIn.m_45524_(pos, 0) > 8 && worldIn.m_45517_(LightLayer.BLOCK, pos) == 0 && worldIn.m_8055_(pos.m_7495_()).m_204336_(AddonBlockTags.FLY_SPAWNABLE_ON));
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return !this.m_8023_();
    }

    @Override
    public boolean m_8023_() {
        // True if any holds: the synced persistent flag, m_8077_, m_21523_, or the superclass
        // result.
        return this.isPersistent() || this.m_8077_() || this.m_21523_() || super.m_8023_();
    }

    public boolean isInNether() {
        // True only when the level's m_46472_ equals Level.f_46429_ and m_21525_ is false.
        return this.f_19853_.m_46472_() == Level.f_46429_ && !this.m_21525_();
    }

    protected SoundEvent m_7515_() {
        return AddonSoundEvents.FLY_IDLE.get();
    }

    public int m_8100_() {
        return 30;
    }

    protected SoundEvent m_7975_(@NotNull DamageSource damageSourceIn) {
        return AddonSoundEvents.FLY_HURT.get();
    }

    protected SoundEvent m_5592_() {
        return AddonSoundEvents.FLY_HURT.get();
    }

    public int m_5792_() {
        return 2;
    }

    public boolean m_7296_(int sizeIn) {
        return false;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the Monster.m_33035_ builder and overrides four attributes with 2.0, 0.8,
        // 1.0 and 0.25.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 2.0D)
                .m_22268_(Attributes.f_22280_, 0.8F)
                .m_22268_(Attributes.f_22281_, 1.0d)
                .m_22268_(Attributes.f_22279_, 0.25D);
    }

    @Override
    public float m_5610_(@NotNull BlockPos pos, LevelReader worldIn) {
        // Any position whose block state passes m_60795_ weighs 10 and every other position 0,
        // with no distance or light factor.
        return worldIn.m_8055_(pos).m_60795_() ? 10.0F : 0.0F;
    }

    /**
     * Lower numbers win. KamikazeAttackGoal at 0 claims MOVE and LOOK, so during an attack it
     * blocks following, tempting and wandering; goals sharing priority 1 or 3 compete only through
     * their flags.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new KamikazeAttackGoal());
        this.f_21345_.m_25352_(1, new BreedGoal(this, 1.0D));
        this.f_21345_.m_25352_(1, new FollowOwnerGoal());
        // Items from either FLY_BREED or FLY_FOOD tempt the fly at speed 1.25.
        this.f_21345_.m_25352_(2, new TemptGoal(this, 1.25D, Ingredient.m_43938_(Stream.of(
                new Ingredient.TagValue(AddonItemTags.FLY_BREED), new Ingredient.TagValue(AddonItemTags.FLY_FOOD)
        )), false));
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        this.f_21345_.m_25352_(3, new WildPlayerAvoidGoal());
        this.f_21345_.m_25352_(4, new AnnoyZombieGoal());
        this.f_21345_.m_25352_(5, new WanderGoal());
        this.f_21345_.m_25352_(6, new FloatGoal(this));
    }

    @Override
    @NotNull
    protected PathNavigation m_6037_(@NotNull Level worldIn) {
        FlyingPathNavigation flyingPathNavigation = new FlyingPathNavigation(this, worldIn) {
            // Returns true only when the block under pos fails m_60795_.
            public boolean m_6342_(BlockPos pos) {
                return !this.f_26495_.m_8055_(pos.m_7495_()).m_60795_();
            }
        };
        flyingPathNavigation.m_26440_(false);
        flyingPathNavigation.m_7008_(false);
        flyingPathNavigation.m_26443_(true);
        return flyingPathNavigation;
    }

    @Override
    protected float m_6431_(@NotNull Pose poseIn, @NotNull EntityDimensions sizeIn) {
        // Half of sizeIn.f_20378_, whatever the pose.
        return sizeIn.f_20378_ * 0.5F;
    }

    public boolean causeFallDamage(float distance, float damageMultiplier) {
        return false;
    }

    @Override
    protected void m_7840_(double y, boolean onGroundIn, @NotNull BlockState state, @NotNull BlockPos pos) {
        // Sets f_19789_ to 0 on every call and skips the superclass logic, which matches
        // causeFallDamage always returning false.
        this.f_19789_ = 0.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs only when f_46443_ is false, m_21824_ is true, the mode is SLEEPING and a position
        // is stored. Navigation is stopped, velocity zeroed and the fly moved back to
        // sleepingPosition every tick, so outside pushes cannot shift it.
        if (!f_19853_.f_46443_ && m_21824_() && getFlyMode() == FlyMode.SLEEPING && sleepingPosition != null) {
            f_21344_.m_26573_();
            m_20256_(Vec3.f_82478_);
            m_6034_(sleepingPosition.f_82479_, sleepingPosition.f_82480_, sleepingPosition.f_82481_);
            // When the countdown reaches zero a new spin is drawn: it lasts 15 to 45 ticks (15 +
            // nextInt(31)) at a speed between -2.25 and 2.25 (nextFloat * 2 - 1, times 2.25),
            // added to m_146908_ each tick. f_20885_ and f_20883_ are set to the same value to
            // keep them aligned.
            if (--sleepingTurnTicks <= 0) {
                sleepingTurnTicks = 15 + f_19796_.nextInt(31);
                sleepingTurnSpeed = (f_19796_.nextFloat() * 2.0F - 1.0F) * 2.25F;
            }
            m_146922_(m_146908_() + sleepingTurnSpeed);
            f_20885_ = m_146908_();
            f_20883_ = m_146908_();
        }
        if (this.m_6162_() && this.m_20192_() > this.m_20206_()) {
            this.m_6210_();
        }
        // Sets persistence once when m_27593_ holds; later ticks skip it because the flag is
        // already true.
        if (this.m_27593_() && !this.isPersistent()) {
            this.setPersistent(true);
        }
        // Each tick in the Nether forces persistence and adds one to the counter; the tick where
        // it reaches 1201 discards the fly, about a minute at 20 ticks per second.
        if (this.isInNether()) {
            this.setPersistent(true);
            conversionTime++;
            if (conversionTime > 1200) {
                this.m_142687_(RemovalReason.DISCARDED);
            }
        }
    }

    @Override
    @NotNull
    public InteractionResult m_6071_(Player player, @NotNull InteractionHand interactionHand) {
        ItemStack itemInHand = player.m_21120_(interactionHand);
        // Branches are tested in order, so an m_21830_ player with m_6144_ true and C4 attached
        // always takes this branch, whatever is in hand. On the server the attack is cancelled,
        // the linked charge entity (if found) gets m_146870_, the link is cleared and one
        // C4_EXPLOSIVE item is dropped through m_19983_.
        if (m_21830_(player) && player.m_6144_() && hasAttachedC4()) {
            if (!f_19853_.f_46443_) {
                clearAttackTarget();
                Entity attached = getAttachedC4Entity();
                if (attached != null) {
                    attached.m_146870_();
                }
                setAttachedC4(false);
                c4OwnerUuid = null;
                attachedC4Uuid = null;
                m_19983_(new ItemStack((ItemLike) AddonItems.C4_EXPLOSIVE.get()));
            }
            return InteractionResult.m_19078_(f_19853_.f_46443_);
        } else if (itemInHand.m_204117_(AddonItemTags.FLY_BREED) && m_21824_()) {
            if (!f_19853_.f_46443_ && !m_21830_(player)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.fly.already_tamed")
                        .m_130940_(ChatFormatting.RED), true);
                return InteractionResult.CONSUME;
            }
            return super.m_6071_(player, interactionHand);
        } else if (itemInHand.m_204117_(AddonItemTags.FLY_BREED) && !m_21824_()) {
            if (!player.m_7500_()) {
                itemInHand.m_41774_(1);
            }
            m_21828_(player);
            setFlyMode(FlyMode.SELECTED);
            setPersistent(true);
            m_5634_(2.0F);
            f_19853_.m_7605_(this, (byte) 7);
            return InteractionResult.SUCCESS;
        } else if (itemInHand.m_204117_(AddonItemTags.FLY_FOOD)) {
            if (!player.m_7500_()) {
                itemInHand.m_41774_(1);
            }
            this.setPersistent(true);
            m_5634_(2.0F);
            return InteractionResult.m_19078_(f_19853_.f_46443_);
        } else if (m_21830_(player) && itemInHand.m_41619_()) {
            if (!f_19853_.f_46443_) {
                if (getFlyMode() == FlyMode.SELECTED) {
                    // Entering SLEEPING records the current block and exact position that m_8119_
                    // pins the fly to, and cancels any attack; leaving it clears both so the pin
                    // stops.
                    setFlyMode(FlyMode.SLEEPING);
                    sleepingCenter = m_142538_().m_7949_();
                    sleepingPosition = m_20182_();
                    clearAttackTarget();
                    f_21344_.m_26573_();
                } else {
                    setFlyMode(FlyMode.SELECTED);
                    sleepingCenter = null;
                    sleepingPosition = null;
                }
                // The message key is picked after the toggle, so it reports the new mode.
                player.m_5661_(new TranslatableComponent(getFlyMode() == FlyMode.SELECTED
                                ? "message.tcdeuaddons.fly.selected" : "message.tcdeuaddons.fly.sleeping")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
            }
            return InteractionResult.m_19078_(f_19853_.f_46443_);
        } else {
            return super.m_6071_(player, interactionHand);
        }
    }

    protected boolean makeFlySound() {
        return true;
    }

    @Override
    @NotNull
    public MobType m_6336_() {
        return MobType.f_21642_;
    }

    @Override
    protected void m_203347_(@NotNull TagKey<Fluid> fluidTag) {
        // Replaces the superclass handling for every fluid tag with a small 0.01 upward push added
        // to current motion on each call.
        this.m_20256_(this.m_20184_().m_82520_(0.0D, 0.01D, 0.0D));
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    @NotNull
    public Vec3 m_7939_() {
        return new Vec3(0.0D, 0.5F * this.m_20192_(), this.m_20205_() * 0.2F);
    }

    public boolean m_6898_(ItemStack stack) {
        // False for any stack while m_21824_ is false, so only a fly with m_21824_ true counts
        // FLY_BREED items here.
        return this.m_21824_() && stack.m_204117_(AddonItemTags.FLY_BREED);
    }

    @Override
    public boolean m_7848_(@NotNull Animal other) {
        // Only another FlyEntity qualifies, both need m_21824_ true, and both must share the same
        // non-null m_142504_ before the superclass check runs; any other pairing returns false.
        if (other instanceof FlyEntity fly && (this.m_21824_() && fly.m_21824_())) {
            return this.m_142504_() != null && this.m_142504_().equals(fly.m_142504_()) && super.m_7848_(other);
        }
        return false;
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(@NotNull ServerLevel level, @NotNull AgeableMob parent) {
        // The offspring comes from AddonEntityTypes.FLY, is persistent and in SELECTED mode, takes
        // this parent's m_142504_ and m_7105_(true), and gets m_146762_(-24000).
        FlyEntity fly = AddonEntityTypes.FLY.get().m_20615_(level);

        assert fly != null;
        fly.setPersistent(true);
        fly.m_21816_(this.m_142504_());
        fly.m_7105_(true);
        fly.setFlyMode(FlyMode.SELECTED);
        fly.m_146762_(-24000);

        return fly;
    }

    @Override
    public boolean m_142592_() {
        return true;
    }

    public FlyMode getFlyMode() {
        int value = f_19804_.m_135370_(FLY_MODE);
        // Any stored int other than SLEEPING's ordinal reads as SELECTED, so an out-of-range value
        // cannot throw.
        return value == FlyMode.SLEEPING.ordinal() ? FlyMode.SLEEPING : FlyMode.SELECTED;
    }

    public void setFlyMode(FlyMode mode) {
        this.f_19804_.m_135381_(FLY_MODE, mode.ordinal());
    }

    public boolean hasAttachedC4() {
        return this.f_19804_.m_135370_(ATTACHED_C4);
    }

    private void setAttachedC4(boolean attached) {
        this.f_19804_.m_135381_(ATTACHED_C4, attached);
    }

    public boolean attachC4(UUID playerUuid, UUID c4Uuid) {
        // Succeeds only when m_21824_ is true, m_6162_ is false and no charge is linked. A refused
        // call returns false and leaves the existing link and owner untouched.
        if (m_21824_() && !m_6162_() && !hasAttachedC4()) {
            setAttachedC4(true);
            c4OwnerUuid = playerUuid;
            attachedC4Uuid = c4Uuid;
            return true;
        }
        return false;
    }

    private Entity getAttachedC4Entity() {
        // Null on a non-ServerLevel, with no stored link, or when m_8791_ finds nothing for the
        // UUID.
        return attachedC4Uuid == null || !(f_19853_ instanceof ServerLevel serverLevel)
                ? null
                : serverLevel.m_8791_(attachedC4Uuid);
    }

    public void clearDetonatedC4(UUID c4Uuid) {
        // A report for a different charge is ignored while another is linked. For example, with A
        // linked, a call with B returns at once; a call with A, or any call with no link, clears
        // the flag, owner and attack.
        if (attachedC4Uuid != null && !attachedC4Uuid.equals(c4Uuid)) {
            return;
        }
        setAttachedC4(false);
        attachedC4Uuid = null;
        c4OwnerUuid = null;
        clearAttackTarget();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // On the server, damage whose source has m_19360_ true is also passed to the linked charge
        // while it passes m_6084_, and then the fly takes the damage itself through the
        // superclass.
        if (!f_19853_.f_46443_ && source.m_19360_() && hasAttachedC4()) {
            Entity attached = getAttachedC4Entity();
            if (attached instanceof C4ExplosiveEntity c4 && c4.m_6084_()) {
                c4.m_6469_(source, amount);
            }
        }
        return super.m_6469_(source, amount);
    }

    public boolean setAttackBlock(BlockPos pos) {
        // Refused while sleeping, without C4, or while an attack is running, so a target cannot be
        // swapped mid-attack; clearAttackTarget has to run first.
        if (getFlyMode() != FlyMode.SELECTED || !hasAttachedC4() || isAttackingTarget()) {
            return false;
        }
        // Only the m_7949_ form of the position is kept.
        attackBlockPos = pos.m_7949_();
        attackEntityUuid = null;
        beginAttack();
        return true;
    }

    public boolean setAttackEntity(UUID uuid) {
        if (getFlyMode() != FlyMode.SELECTED || !hasAttachedC4() || isAttackingTarget()) {
            return false;
        }
        attackEntityUuid = uuid;
        attackBlockPos = null;
        beginAttack();
        return true;
    }

    private void beginAttack() {
        // The start time is wall-clock milliseconds, so the fuse in tickAttackTarget counts real
        // time rather than game ticks.
        attackStartTimestamp = System.currentTimeMillis();
        attackPath = null;
        attackPathTarget = null;
        attackSteeringNodeIndex = -1;
        attackRepathCooldown = 0;
        // Seeding the progress position makes the first stall check compare against where the
        // attack began.
        lastAttackProgressPosition = m_20182_();
        stalledAttackTicks = 0;
        attackPathFailed = false;
        failedAttackWanderTarget = null;
        failedAttackWanderCooldown = 0;
        f_21344_.m_26573_();
        // Raising the synced flag last is what lets KamikazeAttackGoal start.
        f_19804_.m_135381_(ATTACKING_TARGET, true);
    }

    /**
     * Puts every attack field back to its idle value, with the timestamp 0 and no progress
     * position, and drops the synced flag so KamikazeAttackGoal ends. Navigation and velocity are
     * left as they are.
     */
    public void clearAttackTarget() {
        attackBlockPos = null;
        attackEntityUuid = null;
        attackStartTimestamp = 0L;
        attackPath = null;
        attackPathTarget = null;
        attackSteeringNodeIndex = -1;
        attackRepathCooldown = 0;
        lastAttackProgressPosition = null;
        stalledAttackTicks = 0;
        attackPathFailed = false;
        failedAttackWanderTarget = null;
        failedAttackWanderCooldown = 0;
        f_19804_.m_135381_(ATTACKING_TARGET, false);
    }

    public boolean isAttackingTarget() {
        return f_19804_.m_135370_(ATTACKING_TARGET);
    }

    @Override
    public boolean m_6783_(double distance) {
        // While C4 is attached and an attack runs, this returns true for any distance; otherwise
        // the superclass decides.
        return hasAttachedC4() && isAttackingTarget() || super.m_6783_(distance);
    }

    /**
     * Written by facePosition only during an attack, so after one ends these keep its last facing.
     */
    public float getAttackYaw() {
        return f_19804_.m_135370_(ATTACK_YAW);
    }

    public float getAttackPitch() {
        return f_19804_.m_135370_(ATTACK_PITCH);
    }

    private void tickAttackTarget() {
        // Same condition as KamikazeAttackGoal.m_8036_, repeated so the method returns safely if
        // called on its own.
        if (!isAttackingTarget() || getFlyMode() != FlyMode.SELECTED || !hasAttachedC4()) {
            return;
        }
        // A zero start time is replaced with now, so the fuse counts from the first tick that sees
        // it.
        if (attackStartTimestamp <= 0L) {
            attackStartTimestamp = System.currentTimeMillis();
        }
        // Once 30000 ms (C4_ATTACK_FUSE_MILLIS) have passed, the charge goes off wherever the fly
        // is, even if no target was reached. Failed and wandering attacks end here as well.
        if (System.currentTimeMillis() - attackStartTimestamp >= C4_ATTACK_FUSE_MILLIS) {
            detonateAttachedC4();
            return;
        }
        Entity entityTarget = attackEntityUuid == null || !(f_19853_ instanceof ServerLevel serverLevel)
                ? null
                : serverLevel.m_8791_(attackEntityUuid);
        Vec3 aimTarget;
        // An entity target that cannot be found or fails m_6084_ sends the fly into failed-path
        // wandering; the attack stays active until the fuse or a later recovery.
        if (attackEntityUuid != null) {
            if (entityTarget == null || !entityTarget.m_6084_()) {
                enterFailedAttackPath();
                tickFailedAttackWander();
                return;
            }
            // If the entity is found again after a failure, path state is reset to beginAttack's
            // values so pathing starts fresh, but the start time is kept and the fuse goes on.
            if (attackPathFailed) {
                attackPathFailed = false;
                attackPath = null;
                attackPathTarget = null;
                attackSteeringNodeIndex = -1;
                attackRepathCooldown = 0;
                lastAttackProgressPosition = m_20182_();
                stalledAttackTicks = 0;
                failedAttackWanderTarget = null;
                failedAttackWanderCooldown = 0;
            }
            // The entity is aimed at its position raised by half of its m_20206_.
            aimTarget = entityTarget.m_20182_().m_82520_(0.0D, entityTarget.m_20206_() * 0.5D, 0.0D);
        } else if (attackBlockPos == null) {
            enterFailedAttackPath();
            tickFailedAttackWander();
            return;
        } else {
            aimTarget = Vec3.m_82512_(attackBlockPos);
        }
        // Only an entity target clears attackPathFailed, so a block target that failed once
        // wanders on every later tick until the fuse.
        if (attackPathFailed) {
            tickFailedAttackWander();
            return;
        }
        BlockPos currentPathTarget = entityTarget == null ? attackBlockPos : entityTarget.m_142538_();
        // The stall check runs before the repath decision, so a detected stall nulls the path and
        // forces a new one on this same tick.
        updateAttackProgress();
        boolean targetMovedToAnotherBlock = attackPathTarget == null || !attackPathTarget.equals(currentPathTarget);
        if (attackRepathCooldown > 0) {
            attackRepathCooldown--;
        }
        // A new path is made when none exists, or when the cooldown has reached zero and the path
        // passes m_77392_ or the target changed block. An entity walking onto new blocks therefore
        // gets a fresh path at most once every 5 ticks.
        if (attackPath == null || (attackRepathCooldown <= 0 && (attackPath.m_77392_() || targetMovedToAnotherBlock))) {
            // Block targets use m_7864_(pos, 1) and entity targets m_6570_(entity, 0).
            attackPath = entityTarget == null
                    ? f_21344_.m_7864_(attackBlockPos, 1)
                    : f_21344_.m_6570_(entityTarget, 0);
            attackPathTarget = currentPathTarget.m_7949_();
            attackSteeringNodeIndex = -1;
            attackRepathCooldown = C4_ATTACK_REPATH_TICKS;
            // A null path or one with no nodes counts as failure.
            if (attackPath == null || attackPath.m_77398_() == 0) {
                enterFailedAttackPath();
                tickFailedAttackWander();
                return;
            }
        }
        // Speed is 0.18 times the config multiplier; waypointDistance is at least 0.75. With a
        // multiplier of 1.0: speed 0.18, max(0.75, 0.225) = 0.75; with 4.0: speed 0.72 and
        // waypointDistance 0.9.
        double speed = C4_ATTACK_BLOCKS_PER_TICK * Configuration.SERVER_CONFIG.flyC4AttackSpeedMultiplier.get();
        double waypointDistance = Math.max(0.75D, speed * 1.25D);
        // Skips every node already within waypointDistance (squared distances are compared), so
        // the fly does not circle nodes it cannot hit exactly.
        while (!attackPath.m_77392_()
                && m_20182_().m_82557_(attackPath.m_77380_(this)) < waypointDistance * waypointDistance) {
            attackPath.m_77374_();
        }
        Vec3 steeringTarget = getAttackSteeringTarget(aimTarget);
        Vec3 desiredDirection = steeringTarget.m_82546_(m_20182_());
        Vec3 currentMovement = m_20184_();
        Vec3 nextMovement = Vec3.f_82478_;
        // Within 1e-6 squared of the steering point, nextMovement stays zero.
        if (desiredDirection.m_82556_() > 1.0E-6D) {
            Vec3 desiredVelocity = desiredDirection.m_82541_().m_82490_(speed);
            // When already moving and more than twice waypointDistance away (factor 4 on squares),
            // 15% of the current heading is mixed with 85% of the desired one, both as unit
            // vectors, and the result is scaled back to speed, which smooths turns. With
            // waypointDistance 0.75 the mixing applies beyond 1.5 blocks; closer in, the fly heads
            // straight at the point.
            if (currentMovement.m_82556_() > 1.0E-6D
                    && desiredDirection.m_82556_() > waypointDistance * waypointDistance * 4.0D) {
                nextMovement = currentMovement.m_82541_().m_82490_(0.15D)
                        .m_82549_(desiredVelocity.m_82541_().m_82490_(0.85D));
                if (nextMovement.m_82556_() > 1.0E-6D) {
                    nextMovement = nextMovement.m_82541_().m_82490_(speed);
                }
            } else {
                nextMovement = desiredVelocity;
            }
        }
        AABB targetBounds = entityTarget == null ? new AABB(attackBlockPos) : entityTarget.m_142469_();
        Vec3 flyCenter = m_142469_().m_82399_();
        Vec3 nextFlyCenter = flyCenter.m_82549_(nextMovement);
        // For a block, the grown box is used only in the sweep test, and contact means the fly's
        // own box meets the block's box. For an entity, contact means the fly's center lies inside
        // the entity's box grown by 0.1.
        AABB contactBounds = entityTarget == null
                ? targetBounds.m_82377_(m_20205_() * 0.5D, m_20206_() * 0.5D, m_20205_() * 0.5D)
                : targetBounds.m_82400_(0.1D);
        boolean reachedTarget = entityTarget == null
                ? m_142469_().m_82381_(targetBounds)
                : contactBounds.m_82390_(flyCenter);
        if (!reachedTarget) {
            // If not yet touching, the move from the current center to next tick's center is
            // tested against contactBounds with m_82371_. A hit moves the fly to the entry point
            // and counts as contact, so a fast fly cannot skip through a target in one step.
            Optional<Vec3> contact = contactBounds.m_82371_(flyCenter, nextFlyCenter);
            if (contact.isPresent()) {
                Vec3 contactMovement = contact.get().m_82546_(flyCenter);
                m_6034_(m_20185_() + contactMovement.f_82479_,
                        m_20186_() + contactMovement.f_82480_,
                        m_20189_() + contactMovement.f_82481_);
                reachedTarget = true;
            }
        }
        if (reachedTarget) {
            f_21344_.m_26573_();
            m_20256_(Vec3.f_82478_);
            facePosition(aimTarget);
            detonateAttachedC4();
            return;
        }
        // Navigation is stopped every tick so it cannot fight the velocity set here directly.
        f_21344_.m_26573_();
        m_20256_(nextMovement);
        f_19812_ = true;
        facePosition(steeringTarget);
    }

    // Skips ahead to the furthest upcoming path node that can be reached in an unobstructed straight line.
    private Vec3 getAttackSteeringTarget(Vec3 finalTarget) {
        if (attackPath == null || attackPath.m_77392_()) {
            return finalTarget;
        }
        // The lookahead is recomputed only when the path's next index differs from the last pick,
        // so the ray and sweep tests run once per node reached.
        int nextIndex = attackPath.m_77399_();
        if (attackSteeringNodeIndex != nextIndex) {
            // Checks up to 6 nodes ahead, capped at the last node, from the furthest back toward
            // the nearest; the first node with no collider hit on the ray and a clear sweep wins.
            // For a 7-node path with next index 3, nodes 6, 5 and 4 are tried, and if all fail,
            // node 3 is kept.
            int furthestIndex = Math.min(attackPath.m_77398_() - 1, nextIndex + C4_ATTACK_STEERING_LOOKAHEAD);
            Vec3 from = m_142469_().m_82399_();
            int selectedIndex = nextIndex;
            for (int index = furthestIndex; index > nextIndex; index--) {
                // The node point from Vec3.m_82539_ is raised by half of m_20206_ so that it lines
                // up with the fly's center used as the ray start.
                Vec3 candidate = Vec3.m_82539_(attackPath.m_77375_(index).m_77288_())
                        .m_82520_(0.0D, m_20206_() * 0.5D, 0.0D);
                HitResult hit = f_19853_.m_45547_(new ClipContext(from, candidate,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
                if (hit.m_6662_() == HitResult.Type.MISS && isAttackSegmentClear(from, candidate)) {
                    selectedIndex = index;
                    break;
                }
            }
            // Advances the path's index to the chosen node so that m_77380_ below returns it.
            while (!attackPath.m_77392_() && attackPath.m_77399_() < selectedIndex) {
                attackPath.m_77374_();
            }
            attackSteeringNodeIndex = attackPath.m_77399_();
        }
        return attackPath.m_77380_(this);
    }

    private void updateAttackProgress() {
        Vec3 currentPosition = m_20182_();
        // A tick counts as stalled when the fly has velocity (squared above 1e-4) but has moved
        // less than 0.05 blocks (0.0025 squared) since the last call; a fly held still on purpose
        // is never counted.
        if (lastAttackProgressPosition != null
                && m_20184_().m_82556_() > 1.0E-4D
                && currentPosition.m_82557_(lastAttackProgressPosition) < 0.0025D) {
            stalledAttackTicks++;
        } else {
            stalledAttackTicks = 0;
        }
        lastAttackProgressPosition = currentPosition;
        // After 3 stalled ticks in a row the path and cooldown are dropped, so tickAttackTarget
        // repaths at once on the same tick.
        if (stalledAttackTicks < C4_ATTACK_STUCK_TICKS) {
            return;
        }
        attackPath = null;
        attackPathTarget = null;
        attackSteeringNodeIndex = -1;
        attackRepathCooldown = 0;
        stalledAttackTicks = 0;
        f_21344_.m_26573_();
    }

    private boolean isAttackSegmentClear(Vec3 from, Vec3 to) {
        Vec3 difference = to.m_82546_(from);
        double distance = difference.m_82553_();
        if (distance <= 1.0E-6D) {
            return true;
        }
        // The sample count is Mth.m_14165_ of distance / 0.4, at least 1. Sample k of n sits at
        // fraction k/n, so the last sample is 'to' itself and 'from' is not tested.
        int steps = Math.max(1, Mth.m_14165_(distance / C4_ATTACK_COLLISION_STEP));
        AABB flyBounds = m_142469_();
        Vec3 flyCenter = flyBounds.m_82399_();
        for (int step = 1; step <= steps; step++) {
            Vec3 sample = from.m_82549_(difference.m_82490_(step / (double)steps));
            // The fly's box is shifted so that its center sits on the sample, grown by 0.02, and
            // m_45756_ must pass at every sample.
            if (!f_19853_.m_45756_(this, flyBounds.m_82383_(sample.m_82546_(flyCenter)).m_82400_(0.02D))) {
                return false;
            }
        }
        return true;
    }

    private void enterFailedAttackPath() {
        // Runs only once per failure, so the wander target and cooldown survive between ticks. The
        // first call drops the path, stops navigation and zeroes velocity.
        if (attackPathFailed) {
            return;
        }
        attackPathFailed = true;
        attackPath = null;
        attackPathTarget = null;
        attackSteeringNodeIndex = -1;
        lastAttackProgressPosition = null;
        stalledAttackTicks = 0;
        f_21344_.m_26573_();
        m_20256_(Vec3.f_82478_);
        failedAttackWanderTarget = null;
        failedAttackWanderCooldown = 0;
    }

    private void tickFailedAttackWander() {
        // The cooldown starts at 0, so the pre-decrement makes the first call pick a target. A new
        // point is also drawn when there is none or the fly is within 1 block of it (squared
        // distance 1.0).
        if (--failedAttackWanderCooldown <= 0
                || failedAttackWanderTarget == null
                || m_20182_().m_82557_(failedAttackWanderTarget) < 1.0D) {
            Vec3 view = m_20252_(0.0F);
            // HoverRandomPos is tried first and AirAndWaterRandomPos second, both given the x and
            // z of m_20252_(0) and an angle of π/2. Both may return null, in which case the fly
            // gets no move order that tick.
            failedAttackWanderTarget = HoverRandomPos.m_148465_(this, 8, 5,
                    view.f_82479_, view.f_82481_, ((float)Math.PI / 2F), 3, 1);
            if (failedAttackWanderTarget == null) {
                failedAttackWanderTarget = AirAndWaterRandomPos.m_148357_(this, 8, 4, -2,
                        view.f_82479_, view.f_82481_, (float)Math.PI / 2F);
            }
            // The next pick comes after 20 to 40 ticks (20 + nextInt(21)).
            failedAttackWanderCooldown = 20 + f_19796_.nextInt(21);
        }
        if (failedAttackWanderTarget != null) {
            f_21342_.m_6849_(failedAttackWanderTarget.f_82479_,
                    failedAttackWanderTarget.f_82480_,
                    failedAttackWanderTarget.f_82481_, 1.0D);
            facePosition(failedAttackWanderTarget);
        }
    }

    private void detonateAttachedC4() {
        // Only on the server, and only while the C4 flag is set, so a second call after detonation
        // does nothing.
        if (!(f_19853_ instanceof ServerLevel serverLevel) || !hasAttachedC4()) {
            return;
        }
        Entity linked = getAttachedC4Entity();
        // Reuses the linked charge entity if it is loaded; otherwise a new one is spawned from
        // this fly and given the stored owner as source, if that player is in the level.
        C4ExplosiveEntity c4 = linked instanceof C4ExplosiveEntity existing ? existing : null;
        if (c4 == null) {
            c4 = new C4ExplosiveEntity(this, f_19853_);
            if (c4OwnerUuid != null) {
                Player owner = serverLevel.m_46003_(c4OwnerUuid);
                if (owner != null) {
                    c4.setSource(owner);
                }
            }
            f_19853_.m_7967_(c4);
        }
        // The charge is moved to the fly's position and rotation so the blast happens where the
        // fly is.
        c4.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        // The link and attack are cleared before detonateNow, so hasAttachedC4 is already false
        // while it runs and m_6469_ does not pass damage to the charge.
        setAttachedC4(false);
        attachedC4Uuid = null;
        clearAttackTarget();
        c4.detonateNow();
    }

    private void facePosition(Vec3 target) {
        Vec3 direction = target.m_82546_(m_20182_());
        // Yaw comes from Mth.m_14136_ of dz and dx, converted by 180/π and less 90; pitch is the
        // negated Mth.m_14136_ of dy and the horizontal length, converted the same way.
        double horizontal = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        float yaw = (float)(Mth.m_14136_(direction.f_82481_, direction.f_82479_) * (180F / (float)Math.PI)) - 90.0F;
        float pitch = (float)-(Mth.m_14136_(direction.f_82480_, horizontal) * (180F / (float)Math.PI));
        m_146922_(yaw);
        m_146926_(pitch);
        f_20885_ = yaw;
        f_20883_ = yaw;
        // The synced attack facing is written only during an attack, so clients get the aim
        // without updates at other times.
        if (isAttackingTarget()) {
            f_19804_.m_135381_(ATTACK_YAW, yaw);
            f_19804_.m_135381_(ATTACK_PITCH, pitch);
        }
    }

    /**
     * Claims MOVE and LOOK so that lower goals cannot move or turn the fly during an attack. Its
     * continue check equals its start check, so it ends as soon as the flag, mode or C4 changes.
     */
    private class KamikazeAttackGoal extends Goal {

        KamikazeAttackGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return isAttackingTarget() && getFlyMode() == FlyMode.SELECTED && hasAttachedC4();
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            f_21344_.m_26573_();
        }

        @Override
        public void m_8037_() {
            tickAttackTarget();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }
    }

    /**
     * The squared distance from m_20280_ must be above 9.0 (3 blocks) to start but only above 6.25
     * (2.5 blocks) to continue, so the goal does not flicker at a single threshold. Both stop
     * beyond 1024 (32 blocks) or during an attack.
     */
    private class FollowOwnerGoal extends Goal {

        FollowOwnerGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity owner = m_142480_();
            return owner != null && getFlyMode() == FlyMode.SELECTED && !isAttackingTarget()
                    && m_20280_(owner) <= MAX_OWNER_FOLLOW_DISTANCE_SQR
                    && m_20280_(owner) > 9.0D;
        }

        @Override
        public boolean m_8045_() {
            LivingEntity owner = m_142480_();
            return owner != null && getFlyMode() == FlyMode.SELECTED && !isAttackingTarget()
                    && m_20280_(owner) <= MAX_OWNER_FOLLOW_DISTANCE_SQR
                    && m_20280_(owner) > 6.25D;
        }

        @Override
        public void m_8037_() {
            LivingEntity owner = m_142480_();
            if (owner == null) {
                return;
            }
            // Each tick the fly turns toward the owner and paths to them at 1.15
            // (OWNER_FOLLOW_SPEED).
            m_21563_().m_24960_(owner, 10.0F, (float) m_8132_());
            f_21344_.m_5624_(owner, OWNER_FOLLOW_SPEED);
        }
    }

    private class WildPlayerAvoidGoal extends AvoidEntityGoal<Player> {

        WildPlayerAvoidGoal() {
            // Avoids Player within 10.0 at speeds 2.0 and 2.5, and only starts while m_21824_ is
            // false.
            super(FlyEntity.this, Player.class, 10.0F, 2.0D, 2.5D);
        }

        @Override
        public boolean m_8036_() {
            return !m_21824_() && super.m_8036_();
        }
    }

    class WanderGoal extends Goal {

        WanderGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Starts only when not sleeping, not attacking and m_26571_ holds, and then on a
            // 1-in-3 roll per check; it continues while m_26572_ holds.
            return getFlyMode() != FlyMode.SLEEPING && !isAttackingTarget() && f_21344_.m_26571_() && f_19796_.nextInt(3) == 0;
        }

        @Override
        public boolean m_8045_() {
            return f_21344_.m_26572_();
        }

        @Override
        public void m_8056_() {
            Vec3 randomLocation = this.getRandomLocation();
            // With no point found, no path is started, and m_8045_ then depends only on
            // navigation.
            if (randomLocation == null) {
                return;
            }
            f_21344_.m_26536_(f_21344_.m_7864_(BlockUtil.fromVec3(randomLocation), 1), 1.0D);
        }

        @Nullable
        private Vec3 getRandomLocation() {
            // With m_21824_ true in SELECTED mode and the owner within squared distance 16 (4
            // blocks), the point is within ±2.5 on x and z around the owner and ±1 around
            // owner.m_20188_, which keeps the fly drifting near them.
            if (m_21824_() && getFlyMode() == FlyMode.SELECTED) {
                LivingEntity owner = m_142480_();
                if (owner != null && m_20280_(owner) <= 16.0D) {
                    return new Vec3(
                            owner.m_20185_() + f_19796_.nextDouble() * 5.0D - 2.5D,
                            owner.m_20188_() + f_19796_.nextDouble() * 2.0D - 1.0D,
                            owner.m_20189_() + f_19796_.nextDouble() * 5.0D - 2.5D
                    );
                }
            }
            Vec3 view = m_20252_(0.0F);
            int wanderRadius = 8;
            // Otherwise it takes a random point within radius 8 from HoverRandomPos, with
            // AirAndWaterRandomPos as fallback.
            Vec3 wanderTarget = HoverRandomPos.m_148465_(FlyEntity.this, wanderRadius, 7,
                    view.f_82479_, view.f_82481_, ((float)Math.PI / 2F), 3, 1);
            return wanderTarget != null ? wanderTarget : AirAndWaterRandomPos.m_148357_(
                    FlyEntity.this, wanderRadius, 4, -2, view.f_82479_, view.f_82481_, (float)Math.PI / 2F);
        }
    }

    /**
     * Runs only while m_21824_ is false: it picks the nearest live FLY_HURT_TARGET entity near the
     * fly, hovers around it and deals 1 damage at most once every 100 ticks.
     */
    private class AnnoyZombieGoal extends Goal {
        protected final Sorter theNearestAttackableTargetSorter;
        protected final Predicate<? super Entity> targetEntitySelector;
        protected int executionChance;
        protected boolean mustUpdate;
        private Entity targetEntity;
        private int cooldown;

        AnnoyZombieGoal() {
            this.m_7021_(EnumSet.of(Flag.MOVE));
            this.cooldown = 0;
            this.executionChance = 8;
            this.theNearestAttackableTargetSorter = new Sorter(FlyEntity.this);
            this.targetEntitySelector = new Predicate<Entity>() {
                public boolean apply(@Nullable Entity entity) {
                    assert entity != null;
                    // Targets must pass m_6084_, be in FLY_HURT_TARGET and, if they are
                    // LivingEntity, have m_21223_ at least 2.0.
                    return entity.m_6084_() && entity.m_6095_().m_204039_(AddonEntityTypeTags.FLY_HURT_TARGET)
                            && (!(entity instanceof LivingEntity) || ((LivingEntity) entity).m_21223_() >= 2.0D);
                }
            };
        }

        @Override
        public boolean m_8036_() {
            if (m_21824_()) {
                return false;
            } else if (!FlyEntity.this.m_20159_() && !FlyEntity.this.m_20160_()) {
                // Unless mustUpdate is set, the search is throttled: off the tenth tick (game time
                // mod 10 not 0) it is skipped when m_21216_ is at least 100, and otherwise passes
                // only on a 1-in-8 roll. On every tenth tick both checks are bypassed.
                if (!this.mustUpdate) {
                    long tickInCycle = FlyEntity.this.f_19853_.m_46467_() % 10L;
                    if (FlyEntity.this.m_21216_() >= 100 && tickInCycle != 0L) {
                        return false;
                    }
                    if (FlyEntity.this.m_21187_().nextInt(this.executionChance) != 0 && tickInCycle != 0L) {
                        return false;
                    }
                }

                // The search box comes from getTargetRange, a 10-block cube around the fly.
                List<Entity> list = FlyEntity.this.f_19853_.m_6443_(Entity.class, this.getTargetRange(this.getTargetDistance()), this.targetEntitySelector);
                if (list.isEmpty()) {
                    return false;
                } else {
                    // Sorts nearest first, so list.get(0) is the closest match.
                    list.sort(this.theNearestAttackableTargetSorter);
                    this.targetEntity = list.get(0);
                    this.mustUpdate = false;
                    return true;
                }
            } else {
                return false;
            }
        }

        @Override
        public boolean m_8045_() {
            // Continues while the target lives and stays within 16 blocks (squared 256).
            return this.targetEntity != null && this.targetEntity.m_6084_()
                    && FlyEntity.this.m_20280_(this.targetEntity) <= getTargetDistance() * getTargetDistance();
        }

        @Override
        public void m_8041_() {
            this.targetEntity = null;
        }

        @Override
        public void m_8037_() {
            // The hit cooldown counts down every tick the goal runs, in or out of range.
            if (cooldown > 0) {
                cooldown--;
            }

            if (targetEntity != null) {
                // When navigation is idle, a new point near the target is picked: x and z offsets
                // of -1, 0 or 1, and y of -1, 0 or 1 times the rounded-up height. For a 1.95 tall
                // target, y shifts by -2, 0 or 2.
                if (FlyEntity.this.m_21573_().m_26571_()) {
                    int offsetX = FlyEntity.this.m_21187_().nextInt(3) - 1;
                    int offsetZ = FlyEntity.this.m_21187_().nextInt(3) - 1;
                    int offsetY = (int) ((FlyEntity.this.m_21187_().nextInt(3) - 1) * Math.ceil(targetEntity.m_20206_()));
                    FlyEntity.this.m_21573_().m_26519_(
                            targetEntity.m_20185_() + offsetX,
                            targetEntity.m_20186_() + offsetY,
                            targetEntity.m_20189_() + offsetZ, 1.0d);
                }

                // Within squared distance 3 (about 1.73 blocks), a LivingEntity with more than 2
                // health takes 1 damage from DamageSource.f_19318_ when the cooldown is 0, and
                // then waits 100 ticks. Otherwise m_8041_ clears the target so m_8045_ fails; a
                // target at 3 health is hit once to 2 and then dropped.
                if (FlyEntity.this.m_20280_(targetEntity) < 3.0d) {
                    if (targetEntity instanceof LivingEntity && ((LivingEntity) targetEntity).m_21223_() > 2.0d) {
                        if (cooldown == 0) {
                            targetEntity.m_6469_(DamageSource.f_19318_, 1.0f);
                            cooldown = 100;
                        }
                    } else {
                        m_8041_();
                    }
                }
            }
        }

        protected double getTargetDistance() {
            return 16.0D;
        }

        /**
         * The argument is not used in the box size: the half-size is fixed at 5, centered 0.5 off
         * the fly's coordinates on each axis.
         */
        protected AABB getTargetRange(double targetDistance) {
            Vec3 searchCenter = new Vec3(
                    (FlyEntity.this.m_20185_() + 0.5d),
                    (FlyEntity.this.m_20186_() + 0.5d),
                    (FlyEntity.this.m_20189_() + 0.5d));

            double searchRadius = 5.0d;
            AABB aabb = new AABB(-searchRadius, -searchRadius, -searchRadius, searchRadius, searchRadius, searchRadius);
            return aabb.m_82383_(searchCenter);
        }

        /**
         * Orders ascending by squared distance from theEntity, with ties left to Double.compare.
         */
        public record Sorter(Entity theEntity) implements Comparator<Entity> {
            public int compare(Entity first, Entity second) {
                double firstDistanceSqr = this.theEntity.m_20280_(first);
                double secondDistanceSqr = this.theEntity.m_20280_(second);
                return Double.compare(firstDistanceSqr, secondDistanceSqr);
            }
        }
    }

    /**
     * Tuning values: follow speed, follow range squared, attack speed in blocks per tick before
     * the config multiplier, fuse in real milliseconds, repath and stall limits in ticks,
     * lookahead in path nodes, and sweep step in blocks.
     */
    private static final double OWNER_FOLLOW_SPEED = 1.15D;
    private static final double MAX_OWNER_FOLLOW_DISTANCE_SQR = 32.0D * 32.0D;
    public static final double MAX_ATTACK_DISTANCE = 256.0D;
    private static final double C4_ATTACK_BLOCKS_PER_TICK = 0.18D;
    private static final long C4_ATTACK_FUSE_MILLIS = 30000L;
    private static final int C4_ATTACK_REPATH_TICKS = 5;
    private static final int C4_ATTACK_STEERING_LOOKAHEAD = 6;
    private static final double C4_ATTACK_COLLISION_STEP = 0.4D;
    private static final int C4_ATTACK_STUCK_TICKS = 3;
}
