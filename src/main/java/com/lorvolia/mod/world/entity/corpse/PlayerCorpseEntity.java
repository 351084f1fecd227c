/*
 * Keeps a dead player's 45-slot inventory, identity, skin strings and timers on an entity that
 * also serves as its own Container and MenuProvider. initialize fills identity, timestamps and the
 * main-hand slot. Every container change runs m_6596_, which calls refreshVisualSnapshot to copy
 * six equipment slots and two hand slots into ItemStack entries of f_19804_, and m_6844_ reads the
 * hand entries back gated by body state. Player hits advance CorpseBodyState until DESTROYED hands
 * off to CorpseService.destroyManually, and passing despawnTimestamp hands off to
 * CorpseService.expire. m_7380_ and m_7378_ write and read all of this under string keys.
 */
package com.lorvolia.mod.world.entity.corpse;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.inventory.CorpseMenu;

import java.time.Duration;
import java.util.Collections;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

/**
 * Player body entity. It owns the dead player's inventory, body state,
 * death point and despawn timestamp.
 */
public class PlayerCorpseEntity extends LivingEntity implements Container, MenuProvider {
    /**
     * Indexes 0 to 5 are the named equipment slots and 6 to 8 have no name here;
     * NORMAL_INVENTORY_START and HOTBAR_START split the rest, so the hotbar is 36 to 44 inside
     * SIZE 45.
     */
    public static final int SLOT_HAT = 0;
    public static final int SLOT_CLOTHING = 1;
    public static final int SLOT_VEST = 2;
    public static final int SLOT_BACKPACK = 3;
    public static final int SLOT_GUN = 4;
    public static final int SLOT_MELEE = 5;
    public static final int NORMAL_INVENTORY_START = 9;
    public static final int HOTBAR_START = 36;
    public static final int SIZE = 45;

    /**
     * Ten minutes is 600,000 ms, added to the death time to get despawnTimestamp.
     */
    public static final long LIFETIME_MILLIS = Duration.ofMinutes(10).toMillis();
    /**
     * recalculateBoundingBox puts the 1.8 length along one horizontal axis, the 0.6 width across
     * it and the 0.6 height upward.
     */
    private static final double BODY_LENGTH = 1.8D;
    private static final double BODY_WIDTH = 0.6D;
    private static final double BODY_HEIGHT = 0.6D;

