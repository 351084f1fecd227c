/*
 * A pipe bomb that starts beeping on the server from its first stop and registers with
 * PipeBombAttractionTracker. It explodes when the base grenade auto-activates it, once its age
 * reaches the configured fuse. Activation unregisters it, detonates with the configured radius and
 * ends the entity. The RemovalReason override unregisters as well, so both ways out leave the
 * tracker. Attracting is saved but registration is not, so a loaded bomb registers again on its
 * next attracting tick.
 */
package com.lorvolia.mod.world.entity.grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.util.ExplosiveDetonation;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.ai.PipeBombAttractionTracker;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.OptionalInt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Pipe bomb: from its first stop it beeps and draws zombies (FollowPipeBombGoal finds it through
 * PipeBombAttractionTracker) until its fuse, counted from the throw, runs out and it explodes.
 */
public class PipeBombEntity extends Grenade implements ExplosionSource {

    /**
     * Beeps come every 20 ticks at the start of the fuse and speed up to every 2 ticks at its end.
     */
    private static final int SLOWEST_BEEP_INTERVAL = 20;
    private static final int FASTEST_BEEP_INTERVAL = 2;

    private boolean attracting;
    /**
     * Whether this bomb is in the tracker; not saved, so a loaded bomb registers again.
     */
    private boolean registered;
    private int ticksUntilBeep;

    public PipeBombEntity(EntityType<? extends Grenade> entityIn, Level worldIn) {
        super(entityIn, worldIn);
    }

    public PipeBombEntity(Level worldIn) {
        super(AddonEntityTypes.PIPE_BOMB.get(), worldIn);
    }

    public PipeBombEntity(LivingEntity thrower, Level worldIn) {
        super(AddonEntityTypes.PIPE_BOMB.get(), thrower, worldIn);
    }

    public boolean isAttracting() {
        return this.attracting;
    }

    @Override
    public OptionalInt getMinimumTicksUntilAutoActivation() {
        // This value is the fuse. The base tick activates the bomb when its age reaches this many
        // ticks, whether or not it has ever stopped.
        return OptionalInt.of(
                Configuration.SERVER_CONFIG.explosivesPipeBombTimeBeforeExplosion.get().intValue());
    }

    @Override
    public void onMotionStop(int stopsCount) {
        // Later stops (after being knocked about) keep the attraction that started on the first.
        if (stopsCount == 1 && !this.isActivated()) {
            this.attracting = true;
        }
    }

    @Override
    public void onGrenadeTick() {
        // Until the first stop nothing happens, and tracking and beeping run only on the server.
        if (!this.attracting || this.f_19853_.m_5776_()) {
            return;
        }

        if (!this.registered) {
            PipeBombAttractionTracker.register(this);
            this.registered = true;
        }

        // ticksUntilBeep starts at 0, so the first attracting tick beeps straight away.
        if (--this.ticksUntilBeep <= 0) {
            // orElse(1) and the later Math.max(1, fuse) keep the division away from zero.
            var fuse = this.getMinimumTicksUntilAutoActivation().orElse(1);
            // Share of the fuse left, from 1 at the throw down to 0 at the end. For example, a
            // fuse of 100 at age 40 gives 0.6.
            var remaining = Math.max(0.0F, 1.0F - (float) this.f_19797_ / Math.max(1, fuse));
            // Next gap: 20 * 0.6 rounds to 12 ticks. Near the end, 20 * 0.05 = 1 is raised to the
            // floor of 2.
            this.ticksUntilBeep = Math.max(FASTEST_BEEP_INTERVAL, Math.round(SLOWEST_BEEP_INTERVAL * remaining));
            // Pitch rises from 1 toward 2 as the fuse runs down; 0.6 remaining gives 1.4.
            this.m_5496_(AddonSoundEvents.DETONATOR_CLICK.get(), 1.0F, 2.0F - remaining);
        }
    }

    @Override
    public void activatedChanged(boolean activated) {
        if (activated && !this.f_19853_.m_5776_()) {
            // Unregistered before the blast, so the tracker no longer lists a bomb that is about
            // to be removed.
            this.stopAttracting();
            ExplosiveDetonation.detonate(this,
                    Configuration.SERVER_CONFIG.explosivesPipeBombRadius.get().floatValue(), false);
            this.m_6074_();
        }
    }

    private void stopAttracting() {
        this.attracting = false;
        if (this.registered) {
            PipeBombAttractionTracker.unregister(this);
            this.registered = false;
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // This covers removal that does not go through activation. Because registered is cleared,
        // a second call after activation does nothing.
        this.stopAttracting();
        super.m_142687_(reason);
    }

    @Override
    public GrenadeItem asItem() {
        return AddonItems.PIPE_BOMB.get();
    }

    public float getDamageMultiplier() {
        return Configuration.SERVER_CONFIG.explosivesPipeBombDamageMultiplier.get().floatValue();
    }

    public double getKnockbackMultiplier() {
        return 0.0D;
    }

    @Override
    protected void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Attracting", this.attracting);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // registered stays false after loading, so the next attracting tick puts the bomb back in
        // the tracker.
        this.attracting = tag.m_128471_("Attracting");
    }
}
