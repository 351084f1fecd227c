package com.lorvolia.mod.world.entity.grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.world.entity.BouncingProjectile;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.OptionalInt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;

/**
 * A thrown grenade. It is activated by its subclass (on a stop, a hit, damage or a remote) or
 * automatically once it has existed for getMinimumTicksUntilAutoActivation ticks, and deactivated
 * automatically getMinimumTicksUntilAutoDeactivation ticks after activation. Each change reaches
 * activatedChanged on both sides; onGrenadeTick runs every tick.
 */
public abstract class Grenade extends BouncingProjectile {

    private static final EntityDataAccessor<Boolean> ACTIVATED =
            SynchedEntityData.m_135353_(Grenade.class, EntityDataSerializers.f_135035_);

    private static final float IN_FLIGHT_ROTATION_DEGREES_PER_TICK = 20F;

    /**
     * Consecutive ticks spent in water; read and reset by the subclasses.
     */
    protected int underwaterTicks;

    private int activatedTicksCount;
    /**
     * The activation state activatedChanged was last called with, so a change that arrives
     * through the synced data is also reported once.
     */
    private boolean lastActivated;
    /**
     * Automatic activation happens once; a grenade deactivated afterwards stays inactive.
     */
    private boolean wasActivated;

    protected Grenade(EntityType<? extends Grenade> type, Level level) {
        super(type, level);
    }

    /**
     * Starts at the thrower's eyes with the thrower as source.
     */
    protected Grenade(EntityType<? extends Grenade> type, LivingEntity thrower, Level level) {
        this(type, level);
        this.m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1D, thrower.m_20189_());
        this.setSource(thrower);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ACTIVATED, false);
    }

    public boolean isActivated() {
        return this.f_19804_.m_135370_(ACTIVATED);
    }

    public void setActivated(boolean activated) {
        if (activated == this.isActivated()) {
            return;
        }
        this.f_19804_.m_135381_(ACTIVATED, activated);
        this.applyActivatedChange(activated);
    }

    private void applyActivatedChange(boolean activated) {
        this.lastActivated = activated;
        if (activated) {
            this.activatedTicksCount = 0;
            this.wasActivated = true;
        }
        this.activatedChanged(activated);
    }

    /**
     * Ticks since the last activation; 1 on the first tick after it.
     */
    public int getActivatedTicksCount() {
        return this.activatedTicksCount;
    }

    public abstract void activatedChanged(boolean activated);

    public abstract void onGrenadeTick();

    public abstract GrenadeItem asItem();

    /**
     * Ticks after the throw at which the grenade activates by itself; empty for never.
     */
    public OptionalInt getMinimumTicksUntilAutoActivation() {
        return OptionalInt.empty();
    }

    /**
     * Ticks after activation at which the grenade deactivates by itself; empty for never.
     */
    public OptionalInt getMinimumTicksUntilAutoDeactivation() {
        return OptionalInt.empty();
    }

    public boolean canBePickedUp(Player player) {
        return false;
    }

    public boolean canBeRemotelyActivated() {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_6084_()) {
            return;
        }

        var activated = this.isActivated();
        if (activated != this.lastActivated) {
            this.applyActivatedChange(activated);
            if (!this.m_6084_()) {
                return;
            }
        }

        if (!this.f_19853_.m_5776_()) {
            if (!this.isActivated() && !this.wasActivated) {
                var activationTicks = this.getMinimumTicksUntilAutoActivation();
                if (activationTicks.isPresent() && this.f_19797_ >= activationTicks.getAsInt()) {
                    this.setActivated(true);
                }
            } else if (this.isActivated()) {
                var deactivationTicks = this.getMinimumTicksUntilAutoDeactivation();
                if (deactivationTicks.isPresent() && this.activatedTicksCount >= deactivationTicks.getAsInt()) {
                    this.setActivated(false);
                }
            }
            if (!this.m_6084_()) {
                return;
            }
        }

        if (this.isActivated()) {
            this.activatedTicksCount++;
        }
        this.onGrenadeTick();
    }

    /**
     * Explosive grenades bounce with a hard sound, the others with the plain one.
     */
    @Override
    public BounceSound getBounceSound(BlockHitResult hit) {
        return this instanceof ExplosionSource
                ? new BounceSound(AddonSoundEvents.EXPLOSIVE_GRENADE_HARD_BOUNCE.get(), 1.0F, 1.0F)
                : super.getBounceSound(hit);
    }

    @Override
    public boolean m_6087_() {
        return this.m_6084_();
    }

    /**
     * A grenade that can be picked up goes back into the player's inventory as its item.
     */
    @Override
    public @NotNull InteractionResult m_6096_(@NotNull Player player, @NotNull InteractionHand hand) {
        if (!this.m_6084_() || !this.canBePickedUp(player)) {
            return InteractionResult.PASS;
        }
        if (!this.f_19853_.m_5776_()) {
            var stack = new ItemStack(this.asItem());
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
            this.m_146870_();
        }
        return InteractionResult.m_19078_(this.f_19853_.m_5776_());
    }

    /**
     * Vertical offset of the model centre from half the entity's height: a stopped grenade lies
     * on its side.
     */
    public float getModelYOffset() {
        return this.hasStoppedMoving() ? (this.m_20205_() - this.m_20206_()) * 0.5F : 0.0F;
    }

    /**
     * Rotation about the X axis in degrees: spinning in flight, lying flat once stopped.
     */
    public float getModelRotation() {
        return this.hasStoppedMoving() ? 90.0F : this.f_19797_ * IN_FLIGHT_ROTATION_DEGREES_PER_TICK;
    }

    /**
     * Rotation about the Z axis in degrees: a fixed turn per grenade once stopped, so grenades
     * lying together do not all point the same way.
     */
    public float getModelZRotation() {
        return this.hasStoppedMoving() ? Math.floorMod(this.m_142081_().hashCode(), 360) : 0.0F;
    }

    @Override
    protected void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Activated", this.isActivated());
        tag.m_128379_("WasActivated", this.wasActivated);
        tag.m_128405_("ActivatedTicks", this.activatedTicksCount);
        tag.m_128405_("Age", this.f_19797_);
        tag.m_128405_("UnderwaterTicks", this.underwaterTicks);
    }

    /**
     * The loaded state is taken as it is, without calling activatedChanged again.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        var activated = tag.m_128471_("Activated");
        this.f_19804_.m_135381_(ACTIVATED, activated);
        this.lastActivated = activated;
        this.wasActivated = tag.m_128471_("WasActivated");
        this.activatedTicksCount = tag.m_128451_("ActivatedTicks");
        this.f_19797_ = tag.m_128451_("Age");
        this.underwaterTicks = tag.m_128451_("UnderwaterTicks");
    }
}
