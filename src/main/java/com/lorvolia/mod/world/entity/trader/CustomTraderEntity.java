/*
 * A wandering trader with a fixed wall-clock lifetime, a trade list drawn from CustomTraderTrades,
 * and an escape from zombies. Initialisation stamps the spawn and despawn times in epoch
 * milliseconds and replaces the offers. The update override registers managed traders with
 * CustomTraderManager once, starts a short despawn visual when the despawn time passes, and then
 * removes the trader. A zombie hit triggers an escape potion lasting 15 seconds of real time;
 * during that window zombie hits are ignored and nearby zombies lose their target. Death, removal
 * and expiry post at most one despawn event per instance, and the timestamps and escape deadline
 * are saved to NBT.
 */
package com.lorvolia.mod.world.entity.trader;

import com.lorvolia.mod.api.event.trader.TraderDespawnReason;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.tags.AddonEntityTypeTags;
import com.lorvolia.mod.world.entity.ai.EntityAIAvoidZombie;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.UseItemGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class CustomTraderEntity extends WanderingTrader {

    private static final String SPAWN_TIMESTAMP_TAG = "CustomSpawnTimestamp";

    private static final String DESPAWN_TIMESTAMP_TAG = "CustomDespawnTimestamp";

    private static final String MANAGED_WORLD_SPAWN_TAG = "ManagedWorldSpawn";

    private static final String ZOMBIE_ESCAPE_INVISIBLE_UNTIL_TAG = "ZombieEscapeInvisibleUntil";

    /**
     * Number of update calls between the start of the despawn visual and removal.
     */
    private static final int DESPAWN_VISUAL_TICKS = 10;

    /**
     * Compared against System.currentTimeMillis rather than game time, so the window keeps running
     * while the level is not updated, and it is checked again after loading.
     */
    private static final long ZOMBIE_ESCAPE_INVISIBILITY_MILLIS = 15_000L;

    /**
     * Number of update calls during which the escape potion is kept in the main hand before the
     * hand is emptied.
     */
    private static final int ZOMBIE_ESCAPE_THROW_TICKS = 5;

    /**
     * While the escape lasts, zombie targets are cleared whenever the entity's tick counter is a
     * multiple of this value.
     */
    private static final int ZOMBIE_TARGET_CLEAR_INTERVAL_TICKS = 10;

    private static final float ZOMBIE_AVOID_DISTANCE = 16.0F;

    private static final double ZOMBIE_AVOID_SPEED = 0.65;

    private static final double ZOMBIE_ESCAPE_SPEED = 0.70;

    /**
     * Epoch milliseconds at initialisation; the UUID overload stores its announcement time here.
     */
    private long spawnTimestamp;

    /**
     * Epoch milliseconds at which despawn begins. A value of zero or less means the trader is not
     * yet initialised, so the next update sets it up.
     */
    private long despawnTimestamp;

    /**
     * Despawn countdown: -1 means not despawning, and any value from zero up counts as despawning.
     */
    private int despawnVisualTicks = -1;

    /**
     * Epoch milliseconds until which the zombie escape lasts; zero means no escape is active.
     */
    private long zombieEscapeInvisibleUntil;

    private int zombieEscapeThrowTicks;

    /**
     * Not saved, so a loaded managed trader registers again on its first update.
     */
    private boolean registeredWithManager;

    /**
     * True for traders set up through the public initialisers, or loaded with this flag set; only
     * these traders touch CustomTraderManager or post despawn events.
     */
    private boolean managedWorldSpawn;

    /**
     * Not saved to NBT, so a reloaded trader starts with this flag false.
     */
    private boolean despawnEventPosted;

    public CustomTraderEntity(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
        // The m_21530_ and m_35891_(Integer.MAX_VALUE) calls made here are repeated on every
        // initialisation and load.
        this.applyNameTag();
        this.m_21530_();
        this.m_35891_(Integer.MAX_VALUE);
    }

    private void applyNameTag() {
        this.m_6593_(new TranslatableComponent("entity.tcdeuaddons.custom_trader"));
        this.m_20340_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_();
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Priority-1 goal that avoids zombies within ZOMBIE_AVOID_DISTANCE, with separate avoid
        // and escape speeds.
        this.f_21345_.m_25352_(1, new EntityAIAvoidZombie(
                this, ZOMBIE_AVOID_DISTANCE, ZOMBIE_AVOID_SPEED, ZOMBIE_ESCAPE_SPEED));
        // Every UseItemGoal inherited from the superclass is removed. The matches are collected
        // into a list first so the goal set is not changed while it is being streamed.
        this.f_21345_.m_148105_().stream()
                .map(WrappedGoal::m_26015_)
                .filter(UseItemGoal.class::isInstance)
                .toList()
                .forEach(this.f_21345_::m_25363_);
    }

    /**
     * Managed initialisation that also forces the entity UUID; announcedAt becomes the spawn time
     * and expiresAt the despawn time.
     */
    public void initializeCustomTrader(UUID traderUuid, long announcedAt, long expiresAt) {
        this.m_20084_(traderUuid);
        this.initializeCustomTrader(announcedAt, expiresAt);
    }

    public long getAnnouncementTimestamp() {
        return this.spawnTimestamp;
    }

    public void initializeCustomTrader(long now) {
        this.initializeCustomTrader(now, true);
    }

    public void initializeCustomTrader(long now, long despawnTimestamp) {
        this.initializeCustomTrader(now, true);
        // The clamp turns a past end into now. With now 1000 and despawnTimestamp 500, the stored
        // value is 1000, so the next update starts despawning at once.
        this.despawnTimestamp = Math.max(now, despawnTimestamp);
    }

    /**
     * The public overloads pass true. The update override passes false for a trader that reached
     * it uninitialised, and such a trader never registers or posts events. The lifetime comes from
     * config in minutes, so 30 gives now + 1,800,000 ms. The offers are replaced, not merged, with
     * at most customTraderMaxOffers entries.
     */
    private void initializeCustomTrader(long now, boolean managedWorldSpawn) {
        this.managedWorldSpawn = managedWorldSpawn;
        this.spawnTimestamp = now;
        this.despawnTimestamp = now + TimeUnit.MINUTES.toMillis(
                Configuration.SERVER_CONFIG.customTraderLifetimeMinutes.get());
        var offers = new MerchantOffers();
        offers.addAll(CustomTraderTrades.select(this.f_19796_,
                Configuration.SERVER_CONFIG.customTraderMaxOffers.get()));
        this.f_35261_ = offers;
        this.m_35891_(Integer.MAX_VALUE);
        this.m_21530_();
    }

    public long getDespawnTimestamp() {
        return this.despawnTimestamp;
    }

    public boolean isDespawning() {
        return this.despawnVisualTicks >= 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only past the m_5776_ guard.
        if (this.f_19853_.m_5776_()) {
            return;
        }

        long now = System.currentTimeMillis();
        // A trader that arrives here with no despawn time is set up as unmanaged with the
        // configured lifetime.
        if (this.despawnTimestamp <= 0L) {
            this.initializeCustomTrader(now, false);
        }
        if (this.managedWorldSpawn && !this.registeredWithManager) {
            CustomTraderManager.register(this);
            this.registeredWithManager = true;
        }
        // The call that first sees the deadline sets the count to 10, and the tenth call after
        // that brings it to 0 and removes the trader. A trader loaded with a count of 0 is removed
        // on its first call, without the visual.
        if (this.despawnVisualTicks < 0 && now >= this.despawnTimestamp) {
            this.beginDespawnVisual();
        } else if (this.despawnVisualTicks >= 0 && --this.despawnVisualTicks <= 0) {
            this.finishDespawn();
        }
        // Escape handling is paused while the trader is despawning.
        if (!this.isDespawning() && this.zombieEscapeInvisibleUntil > now) {
            if (!this.m_20145_()) {
                this.m_6842_(true);
            }
            // For the first five calls the potion is put back in the main hand if something
            // replaced it; after that the hand is emptied.
            if (this.zombieEscapeThrowTicks > 0) {
                if (!this.m_21205_().m_150930_(Items.f_42736_)) {
                    this.m_8061_(EquipmentSlot.MAINHAND, createEscapePotion());
                }
                this.zombieEscapeThrowTicks--;
            } else if (!this.m_21205_().m_41619_()) {
                this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            }
            if (this.f_19797_ % ZOMBIE_TARGET_CLEAR_INTERVAL_TICKS == 0) {
                this.clearZombieTargets();
            }
        } else if (!this.isDespawning() && this.zombieEscapeInvisibleUntil != 0L) {
            this.zombieEscapeInvisibleUntil = 0L;
            this.m_6842_(false);
        }
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        // While the escape lasts, a zombie-tagged attacker deals no damage, and if it was
        // targeting this trader, its target is cleared and m_26573_ is called on its m_21573_().
        // Otherwise damage is applied as normal. A successful zombie hit that leaves the trader
        // alive and not despawning starts an escape.
        var attacker = source.m_7639_();
        boolean attackedByZombie = attacker != null
                && attacker.m_6095_().m_204039_(AddonEntityTypeTags.ZOMBIES);
        if (!this.f_19853_.m_5776_() && attackedByZombie
                && this.zombieEscapeInvisibleUntil > System.currentTimeMillis()) {
            if (attacker instanceof Mob mob && mob.m_5448_() == this) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            return false;
        }

        boolean damaged = super.m_6469_(source, amount);
        if (damaged && this.m_6084_() && !this.f_19853_.m_5776_() && !this.isDespawning() && attackedByZombie) {
            this.useZombieEscapePotion();
        }
        return damaged;
    }

    /**
     * Sets the 15 second deadline from the current time, shows the potion, sound and splash, and
     * clears zombie targets at once instead of waiting for the periodic clear.
     */
    private void useZombieEscapePotion() {
        this.m_7189_(null);
        this.m_8061_(EquipmentSlot.MAINHAND, createEscapePotion());
        this.zombieEscapeThrowTicks = ZOMBIE_ESCAPE_THROW_TICKS;
        this.m_21011_(InteractionHand.MAIN_HAND, true);
        this.m_5496_(SoundEvents.f_12437_, 1.0F, 1.0F);

        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            this.spawnInvisibilitySplash(serverLevel);
        }

        this.zombieEscapeInvisibleUntil = System.currentTimeMillis() + ZOMBIE_ESCAPE_INVISIBILITY_MILLIS;
        this.m_6842_(true);
        this.clearZombieTargets();
    }

    private static ItemStack createEscapePotion() {
        return PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.f_43605_);
    }

    /**
     * Shared by the escape and the despawn visual; both pass the potion from createEscapePotion.
     */
    private void spawnInvisibilitySplash(ServerLevel serverLevel) {
        serverLevel.m_46796_(2002, this.m_142538_(), PotionUtils.m_43575_(createEscapePotion()));
    }

    /**
     * Only zombie-tagged mobs whose current target is this trader, inside the bounding box grown
     * by 64 blocks on each side, are affected.
     */
    private void clearZombieTargets() {
        this.f_19853_.m_6443_(Mob.class,
                this.m_142469_().m_82400_(64.0D),
                mob -> mob.m_5448_() == this && mob.m_6095_().m_204039_(AddonEntityTypeTags.ZOMBIES)
        ).forEach(mob -> {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        });
    }

    @Override
    public void m_5496_(@NotNull SoundEvent sound, float volume, float pitch) {
        // While the escape lasts, these two sounds are dropped. This includes the second sound
        // from beginDespawnVisual when despawn starts inside the window.
        boolean customEscapeActive = this.zombieEscapeInvisibleUntil > System.currentTimeMillis();
        if (customEscapeActive && (sound == SoundEvents.f_12589_ || sound == SoundEvents.f_12584_)) {
            return;
        }

        super.m_5496_(sound, volume, pitch);
    }

    /**
     * Sets the countdown, which also blocks interaction and escape handling, and shows the potion
     * item without a potion applied, plus sounds and the splash.
     */
    private void beginDespawnVisual() {
        this.despawnVisualTicks = DESPAWN_VISUAL_TICKS;
        this.m_7189_(null);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42736_));
        this.m_21011_(InteractionHand.MAIN_HAND, true);
        this.m_5496_(SoundEvents.f_12437_, 1.0F, 1.0F);
        this.m_5496_(SoundEvents.f_12584_, 1.0F, 1.0F);

        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            this.spawnInvisibilitySplash(serverLevel);
        }
    }

    /**
     * Reverses the m_20340_ call from applyNameTag and calls m_6842_(true). For managed traders it
     * then unregisters, posts LIFETIME_EXPIRED and announces the departure before m_146870_. The
     * flag set by that post stops m_142687_ from posting a second event.
     */
    private void finishDespawn() {
        this.m_20340_(false);
        this.m_6842_(true);
        if (this.managedWorldSpawn) {
            CustomTraderManager.unregister(this);
            this.postDespawnEvent(TraderDespawnReason.LIFETIME_EXPIRED);
            if (this.f_19853_ instanceof ServerLevel serverLevel) {
                CustomTraderManager.announceDeparture(serverLevel.m_142572_());
            }
        }
        this.m_146870_();
    }

    @Override
    @NotNull
    public InteractionResult m_6071_(@NotNull Player player, @NotNull InteractionHand hand) {
        // Interaction fails during the despawn visual and whenever the m_6084_ or m_20145_ checks
        // shown here fail.
        if (!this.m_6084_() || this.m_20145_() || this.isDespawning()) {
            return InteractionResult.FAIL;
        }

        return super.m_6071_(player, hand);
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_6667_(@NotNull DamageSource source) {
        // The kill announcement is made only from a ServerLevel, but unregistering and the KILLED
        // event happen regardless. Once posted, the flag makes the removal override skip its own
        // event.
        if (!this.f_19853_.m_5776_() && this.managedWorldSpawn && !this.despawnEventPosted) {
            if (this.f_19853_ instanceof ServerLevel) {
                CustomTraderManager.announceKilled(this, source);
            }
            CustomTraderManager.unregister(this);
            this.postDespawnEvent(TraderDespawnReason.KILLED);
        }
        super.m_6667_(source);
    }

    @Override
    public void m_142687_(@NotNull Entity.RemovalReason reason) {
        if (!this.f_19853_.m_5776_() && this.managedWorldSpawn && !this.despawnEventPosted) {
            // Only KILLED and DISCARDED removals end a managed trader here, mapped to KILLED and
            // ADMIN_REMOVED; any other reason leaves it registered.
            if (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED) {
                CustomTraderManager.unregister(this);
                this.postDespawnEvent(
                        reason == Entity.RemovalReason.KILLED
                                ? TraderDespawnReason.KILLED
                                : TraderDespawnReason.ADMIN_REMOVED);
            }
        }
        super.m_142687_(reason);
    }

    private void postDespawnEvent(TraderDespawnReason reason) {
        // Repeats the guards so that every caller posts at most once per instance, and only for
        // managed traders past the m_5776_ guard.
        if (this.despawnEventPosted || this.f_19853_.m_5776_() || !this.managedWorldSpawn) {
            return;
        }

        this.despawnEventPosted = true;
        CustomTraderManager.postDespawned(this, reason);
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        // Four keys are written; the despawn countdown and the registration and posted flags are
        // not saved.
        tag.m_128356_(SPAWN_TIMESTAMP_TAG, this.spawnTimestamp);
        tag.m_128356_(DESPAWN_TIMESTAMP_TAG, this.despawnTimestamp);
        tag.m_128379_(MANAGED_WORLD_SPAWN_TAG, this.managedWorldSpawn);
        tag.m_128356_(ZOMBIE_ESCAPE_INVISIBLE_UNTIL_TAG, this.zombieEscapeInvisibleUntil);
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        this.spawnTimestamp = tag.m_128454_(SPAWN_TIMESTAMP_TAG);
        this.despawnTimestamp = tag.m_128454_(DESPAWN_TIMESTAMP_TAG);
        this.managedWorldSpawn = tag.m_128471_(MANAGED_WORLD_SPAWN_TAG);
        this.zombieEscapeInvisibleUntil = tag.m_128454_(ZOMBIE_ESCAPE_INVISIBLE_UNTIL_TAG);
        // A trader whose despawn time passed while it was unloaded gets a count of 0, so its first
        // update removes it without the visual.
        if (this.despawnTimestamp > 0 && System.currentTimeMillis() >= this.despawnTimestamp) {
            this.despawnVisualTicks = 0;
        }
        this.m_21530_();
        this.m_35891_(Integer.MAX_VALUE);
        // The m_6842_ value is restored from the saved wall-clock deadline, so an escape that
        // ended while unloaded comes back with false.
        this.m_6842_(this.zombieEscapeInvisibleUntil > System.currentTimeMillis());
        this.applyNameTag();
    }
}