    /**
     * m_8097_ defaults the text entries to "", and getLatestPlayerName and createSkinProfile read
     * an empty string as absent.
     */
    private static final EntityDataAccessor<Optional<UUID>> DEAD_PLAYER_UUID =
            SynchedEntityData.m_135353_(PlayerCorpseEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> BODY_STATE =
            SynchedEntityData.m_135353_(PlayerCorpseEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> SKIN_VALUE =
            SynchedEntityData.m_135353_(PlayerCorpseEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> SKIN_SIGNATURE =
            SynchedEntityData.m_135353_(PlayerCorpseEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> PLAYER_NAME =
            SynchedEntityData.m_135353_(PlayerCorpseEntity.class, EntityDataSerializers.f_135030_);
    /**
     * These eight entries hold item copies read by getEquipmentSnapshot and m_6844_, and only
     * refreshVisualSnapshot fills them from the inventory.
     */
    private static final EntityDataAccessor<ItemStack> HAT = stackData();
    private static final EntityDataAccessor<ItemStack> CLOTHING = stackData();
    private static final EntityDataAccessor<ItemStack> VEST = stackData();
    private static final EntityDataAccessor<ItemStack> BACKPACK = stackData();
    private static final EntityDataAccessor<ItemStack> GUN = stackData();
    private static final EntityDataAccessor<ItemStack> MELEE = stackData();
    private static final EntityDataAccessor<ItemStack> MAIN_HAND = stackData();
    private static final EntityDataAccessor<ItemStack> OFF_HAND = stackData();

    /**
     * Backing list for every Container method, fixed at 45 entries and filled with
     * ItemStack.f_41583_, the same value m_6211_ writes back.
     */
    private final NonNullList<ItemStack> inventory =
            NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
    /**
     * A fresh random id per instance, replaced in m_7378_ only when the tag holds "CorpseId".
     */
    private UUID corpseId = UUID.randomUUID();
    private String latestPlayerName = "";
    /**
     * These start from construction time, and initialize or m_7378_ overwrite both, keeping
     * despawn at death plus LIFETIME_MILLIS.
     */
    private long deathTimestamp = System.currentTimeMillis();
    private long despawnTimestamp = deathTimestamp + LIFETIME_MILLIS;
    private BlockPos deathPosition = BlockPos.f_121853_;
    /**
     * -1 means no hand slot: validSlot rejects it and the hand entry gets ItemStack.f_41583_.
     * offHandSlot changes only through setOffHandSlot or loading.
     */
    private int mainHandSlot = -1;
    private int offHandSlot = -1;
    /**
     * Time of the last accepted player hit; it starts at 0, so the first hit always clears the 125
     * ms window.
     */
    private long lastAttackTimestamp;
    /**
     * Set before the service call so a later removal of the same instance does not unlink again.
     */
    private boolean deathpointUnlinked;

    public PlayerCorpseEntity(EntityType<? extends PlayerCorpseEntity> type,
            Level level) {
        super(type, level);
    }

    /**
     * All eight item entries share one serializer, so each call only differs in the accessor it
     * creates.
     */
    private static EntityDataAccessor<ItemStack> stackData() {
        return SynchedEntityData.m_135353_(PlayerCorpseEntity.class,
                EntityDataSerializers.f_135033_);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DEAD_PLAYER_UUID, Optional.empty());
        f_19804_.m_135372_(BODY_STATE, CorpseBodyState.FULL.ordinal());
        f_19804_.m_135372_(SKIN_VALUE, "");
        f_19804_.m_135372_(SKIN_SIGNATURE, "");
        f_19804_.m_135372_(PLAYER_NAME, "");
        for (EntityDataAccessor<ItemStack> data : new EntityDataAccessor[] {
                HAT, CLOTHING, VEST, BACKPACK, GUN, MELEE, MAIN_HAND, OFF_HAND }) {
            f_19804_.m_135372_(data, ItemStack.f_41583_);
        }
    }

    /**
     * Reads the current coordinates, so position the entity first. Y is raised to at least
     * f_19853_.m_141937_() + 2; if that call returns -64 and the corpse sits at y -70, the death
     * position uses y -62. The main hand slot is 36 plus the hotbar index, so index 3 gives 39; an
     * index of 9 gives 45, which validSlot rejects.
     */
    public void initialize(UUID playerUuid, String playerName, long now,
            int selectedHotbarSlot) {
        f_19804_.m_135381_(DEAD_PLAYER_UUID, Optional.of(playerUuid));
        this.latestPlayerName = playerName;
        f_19804_.m_135381_(PLAYER_NAME, playerName);
        this.deathTimestamp = now;
        this.despawnTimestamp = now + LIFETIME_MILLIS;
        this.deathPosition = new BlockPos(
                m_20185_(),
                Math.max(m_20186_(), f_19853_.m_141937_() + 2),
                m_20189_());
        this.mainHandSlot = HOTBAR_START + selectedHotbarSlot;
        refreshVisualSnapshot();
    }

    /**
     * Null becomes "", which createSkinProfile treats as no skin.
     */
    public void setSkinProperty(String value, String signature) {
        f_19804_.m_135381_(SKIN_VALUE, value == null ? "" : value);
        f_19804_.m_135381_(SKIN_SIGNATURE, signature == null ? "" : signature);
    }

    /**
     * Returns null without a dead-player UUID or a skin value. An empty signature builds an
     * unsigned "textures" property, otherwise a signed one, on a profile named by
     * getLatestPlayerName.
     */
    public GameProfile createSkinProfile() {
        UUID uuid = getDeadPlayerUuid();
        if (uuid == null || f_19804_.m_135370_(SKIN_VALUE).isEmpty()) {
            return null;
        }
        GameProfile profile = new GameProfile(uuid, getLatestPlayerName());
        String signature = f_19804_.m_135370_(SKIN_SIGNATURE);
        profile.getProperties().put("textures", signature.isEmpty()
                ? new Property("textures", f_19804_.m_135370_(SKIN_VALUE))
                : new Property("textures", f_19804_.m_135370_(SKIN_VALUE),
                        signature));
        return profile;
    }

    /**
     * Null until initialize or a tag with "DeadPlayerUuid" fills the entry.
     */
    public UUID getDeadPlayerUuid() {
        return f_19804_.m_135370_(DEAD_PLAYER_UUID).orElse(null);
    }

    public UUID getCorpseId() {
        return corpseId;
    }

    public long getDespawnTimestamp() {
        return despawnTimestamp;
    }

    @Override
    public void onRemovedFromWorld() {
        // The unlink happens only when f_46443_ is false, the addon is enabled, it has not run
        // before, and the removal reason is non-null with m_146965_ true.
        super.onRemovedFromWorld();
        Entity.RemovalReason removalReason = m_146911_();
        if (!f_19853_.f_46443_
                && Addons.isEnabled()
                && !deathpointUnlinked
                && removalReason != null
                && removalReason.m_146965_()) {
            deathpointUnlinked = true;
            CorpseService.unlinkDeathpoint(this);
        }
    }

    public BlockPos getDeathPosition() {
        return deathPosition;
    }

    /**
     * Prefers the synced name and falls back to the field when the synced entry is still "".
     */
    public String getLatestPlayerName() {
        String name = f_19804_.m_135370_(PLAYER_NAME);
        return name.isEmpty() ? latestPlayerName : name;
    }

    /**
     * Clamps the stored int into 0..DESTROYED's ordinal, so -1 maps to values()[0] and any larger
     * value maps to DESTROYED.
     */
    public CorpseBodyState getBodyState() {
        int state = f_19804_.m_135370_(BODY_STATE);
        return CorpseBodyState.values()[Math.max(0, Math.min(state,
                CorpseBodyState.DESTROYED.ordinal()))];
    }

    /**
     * Refreshes at once so the OFF_HAND entry copies the new slot; a slot outside 0..44 gives
     * ItemStack.f_41583_.
     */
    public void setOffHandSlot(int slot) {
        this.offHandSlot = slot;
        refreshVisualSnapshot();
    }

    /**
     * Built from the synced copies, not the inventory, so it shows the state as of the last
     * refresh.
     */
    public CorpseEquipmentSnapshot getEquipmentSnapshot() {
        return new CorpseEquipmentSnapshot(
                f_19804_.m_135370_(HAT),
                f_19804_.m_135370_(CLOTHING),
                f_19804_.m_135370_(VEST),
                f_19804_.m_135370_(BACKPACK),
                f_19804_.m_135370_(GUN),
                f_19804_.m_135370_(MELEE),
                f_19804_.m_135370_(MAIN_HAND),
                f_19804_.m_135370_(OFF_HAND));
    }

    @Override
    public void m_8119_() {
        // Expiry is checked first and returns, so an expired corpse never moves. When f_19861_ is
        // set, m_20069_ is false, vertical motion is not positive and m_165925_ of the motion is
        // under 1.0E-6, motion is zeroed and the box is not rebuilt.
        super.m_8119_();
        if (!Addons.isEnabled()) {
            return;
        }
        if (!f_19853_.f_46443_
                && System.currentTimeMillis() >= despawnTimestamp) {
            CorpseService.expire(this);
            return;
        }
        Vec3 motion = m_20184_();
        if (f_19861_ && !m_20069_() && motion.f_82480_ <= 0.0D
                && motion.m_165925_() < 1.0E-6D) {
            m_20256_(Vec3.f_82478_);
            return;
        }
        // Unless m_20068_ is true, each call subtracts 0.01 from vertical motion when m_20069_ is
        // true, else 0.08.
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, m_20069_() ? -0.01D : -0.08D,
                    0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        // Motion (0.5, -0.4, 0) with f_19861_ set and m_20069_ false becomes (0.3, -0.392, 0):
        // 0.98 vertically, 0.60 horizontally.
        double vertical = m_20069_() ? 0.80D : 0.98D;
        double horizontal = f_19861_ ? 0.60D : vertical;
        m_20256_(m_20184_().m_82542_(horizontal, vertical, horizontal));
        recalculateBoundingBox();
    }

    public void recalculateBoundingBox() {
        // If m_122429_ of the facing is nonzero, X spans x±0.9 and Z spans z±0.3; if m_122431_ is
        // nonzero the axes swap. If both are zero the box is 0.6 by 0.6. The height always runs
        // 0.6 up from y.
        Direction facing = Direction.m_122364_(m_146908_());
        double length = facing.m_122429_() != 0 ? BODY_LENGTH : BODY_WIDTH;
        double width = facing.m_122431_() != 0 ? BODY_LENGTH : BODY_WIDTH;
        length *= 0.5D;
        width *= 0.5D;
        m_20011_(new AABB(
                m_20185_() - length, m_20186_(), m_20189_() - width,
                m_20185_() + length, m_20186_() + BODY_HEIGHT,
                m_20189_() + width));
    }

    @Override
    public void m_6034_(double x, double y, double z) {
        // The box is rebuilt after the super call, so it follows the new coordinates.
        super.m_6034_(x, y, z);
        recalculateBoundingBox();
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        // Acts only when the addon is enabled, f_46443_ is false and m_7640_ is a Player; amount
        // is ignored. Hits at 1000 and 1100 ms leave the second refused, while one at 1125 is
        // accepted. Each accepted hit advances one state, and DESTROYED goes to the service
        // instead of being stored.
        if (!Addons.isEnabled() || f_19853_.f_46443_) {
            return false;
        }
        if (!(source.m_7640_() instanceof Player)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - lastAttackTimestamp < 125L) {
            return false;
        }
        lastAttackTimestamp = now;
        CorpseBodyState next = getBodyState().next();
        if (next == CorpseBodyState.DESTROYED) {
            CorpseService.destroyManually(this);
        } else {
            f_19804_.m_135381_(BODY_STATE, next.ordinal());
        }
        return true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_7337_(@NotNull Entity entity) {
        // Players are excluded before the inherited check runs.
        return !(entity instanceof Player) && super.m_7337_(entity);
    }

    /**
     * These three overrides have empty bodies, so the inherited behavior of each never runs for
     * the corpse.
     */
    @Override
    protected void m_6138_() {
    }

    @Override
    public void m_7334_(@NotNull Entity entity) {
    }

    @Override
    public void m_5997_(double offsetX, double offsetY, double offsetZ) {
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    @Override
    @NotNull
    public InteractionResult m_6096_(@NotNull Player player,
            @NotNull InteractionHand hand) {
        // Fails when the addon is off or the corpse is past despawn; in that case, with f_46443_
        // false, it is expired here too. The menu opens only for a ServerPlayer that passes
        // m_6542_, with m_142049_() written into the extra buffer.
        if (!Addons.isEnabled()) {
            return InteractionResult.FAIL;
        }
        if (System.currentTimeMillis() >= despawnTimestamp) {
            if (!f_19853_.f_46443_) {
                CorpseService.expire(this);
            }
            return InteractionResult.FAIL;
        }
        if (player instanceof ServerPlayer serverPlayer
                && m_6542_(player)) {
            NetworkHooks.openGui(serverPlayer, this,
                    buffer -> buffer.m_130130_(m_142049_()));
        }
        return InteractionResult.m_19078_(f_19853_.f_46443_);
    }

    private void refreshVisualSnapshot() {
        // Skipped only when f_19853_ is non-null and f_46443_ is true. Hand slots outside 0..44,
        // such as the default -1, store ItemStack.f_41583_.
        if (f_19853_ != null && f_19853_.f_46443_) {
            return;
        }
        f_19804_.m_135381_(HAT, inventory.get(SLOT_HAT).m_41777_());
        f_19804_.m_135381_(CLOTHING, inventory.get(SLOT_CLOTHING).m_41777_());
        f_19804_.m_135381_(VEST, inventory.get(SLOT_VEST).m_41777_());
        f_19804_.m_135381_(BACKPACK, inventory.get(SLOT_BACKPACK).m_41777_());
        f_19804_.m_135381_(GUN, inventory.get(SLOT_GUN).m_41777_());
        f_19804_.m_135381_(MELEE, inventory.get(SLOT_MELEE).m_41777_());
        f_19804_.m_135381_(MAIN_HAND, validSlot(mainHandSlot)
                ? inventory.get(mainHandSlot).m_41777_() : ItemStack.f_41583_);
        f_19804_.m_135381_(OFF_HAND, validSlot(offHandSlot)
                ? inventory.get(offHandSlot).m_41777_() : ItemStack.f_41583_);
    }

    private static boolean validSlot(int slot) {
        return slot >= 0 && slot < SIZE;
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        // The UUID is omitted when absent, the body state is written through the clamping getter,
        // and the position is packed into one long by m_121878_.
        tag.m_128362_("CorpseId", corpseId);
        UUID uuid = getDeadPlayerUuid();
        if (uuid != null) {
            tag.m_128362_("DeadPlayerUuid", uuid);
        }
        tag.m_128359_("LatestPlayerName", latestPlayerName);
        tag.m_128356_("DeathTimestamp", deathTimestamp);
        tag.m_128356_("DespawnTimestamp", despawnTimestamp);
        tag.m_128356_("DeathPosition", deathPosition.m_121878_());
        tag.m_128405_("BodyState", getBodyState().ordinal());
        tag.m_128405_("MainHandSlot", mainHandSlot);
        tag.m_128405_("OffHandSlot", offHandSlot);
        tag.m_128359_("SkinValue", f_19804_.m_135370_(SKIN_VALUE));
        tag.m_128359_("SkinSignature", f_19804_.m_135370_(SKIN_SIGNATURE));
        ContainerHelper.m_18973_(tag, inventory);
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        // Without "CorpseId" the random id is kept, and without "DeathPosition" m_142538_() is
        // used. BodyState is stored raw and clamped on read. The refresh runs last, after the
        // inventory is loaded, so hand entries match the loaded slots.
        super.m_7378_(tag);
        if (tag.m_128403_("CorpseId")) {
            corpseId = tag.m_128342_("CorpseId");
        }
        if (tag.m_128403_("DeadPlayerUuid")) {
            f_19804_.m_135381_(DEAD_PLAYER_UUID,
                    Optional.of(tag.m_128342_("DeadPlayerUuid")));
        }
        latestPlayerName = tag.m_128461_("LatestPlayerName");
        f_19804_.m_135381_(PLAYER_NAME, latestPlayerName);
        deathTimestamp = tag.m_128454_("DeathTimestamp");
        despawnTimestamp = tag.m_128454_("DespawnTimestamp");
        deathPosition = tag.m_128441_("DeathPosition")
                ? BlockPos.m_122022_(tag.m_128454_("DeathPosition"))
                : m_142538_();
        f_19804_.m_135381_(BODY_STATE, tag.m_128451_("BodyState"));
        mainHandSlot = tag.m_128451_("MainHandSlot");
        offHandSlot = tag.m_128451_("OffHandSlot");
        f_19804_.m_135381_(SKIN_VALUE, tag.m_128461_("SkinValue"));
        f_19804_.m_135381_(SKIN_SIGNATURE, tag.m_128461_("SkinSignature"));
        ContainerHelper.m_18980_(tag, inventory);
        refreshVisualSnapshot();
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public boolean m_7983_() {
        // True only when every one of the 45 slots passes m_41619_.
        return inventory.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    @NotNull
    public ItemStack m_8020_(int slot) {
        return inventory.get(slot);
    }

    @Override
    @NotNull
    public ItemStack m_7407_(int slot, int amount) {
        // m_6596_ runs only when the returned stack fails m_41619_, while m_8016_ below always
        // runs it.
        ItemStack stack = ContainerHelper.m_18969_(inventory, slot, amount);
        if (!stack.m_41619_()) {
            m_6596_();
        }
        return stack;
    }

    @Override
    @NotNull
    public ItemStack m_8016_(int slot) {
        ItemStack stack = ContainerHelper.m_18966_(inventory, slot);
        m_6596_();
        return stack;
    }

    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        // The count cap is applied to the stack object already stored, so the slot holds the
        // capped count.
        inventory.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        m_6596_();
    }

    @Override
    public void m_6596_() {
        // The only work done on change is re-syncing the visual item entries.
        refreshVisualSnapshot();
    }

    @Override
    public boolean m_6542_(@NotNull Player player) {
        // Needs the addon enabled, m_6084_ true, the despawn time not yet reached and m_20280_ to
        // this entity at most 64.0.
        return Addons.isEnabled() && m_6084_()
                && System.currentTimeMillis() < despawnTimestamp
                && player.m_20280_(this) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        // Resets every slot and refreshes the visual entries.
        Collections.fill(inventory, ItemStack.f_41583_);
        m_6596_();
    }

    @Override
    @NotNull
    public Component m_5446_() {
        // The player name is the argument of the translation key.
        return new TranslatableComponent("container.tcdeuaddons.corpse",
                getLatestPlayerName());
    }

    @Override
    public AbstractContainerMenu m_7208_(int id,
            @NotNull Inventory inventory,
            @NotNull Player player) {
        // The menu wraps this entity as its container.
        return new CorpseMenu(id, inventory, this);
    }

    @Override
    @NotNull
    public Iterable<ItemStack> m_6168_() {
        // Empty, so the corpse reports no armor items.
        return java.util.Collections.emptyList();
    }

    @Override
    @NotNull
    public ItemStack m_6844_(
            @NotNull EquipmentSlot slot) {
        // MAINHAND shows MAIN_HAND only while the body has a right arm, and OFFHAND shows OFF_HAND
        // only with a left arm; every other slot gives ItemStack.f_41583_.
        CorpseBodyState state = getBodyState();
        if (slot == EquipmentSlot.MAINHAND && state.hasRightArm()) {
            return f_19804_.m_135370_(MAIN_HAND);
        }
        if (slot == EquipmentSlot.OFFHAND && state.hasLeftArm()) {
            return f_19804_.m_135370_(OFF_HAND);
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_8061_(
            @NotNull EquipmentSlot slot,
            @NotNull ItemStack stack) {
    }

    @Override
    @NotNull
    public HumanoidArm m_5737_() {
        // Fixed to RIGHT, matching MAINHAND being gated by hasRightArm.
        return HumanoidArm.RIGHT;
    }

    @Override
    @NotNull
    public Packet<?> m_5654_() {
        // Forge's spawn packet is needed for the extra entity data.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
