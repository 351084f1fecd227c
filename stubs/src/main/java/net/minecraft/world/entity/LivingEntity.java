// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.PotionEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * A living entity: health and max health (from its attributes), mob effects that are added, ticked, read and
 * removed for real, the items in its hands and armor slots, and a death path.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    public boolean f_20911_;
    @Nullable
    private InteractionHand usedItemHand;
    private boolean dead;
    public int f_20919_;
    private int hurtTime;
    private int noActionTime;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    @Nullable
    private LivingEntity lastHurtByMob;
    private ItemStack useItem;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type == null ? null : EntityAttributeCreationEvent.getSupplier(type);
        if (supplier == null) {
            supplier = m_21183_().m_22265_();
        }
        for (Map.Entry<Attribute, Double> e : supplier.values().entrySet()) {
            attributes.put(e.getKey(), new AttributeInstance(e.getKey(), e.getValue()));
        }
        this.health = m_21233_();
        this.f_19850_ = true;
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public Packet<?> m_5654_() {
        // Returns null here, unlike the game, which builds a spawn packet so clients can show the
        // entity.
        return null;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    // ---- attributes ----

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.m_22082_() : instance.m_22135_();
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    // ---- health and death ----

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /**
     * No LivingHealEvent is posted, unlike Forge, where a listener can change or cancel the
     * amount; healing does nothing once health is zero.
     */
    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) {
            m_21153_(m_21223_() + amount);
        }
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    /** isPickable: a ray (aiming, a projectile) can hit a living entity until it is removed. */
    @Override
    public boolean m_6087_() {
        return !m_146910_();
    }

    @Override
    public boolean m_6084_() {
        return !m_146910_() && m_21223_() > 0.0F;
    }

    /**
     * Hurt: LivingAttackEvent (cancel stops it), then LivingHurtEvent and LivingDamageEvent (either may change the
     * amount or cancel), then the health drops; at zero health the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_21224_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            this.lastHurtByMob = living;
        }
        this.hurtTime = 10;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return true;
        }
        amount = hurt.getAmount();
        if (amount <= 0.0F) {
            return true;
        }
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            return true;
        }
        // The amount goes straight onto health here: no armor, enchantment or absorption cuts it
        // and there is no invulnerability window after a hit, all of which the game applies.
        amount = damage.getAmount();
        if (amount > 0.0F) {
            m_21153_(m_21223_() - amount);
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** Kill: out-of-world damage, so the death goes through the hurt and death events. */
    @Override
    public void m_6074_() {
        m_6469_(DamageSource.f_19317_, Float.MAX_VALUE);
    }

    /**
     * Death: LivingDeathEvent (cancel keeps it alive), then the entity is marked dead; a mob leaves the level, a
     * player stays until it respawns.
     */
    public void m_6667_(DamageSource source) {
        if (m_146910_() || dead) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        this.dead = true;
        this.health = 0.0F;
        this.f_20919_ = 0;
        // A mob is removed at once and drops no loot, unlike the game, which keeps it for a death
        // animation of about 20 ticks before removing it.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) {
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    @Nullable
    public LivingEntity m_21232_() {
        return lastHurtByMob;
    }

    /** Line of sight: same level, and no block between the two eyes. */
    public boolean m_142582_(Entity other) {
        if (other == null || other.f_19853_ != this.f_19853_) {
            return false;
        }
        if (f_19853_ == null) {
            return true;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        return f_19853_.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- mob effects ----

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return activeEffects;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /** Whether an effect may be applied: PotionApplicableEvent with DENY says no. */
    public boolean m_7301_(MobEffectInstance instance) {
        // Only the Forge event decides here; the game also refuses certain effects by mob type,
        // for example poison and regeneration on the undead.
        PotionEvent.PotionApplicableEvent event = new PotionEvent.PotionApplicableEvent(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() != Event.Result.DENY;
    }

    public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
        if (!m_7301_(instance)) {
            return false;
        }
        MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().m_6385_(this, instance.m_19564_());
            return true;
        }
        if (current.m_19558_(instance)) {
            instance.m_19544_().m_6386_(this, current.m_19564_());
            instance.m_19544_().m_6385_(this, current.m_19564_());
            return true;
        }
        return false;
    }

    public void m_147215_(MobEffectInstance instance, @Nullable Entity source) {
        if (!m_7301_(instance)) {
            return;
        }
        MobEffectInstance old = activeEffects.put(instance.m_19544_(), instance);
        if (old != null) {
            old.m_19544_().m_6386_(this, old.m_19564_());
        }
        instance.m_19544_().m_6385_(this, instance.m_19564_());
    }

    @Nullable
    public MobEffectInstance m_6234_(@Nullable MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            removed.m_19544_().m_6386_(this, removed.m_19564_());
        }
        return removed;
    }

    public boolean m_21195_(MobEffect effect) {
        // No PotionRemoveEvent is posted, so unlike Forge a listener cannot cancel the removal.
        return m_6234_(effect) != null;
    }

    /** Ticks every effect once and drops those that ran out. */
    protected void m_21217_() {
        Iterator<Map.Entry<MobEffect, MobEffectInstance>> it = new LinkedHashMap<>(activeEffects).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<MobEffect, MobEffectInstance> e = it.next();
            MobEffectInstance instance = e.getValue();
            if (activeEffects.get(e.getKey()) != instance) {
                continue;
            }
            // An expired effect is removed with no PotionExpiryEvent, unlike Forge, which posts
            // one on the server first.
            if (!instance.m_19552_(this, () -> { })) {
                if (activeEffects.get(e.getKey()) == instance) {
                    m_6234_(e.getKey());
                }
            }
        }
    }

    // ---- ticking ----

    /** A tick: LivingUpdateEvent (cancel skips the tick), then effects count down and expire. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) {
            return;
        }
        super.m_8119_();
        if (hurtTime > 0) {
            --hurtTime;
        }
        m_8107_();
        m_21217_();
        // When the countdown hits zero, the item is only dropped from use; the game finishes using
        // it, for example eating the food.
        if (useItemRemaining > 0 && --useItemRemaining == 0) {
            this.useItem = null;
        }
        if (dead || m_21224_()) {
            ++f_20919_;
        }
        this.f_20911_ = false;
        this.f_20886_ = this.f_20885_;
        this.f_20884_ = this.f_20883_;
    }

    public void m_8107_() {
    }

    protected void m_6138_() {
    }

    // ---- hands and equipment ----

    public abstract Iterable<ItemStack> m_6168_();

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public abstract HumanoidArm m_5737_();

    public ItemStack m_21120_(InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND) {
            return m_6844_(EquipmentSlot.MAINHAND);
        } else if (hand == InteractionHand.OFF_HAND) {
            return m_6844_(EquipmentSlot.OFFHAND);
        }
        throw new IllegalArgumentException("Invalid hand " + hand);
    }

    /** Shows an entity being picked up: an animation only, so nothing happens here. */
    public void m_7938_(Entity entity, int amount) {
    }

    /** Swings an arm: an animation only, so only the flag is set. */
    public void m_21190_(InteractionHand hand) {
        m_6674_(hand);
    }

    public void m_6674_(InteractionHand hand) {
        this.f_20911_ = true;
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        m_6674_(hand);
    }

    public int m_21216_() {
        // Nothing here ever raises this, so it stays 0, unlike the game, where mobs count idle
        // ticks.
        return noActionTime;
    }

    public InteractionHand m_7655_() {
        return usedItemHand == null ? InteractionHand.MAIN_HAND : usedItemHand;
    }

    /** Tells watchers that the item in a slot broke: nothing is shown here. */
    public void m_21166_(EquipmentSlot slot) {
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21211_() {
        return useItem == null ? ItemStack.f_41583_ : useItem;
    }

    public boolean m_6117_() {
        return useItem != null && !useItem.m_41619_() && useItemRemaining > 0;
    }

    public void m_6672_(InteractionHand hand) {
        this.useItem = m_21120_(hand);
        this.usedItemHand = hand;
        // A fixed 72000 ticks, unlike the game, which takes the use duration from the item, so a
        // short use such as eating runs far longer here.
        this.useItemRemaining = 72000;
    }

    // ---- states ----

    public Random m_21187_() {
        return f_19796_;
    }

    /**
     * This check and the next two always give false here; the game reads real state for each.
     */
    public boolean m_21255_() {
        return false;
    }

    public boolean m_5803_() {
        return false;
    }

    public boolean m_6162_() {
        return false;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) {
                effects.add(instance.m_19555_(new CompoundTag()));
            }
            tag.m_128365_("ActiveEffects", effects);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("ActiveEffects", 9)) {
            ListTag effects = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < effects.size(); ++i) {
                MobEffectInstance instance = MobEffectInstance.m_19560_(effects.m_128728_(i));
                if (instance != null) {
                    activeEffects.put(instance.m_19544_(), instance);
                    instance.m_19544_().m_6385_(this, instance.m_19564_());
                }
            }
        }
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }
}
