// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/**
 * A plain entity: id, UUID, level, position, rotation, motion, a removed flag, persistent data, synched data and
 * the save/load hooks. No physics: position changes only when set.
 */
public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() {
            return destroy;
        }
    }

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    public Level f_19853_;
    protected final Random f_19796_ = new Random();
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public boolean f_19850_;
    public boolean f_19864_;
    public boolean f_19812_;
    public boolean f_19861_;
    public float f_19789_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement;
    private AABB bb;
    private EntityDimensions dimensions;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    @Nullable
    private Component customName;
    private boolean customNameVisible;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invisible;
    private boolean glowingTag;
    private int ticksFrozen;
    private int remainingFireTicks;
    @Nullable
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.f_19853_ = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type != null ? type.m_20680_() : EntityDimensions.m_20395_(0.6F, 1.8F);
        this.deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    // ---- identity ----

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_142049_() {
        return id;
    }

    /** setId (the client's copy of an entity takes the server's id) */
    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_142081_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_183503_() {
        return f_19853_;
    }

    public Level m_20193_() {
        return f_19853_;
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return f_19853_ == null ? null : f_19853_.m_142572_();
    }

    // ---- names ----

    public Component m_7755_() {
        if (customName != null) {
            return customName;
        }
        if (type != null) {
            return type.m_20676_();
        }
        return new TextComponent(getClass().getSimpleName());
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public void m_6352_(Component message, UUID sender) {
    }

    // ---- position and motion ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_142538_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(((int) Math.floor(x)) >> 4, ((int) Math.floor(z)) >> 4);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = m_142242_();
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_6478_(MoverType type, Vec3 movement) {
        m_6034_(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
    }

    /** Slows the entity inside a block (cobweb, wire): the motion is scaled once. */
    public void m_7601_(BlockState state, Vec3 motionMultiplier) {
        this.f_19789_ = 0.0F;
        this.deltaMovement = new Vec3(deltaMovement.f_82479_ * motionMultiplier.f_82479_,
                deltaMovement.f_82480_ * motionMultiplier.f_82480_, deltaMovement.f_82481_ * motionMultiplier.f_82481_);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = new Vec3(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z);
        this.f_19812_ = true;
    }

    public void m_7334_(Entity other) {
    }

    public boolean m_7337_(Entity other) {
        return false;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public Vec3 m_7939_() {
        return new Vec3(0.0D, m_20192_(), m_20205_() * 0.4F);
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    /**
     * Always 0.85 of the height in this stub, so an override of m_6431_ never changes it;
     * Minecraft takes the eye height from that method for the standing pose.
     */
    public float m_20192_() {
        return dimensions.f_20378_ * 0.85F;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /**
     * Ignores partialTicks and returns the current eye position, unlike Minecraft, which blends
     * the previous and current positions.
     */
    public Vec3 m_20299_(float partialTicks) {
        return m_146892_();
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /** The block this entity looks at, up to a distance (a miss when there is none or no level). */
    public HitResult m_19907_(double distance, float partialTicks, boolean hitFluids) {
        Vec3 eye = m_20299_(partialTicks);
        Vec3 view = m_20252_(partialTicks);
        Vec3 end = new Vec3(eye.f_82479_ + view.f_82479_ * distance, eye.f_82480_ + view.f_82480_ * distance,
                eye.f_82481_ + view.f_82481_ * distance);
        if (f_19853_ == null) {
            return BlockHitResult.m_82426_(end, Direction.m_122364_(yRot), new BlockPos((int) Math.floor(end.f_82479_),
                    (int) Math.floor(end.f_82480_), (int) Math.floor(end.f_82481_)));
        }
        return f_19853_.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public AABB m_142469_() {
        return bb;
    }

    public void m_20011_(AABB bb) {
        this.bb = bb;
    }

    protected AABB m_142242_() {
        double hw = dimensions.f_20377_ / 2.0D;
        return new AABB(x - hw, y, z - hw, x + hw, y + dimensions.f_20378_, z + hw);
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public void m_6210_() {
    }

    // ---- state flags ----

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown (the client's sneak input). */
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_142038_() {
        return glowingTag;
    }

    public void m_146915_(boolean value) {
        this.glowingTag = value;
    }

    /** Sets the entity on fire for a number of seconds (never shortens a longer fire). */
    public void m_20254_(int seconds) {
        // Unlike Minecraft, living entities get no reduction from fire protection here.
        this.remainingFireTicks = Math.max(this.remainingFireTicks, seconds * 20);
    }

    public int m_146888_() {
        return ticksFrozen;
    }

    public float m_146889_() {
        return Math.min(ticksFrozen, 140) / 140.0F;
    }

    public boolean m_20069_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6128_() {
        return false;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    public boolean m_6783_(double distanceSqr) {
        return true;
    }

    public void m_183634_() {
        this.f_19789_ = 0.0F;
    }

    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Landing only clears the fall distance here; Minecraft first lets the block below act on
        // the landing, which is where fall damage comes from.
        if (onGround) {
            f_19789_ = 0.0F;
        } else if (y < 0.0D) {
            f_19789_ -= (float) y;
        }
    }

    protected void m_203347_(TagKey<Fluid> fluid) {
    }

    // ---- vehicles ----

    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20160_() {
        return false;
    }

    // ---- life cycle ----

    public void m_8119_() {
        // Only records the old position, counts ticks and burns down fire ticks; Minecraft's base
        // tick also deals fire damage and handles water, lava and portals, none of which happens
        // here.
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.f_19797_++;
        if (remainingFireTicks > 0) {
            --remainingFireTicks;
        }
    }

    public boolean m_6084_() {
        return removalReason == null;
    }

    public boolean m_146910_() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    protected void m_142467_(RemovalReason reason) {
        // Keeps only the first reason given; unlike Minecraft, riders are not dismounted and the
        // level is not notified.
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    /** Forge hook: called when the level drops the entity. */
    public void onRemovedFromWorld() {
    }

    /** Forge hook: called when the level adds the entity. */
    public void onAddedToWorld() {
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6673_(source)) {
            this.f_19864_ = true;
        }
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        // Only a removed entity is invulnerable in this stub; Minecraft also honours the
        // Invulnerable flag, except against out-of-world damage and creative players.
        return m_146910_();
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_7111_(Player player, Vec3 location, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** Drops a stack at this entity's feet as an item entity in the level. */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        // Unlike Minecraft, this does not refuse on the client side.
        if (stack.m_41619_() || f_19853_ == null) {
            return null;
        }
        ItemEntity item = new ItemEntity(f_19853_, x, y, z, stack);
        item.m_32060_();
        f_19853_.m_7967_(item);
        return item;
    }

    // ---- data and saving ----

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<?> m_5654_();

    /** Forge: data kept across saves under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // These key names and this layout are the stub's own: Minecraft saves position, motion and
        // rotation as Pos, Motion and Rotation lists, along with fire, air and the custom name,
        // none of which this writes.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", f_19861_);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        CompoundTag caps = serializeCaps();
        if (!caps.m_128456_()) {
            tag.m_128365_("ForgeCaps", caps);
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        // Reads only the keys written above, so a tag saved by Minecraft would not restore
        // position or rotation.
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.f_19861_ = tag.m_128471_("OnGround");
        this.noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) {
            this.uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            this.persistentData = tag.m_128469_("ForgeData");
        }
        if (tag.m_128441_("ForgeCaps")) {
            deserializeCaps(tag.m_128469_("ForgeCaps"));
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + x + ", " + y + ", " + z + "]";
    }
}
