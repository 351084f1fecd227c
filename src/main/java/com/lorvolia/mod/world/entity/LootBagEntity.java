/*
 * Holds items left from a container in a small living entity that a player opens through a menu,
 * and removes itself after a configured number of minutes. spawnFromContainer moves a container's
 * stacks, plus any overflow stacks, into a new bag sized to fit them. It clears the source only
 * after the level accepts the bag. Each call of m_8119_ with f_46443_ false counts the synched
 * REMAINING_TICKS value down, and discards the bag once it is empty or the count reaches zero. The
 * same count feeds the menu title, is saved and reloaded with the slot count and items, and is
 * rescaled by rescaleConfiguredLifetime when the lifetime setting changes.
 */
package com.lorvolia.mod.world.entity;

import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.util.TimeUtil;
import com.lorvolia.mod.world.inventory.LootBagMenu;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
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

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class LootBagEntity extends LivingEntity implements Container, MenuProvider, IAnimatable {

    /**
     * Slot count used until setContainerSize picks another, and again when a saved tag has no
     * containerSize.
     */
    private static final int DEFAULT_CONTAINER_SIZE = 27;
    /**
     * TimeUtil.TICKS_PER_SECOND times 60; getConfiguredLifetimeTicks multiplies the configured
     * minutes by it.
     */
    private static final int TICKS_PER_MINUTE = TimeUtil.TICKS_PER_SECOND * 60;
    private static final double HITBOX_WIDTH = 0.25D;
    private static final double HITBOX_DEPTH = 0.25D;
    private static final double HITBOX_HEIGHT = 0.35625D;
    /**
     * Remaining lifetime in ticks, held in the entity's SynchedEntityData (f_19804_) instead of a
     * field; m_8097_ registers it, setRemainingTicks never stores a negative value, and saving
     * copies it into the tag as remainingTicks.
     */
    private static final EntityDataAccessor<Integer> REMAINING_TICKS = SynchedEntityData.m_135353_(
            LootBagEntity.class,
            EntityDataSerializers.f_135028_
    );
    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);

    /**
     * Current slot count, kept equal to the length of items because setContainerSize changes both
     * together; it is never below 1.
     */
    private int containerSize = DEFAULT_CONTAINER_SIZE;
    private NonNullList<ItemStack> items = NonNullList.m_122780_(DEFAULT_CONTAINER_SIZE, ItemStack.f_41583_);

    public LootBagEntity(EntityType<? extends LootBagEntity> type, Level level) {
        super(type, level);
        // Lifetime starts when the bag is created.
        this.setRemainingTicks(getConfiguredLifetimeTicks());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Builds a box 0.25 wide and deep, centred on the m_20185_ and m_20189_ coordinates and rising
     * 0.35625 from m_20186_; at x = 10.5 it spans 10.375 to 10.625.
     */
    @Override
    protected @NotNull AABB m_142242_() {
        double halfWidth = HITBOX_WIDTH / 2.0D;
        double halfDepth = HITBOX_DEPTH / 2.0D;
        return new AABB(
                this.m_20185_() - halfWidth,
                this.m_20186_(),
                this.m_20189_() - halfDepth,
                this.m_20185_() + halfWidth,
                this.m_20186_() + HITBOX_HEIGHT,
                this.m_20189_() + halfDepth
        );
    }

    /**
     * Shortcut with no overflow; List.of() is empty, so the main overload skips its clear call for
     * it.
     */
    public static void spawnFromContainer(Level level, BlockPos pos, Direction facing, Container container) {
        spawnFromContainer(level, pos, facing, container, List.of());
    }

    /**
     * Does nothing when the level's f_46443_ is set or when neither the container nor the overflow
     * list holds a non-empty stack, so no empty bag is spawned. The slot count is the container
     * size plus the overflow count: a 27-slot container with 2 overflow stacks gives 29 slots,
     * with the overflow in slots 27 and 28.
     */
    public static void spawnFromContainer(Level level, BlockPos pos, Direction facing, Container container, List<ItemStack> overflowItems) {
        if (level.f_46443_ || isEmpty(container, overflowItems)) {
            return;
        }

        LootBagEntity lootBag = new LootBagEntity(AddonEntityTypes.LOOT_BAG.get(), level);
        // The facing's m_122435_ value serves as the yaw for the position call and for all four
        // rotation fields set below.
        float yaw = facing.m_122435_();
        // Centre the bag on the source block.
        lootBag.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yaw, 0.0F);
        lootBag.m_20242_(true);
        lootBag.m_20334_(0.0D, 0.0D, 0.0D);
        lootBag.f_20883_ = yaw;
        lootBag.f_20884_ = yaw;
        lootBag.f_20885_ = yaw;
        lootBag.f_20886_ = yaw;

        // The size is set before copying so that copyFrom and the overflow loop find room for
        // every stack.
        lootBag.setContainerSize(container.m_6643_() + overflowItems.size());
        lootBag.copyFrom(container);
        for (int i = 0; i < overflowItems.size(); i++) {
            lootBag.m_6836_(container.m_6643_() + i, overflowItems.get(i).m_41777_());
        }

        // The source container and the overflow list are emptied only when m_7967_ reports that
        // the bag was added, so a refused spawn leaves the items where they were.
        if (level.m_7967_(lootBag)) {
            container.m_6211_();
            // This guard matters because List.of(), as passed by the short overload, throws on
            // clear even when empty.
            if (!overflowItems.isEmpty()) {
                overflowItems.clear();
            }
        }
    }

    /**
     * Returns false at the first non-empty container slot; the overflow list decides the result
     * only when all slots are empty, and an empty list counts as empty.
     */
    private static boolean isEmpty(Container container, List<ItemStack> overflowItems) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (!container.m_8020_(i).m_41619_()) {
                return false;
            }
        }
        return overflowItems.stream().allMatch(ItemStack::m_41619_);
    }

    /**
     * Copies slot by slot up to the smaller of the two sizes, so extra source slots are ignored
     * and extra bag slots keep what they held.
     */
    private void copyFrom(Container container) {
        for (int i = 0; i < Math.min(this.m_6643_(), container.m_6643_()); i++) {
            this.m_6836_(i, container.m_8020_(i).m_41777_());
        }
    }

    /**
     * With f_46443_ false, the bag is discarded as soon as its slots are empty or its count is at
     * zero; otherwise the count drops by one. A count of 3 goes 2, 1, 0, and the bag is discarded
     * on the fourth call.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!f_19853_.f_46443_) {
            if (m_7983_()) {
                this.m_142687_(RemovalReason.DISCARDED);
                return;
            }

            int remainingTicks = getRemainingTicks();
            if (remainingTicks <= 0) {
                this.m_142687_(RemovalReason.DISCARDED);
                return;
            }
            this.setRemainingTicks(remainingTicks - 1);
        }

        // The motion handling runs whatever f_46443_ is. A bag with f_19861_ set, no upward motion
        // and an m_165925_ value below 1.0E-6 has its motion zeroed and skips the move.
        Vec3 motion = this.m_20184_();
        if (this.f_19861_ && motion.f_82480_ <= 0.0D && motion.m_165925_() < 1.0E-6D) {
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        // Otherwise, unless m_20068_ is true, 0.04 is taken off vertical motion, the bag moves,
        // and the motion is scaled. From rest in the air, y becomes -0.04 and then -0.0392 after
        // the 0.98 factor; horizontal motion keeps 0.7 of itself per call when f_19861_ is set and
        // 0.98 otherwise.
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        double friction = this.f_19861_ ? 0.7D : 0.98D;
        this.m_20256_(this.m_20184_().m_82542_(friction, 0.98D, friction));
    }

    /**
     * Registers REMAINING_TICKS with the configured lifetime as its starting value; the
     * constructor sets the same value again afterward.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(REMAINING_TICKS, getConfiguredLifetimeTicks());
    }

    /**
     * Writes the slot count, the item stacks and the remaining ticks under keys that m_7378_ reads
     * back.
     */
    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("containerSize", this.containerSize);
        ContainerHelper.m_18973_(tag, this.items);
        tag.m_128405_("remainingTicks", this.getRemainingTicks());
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        // The list is resized before ContainerHelper fills it, so a saved bag with more than 27
        // slots has room for all its stacks; a missing containerSize falls back to 27.
        this.setContainerSize(tag.m_128441_("containerSize") ? tag.m_128451_("containerSize") : DEFAULT_CONTAINER_SIZE);
        ContainerHelper.m_18980_(tag, this.items);
        // Without a saved remainingTicks, the bag keeps the configured lifetime it got at
        // construction and so restarts the full countdown.
        if (tag.m_128441_("remainingTicks")) {
            this.setRemainingTicks(tag.m_128451_("remainingTicks"));
        }
    }

    @Override
    public @NotNull Packet<?> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6673_(@NotNull DamageSource source) {
        return true;
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Overridden with an empty body, so calls with any x, y, z do nothing to the bag.
     */
    @Override
    public void m_5997_(double x, double y, double z) {
    }

    /**
     * No equipment is reported or stored: m_6168_ is empty, m_6844_ gives the empty stack for
     * every slot, and m_8061_ discards what it is given.
     */
    @Override
    public @NotNull Iterable<ItemStack> m_6168_() {
        return Collections.emptyList();
    }

    @Override
    public @NotNull ItemStack m_6844_(@NotNull EquipmentSlot slot) {
        return ItemStack.f_41583_;
    }

    @Override
    public void m_8061_(@NotNull EquipmentSlot slot, @NotNull ItemStack stack) {
    }

    @Override
    public @NotNull HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Only a ServerPlayer gets a menu opened; the result passed back depends only on the level's
     * f_46443_ flag.
     */
    @Override
    public @NotNull InteractionResult m_6096_(@NotNull Player player, @NotNull InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Send the entity id and slot count for the client-side menu.
            NetworkHooks.openGui(serverPlayer, this, buffer -> {
                buffer.writeInt(this.m_142049_());
                buffer.writeInt(this.m_6643_());
            });
        }
        return InteractionResult.m_19078_(this.f_19853_.f_46443_);
    }

    @Override
    public int m_6643_() {
        return this.containerSize;
    }

    /**
     * Reuses the static isEmpty with no overflow, so the bag counts as empty only when every one
     * of its containerSize slots holds an empty stack; m_8119_ discards it in that case.
     */
    @Override
    public boolean m_7983_() {
        return isEmpty(this, List.of());
    }

    @Override
    public @NotNull ItemStack m_8020_(int slot) {
        return this.items.get(slot);
    }

    /**
     * Takes up to amount from the slot through ContainerHelper; the m_6596_ call that follows does
     * nothing here.
     */
    @Override
    public @NotNull ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = ContainerHelper.m_18969_(this.items, slot, amount);
        if (!stack.m_41619_()) {
            this.m_6596_();
        }
        return stack;
    }

    @Override
    public @NotNull ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(this.items, slot);
    }

    /**
     * The stack is stored first and then shrunk in place to m_6893_, so the stored object is the
     * one that gets clamped: a 100-count stack with a limit of 64 ends at 64.
     */
    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        this.items.set(slot, stack);
        if (stack.m_41613_() > this.m_6893_()) {
            stack.m_41764_(this.m_6893_());
        }
        this.m_6596_();
    }

    @Override
    public void m_6596_() {
        // No block entity to mark dirty; items are saved with the entity.
    }

    /**
     * An open menu stays valid only while m_6084_ is true and m_20280_ to the player is at most
     * 64.
     */
    @Override
    public boolean m_6542_(@NotNull Player player) {
        return this.m_6084_() && player.m_20280_(this) <= 64.0D;
    }

    /**
     * Keeps the slot count and replaces every stack with the empty one.
     */
    @Override
    public void m_6211_() {
        Collections.fill(this.items, ItemStack.f_41583_);
    }

    /**
     * The title is the translated loot bag name followed by the time left; it is built once as
     * fixed text and does not change on its own afterward.
     */
    @Override
    public @NotNull Component m_5446_() {
        return new TextComponent(new TranslatableComponent("container.tcdeuaddons.loot_bag").getString() + " - " + this.getRemainingTimeText());
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, @NotNull Inventory inventory, @NotNull Player player) {
        return new LootBagMenu(id, inventory, this);
    }

    @Override
    public void registerControllers(AnimationData data) {
    }

    @Override
    public AnimationFactory getFactory() {
        return this.factory;
    }

    private int getRemainingTicks() {
        return this.f_19804_.m_135370_(REMAINING_TICKS);
    }

    /**
     * Clamps negatives to 0, so neither the countdown nor a rescale can leave the count below
     * zero.
     */
    private void setRemainingTicks(int remainingTicks) {
        this.f_19804_.m_135381_(REMAINING_TICKS, Math.max(0, remainingTicks));
    }

    /** Keeps the bag's remaining lifetime fraction when the configured lifetime changes. */
    public void rescaleConfiguredLifetime(long previousLifetimeMillis, long updatedLifetimeMillis) {
        // Skipped when f_46443_ is set and for bags already at zero, which m_8119_ will discard.
        if (f_19853_.f_46443_ || getRemainingTicks() <= 0) {
            return;
        }

        // Milliseconds become ticks by rounding up to whole 50 ms steps, with a floor of 1: 1 ms
        // gives 1, 60000 ms gives 1200, and 0 ms gives 1 instead of a zero divisor.
        long previousLifetimeTicks = Math.max(1L, (previousLifetimeMillis + 49L) / 50L);
        long updatedLifetimeTicks = Math.max(1L, (updatedLifetimeMillis + 49L) / 50L);
        // The fraction left is capped at 1 and the new count is at least 1: 9000 of 36000 ticks
        // left (0.25) under a new 72000-tick lifetime becomes 18000.
        double remainingRatio = Math.min(1.0D, getRemainingTicks() / (double) previousLifetimeTicks);
        setRemainingTicks((int) Math.max(1L, Math.round(updatedLifetimeTicks * remainingRatio)));
    }

    private String getRemainingTimeText() {
        // Whole seconds come from integer division and are shown as minutes and zero-padded
        // seconds, so 125 seconds gives 2:05.
        int remainingSeconds = getRemainingTicks() / TimeUtil.TICKS_PER_SECOND;
        return "%d:%02d".formatted(remainingSeconds / 60, remainingSeconds % 60);
    }

    /**
     * Read from the config at each call, so bags created after a config change start with the new
     * length.
     */
    private static int getConfiguredLifetimeTicks() {
        return RaidServerConfig.LOOT_BAG_LIFETIME_MINUTES.get() * TICKS_PER_MINUTE;
    }

    /**
     * Raises sizes below 1 to 1 and rebuilds items at the new size, carrying stacks over up to the
     * smaller size: growing from 27 to 29 keeps all 27 and adds two empty slots, while shrinking
     * drops the stacks past the new end.
     */
    private void setContainerSize(int containerSize) {
        this.containerSize = Math.max(1, containerSize);
        NonNullList<ItemStack> oldItems = this.items;
        this.items = NonNullList.m_122780_(this.containerSize, ItemStack.f_41583_);
        for (int i = 0; i < Math.min(oldItems.size(), this.items.size()); i++) {
            this.items.set(i, oldItems.get(i));
        }
    }
}
