/*
 * Spawns a 54-slot container entity that descends by 0.0025 per call, settles when it lands, and
 * fills its slots from a loot table the first time m_7208_ runs for a player without m_5833_.
 * m_7208_ generates the loot, links the container to this entity so its validity check works, and
 * returns a menu whose slots refuse insertion. The entity expires on wall-clock time 15 minutes
 * after its deadline is set; on expiry the container is cleared before removal. Other removals
 * whose reason passes m_146965_ scatter the remaining contents. Saving keeps either the pending
 * loot table and seed or the items, never both.
 */
package com.lorvolia.mod.world.entity;

import com.lorvolia.mod.config.Configuration;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class SupplyDropEntity extends Entity implements MenuProvider {

    /** The drop expires after 15 real-world minutes. */
    private static final long DESPAWN_DELAY_MILLIS = 900000L;

    /**
     * Replaced wholesale when items are loaded from a tag; the replacement has no owner until
     * m_7208_ sets one.
     */
    private SimpleContainer container = new SupplyDropContainer(54);

    /**
     * Wall-clock deadline in milliseconds; -1 means unset, and the next m_8119_ call with f_46443_
     * false replaces it with now plus the delay.
     */
    private long expireTime = -1L;
    /**
     * Set on landing and saved, so a reloaded drop stays pinned in place.
     */
    private boolean dropActive;
    @Nullable
    private ResourceLocation lootTable;
    private long lootTableSeed;

    public SupplyDropEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Also copies x, y, z into f_19854_, f_19855_ and f_19856_ so they start equal to the
     * position, zeroes motion, and starts the deadline at construction.
     */
    public SupplyDropEntity(Level level, ResourceLocation lootTable, long lootTableSeed, double x, double y, double z) {
        this(AddonEntityTypes.SUPPLY_DROP.get(), level);
        this.lootTable = lootTable;
        this.lootTableSeed = lootTableSeed;
        this.m_6034_(x, y, z);
        this.m_20256_(Vec3.f_82478_);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.expireTime = System.currentTimeMillis() + DESPAWN_DELAY_MILLIS;
    }

    public boolean isDropActive() {
        return dropActive;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!f_19853_.f_46443_) {
            // The deadline uses System.currentTimeMillis, so time while the world isn't running
            // still counts; a -1 from the type-only constructor or from a tag without ExpireTime
            // gets a full fresh delay here.
            if (expireTime < 1_000_000_000_000L) { // not a valid wall-clock timestamp (1e12)
                expireTime = System.currentTimeMillis() + DESPAWN_DELAY_MILLIS;
            } else if (System.currentTimeMillis() >= expireTime) {
                this.container.m_6211_();
                m_142687_(RemovalReason.DISCARDED);
                return;
            }
        }

        // A landed drop can't drift or rise: horizontal motion is dropped and vertical motion is
        // capped at 0.
        if (this.dropActive) {
            Vec3 v = this.m_20184_();
            this.m_20334_(0.0, Math.min(v.f_82480_, 0.0), 0.0);
        }

        // Landing, meaning f_19861_ is set with no upward motion, latches dropActive and zeroes
        // motion.
        if (this.f_19861_ && this.m_20184_().f_82480_ <= 0.0) {
            this.dropActive = true;
            this.m_20256_(Vec3.f_82478_);
        }

        // Unless m_20068_ is true, vertical motion loses 0.0025 per call with no drag, so from
        // rest it reaches -0.025 after 10 calls.
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0, -0.0025, 0.0));
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
    }

    @Override
    public void m_142687_(RemovalReason removalReason) {
        // Contents are dropped at the entity only when f_46443_ is false and the reason's
        // m_146965_ is true, and this happens before the base removal runs.
        if (!f_19853_.f_46443_ && removalReason.m_146965_()) {
            Containers.m_18998_(f_19853_, this, this.container);
        }
        super.m_142687_(removalReason);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Tag type ids: 4 = long, 1 = byte, 8 = string.
        this.expireTime = tag.m_128425_("ExpireTime", 4) ? tag.m_128454_("ExpireTime") : -1L;
        if (tag.m_128425_("DropActive", 1)) {
            this.dropActive = tag.m_128471_("DropActive");
        }

        // A saved loot table means no items were saved, so the fresh 54-slot container is kept.
        // Otherwise the stacks are read into a list of the current size and wrapped in a new
        // SupplyDropContainer.
        if (tag.m_128425_("lootTable", 8)) {
            this.lootTable = new ResourceLocation(tag.m_128461_("lootTable"));
            this.lootTableSeed = tag.m_128454_("lootTableSeed");
        } else {
            NonNullList<ItemStack> items = NonNullList.m_122780_(this.container.m_6643_(), ItemStack.f_41583_);
            ContainerHelper.m_18980_(tag, items);
            this.container = new SupplyDropContainer(items.toArray(new ItemStack[0]));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128356_("ExpireTime", this.expireTime);
        tag.m_128379_("DropActive", this.dropActive);
        // Only one of the two is written: a drop saved before anyone opened it regenerates its
        // loot from the table and seed on load. A zero seed is not written.
        if (this.lootTable != null) {
            tag.m_128359_("lootTable", this.lootTable.toString());
            if (this.lootTableSeed != 0L) {
                tag.m_128356_("lootTableSeed", this.lootTableSeed);
            }
        } else {
            NonNullList<ItemStack> items = NonNullList.m_122780_(this.container.m_6643_(), ItemStack.f_41583_);
            for (int i = 0; i < this.container.m_6643_(); ++i) {
                items.set(i, this.container.m_8020_(i));
            }
            ContainerHelper.m_18973_(tag, items);
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public Packet<?> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    /**
     * Asks the player to open this entity's menu, which leads to m_7208_, and answers PASS either
     * way.
     */
    @Override
    public InteractionResult m_7111_(Player player, Vec3 location, InteractionHand hand) {
        player.m_5893_(this);
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    private void unpackLootTable(ServerPlayer player) {
        if (this.lootTable == null) {
            return;
        }

        // lootTable is nulled before filling so that no later menu regenerates the loot; the
        // criteria trigger fires for the opening player.
        LootTable lootTable = this.f_19853_.m_142572_().m_129898_().m_79217_(this.lootTable);
        CriteriaTriggers.f_10563_.m_54597_(player, this.lootTable);
        this.lootTable = null;

        // The context carries the entity's position, the stored seed, this entity, the player's
        // m_36336_ value and the player.
        LootContext.Builder builder = new LootContext.Builder(player.m_183503_())
                .m_78972_(LootContextParams.f_81460_, this.m_20182_()).m_78965_(this.lootTableSeed)
                .m_78972_(LootContextParams.f_81455_, this).m_78963_(player.m_36336_())
                .m_78972_(LootContextParams.f_81458_, player);
        LootContext context = builder.m_78975_(LootContextParamSets.f_81411_);
        int multiplier = Configuration.SERVER_CONFIG.supplyDropLootMultiplier.get();
        // Each pass adds another fill from the table into the same container: a multiplier of 3
        // fills three times, and 0 or less adds nothing.
        for (int i = 0; i < multiplier; i++) {
            lootTable.m_79123_(this.container, context);
        }
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // A player for which m_5833_ is true gets no menu while loot is pending, so such a player
        // can't trigger generation; once the slots are filled, the same player gets a menu.
        if (this.lootTable != null && player.m_5833_()) {
            return null;
        }

        // The cast requires a ServerPlayer. The owner is set on each open because a container
        // rebuilt from a tag starts with none, and m_6542_ rejects every player while the owner is
        // null.
        unpackLootTable((ServerPlayer) player);
        ((SupplyDropContainer) this.container).owner = this;
        return new SupplyDropMenu(id, inventory, this.container);
    }

    /**
     * Six-row chest menu laid over the 54-slot container.
     */
    public static final class SupplyDropMenu extends ChestMenu {

        private SupplyDropMenu(int id, Inventory inventory, SimpleContainer container) {
            super(MenuType.f_39962_, id, inventory, container, 6);
            // Replaces entries 0 to size-1 with slots at the same grid position whose m_5857_ is
            // false; slot 10 sits at column 1, row 1, so x is 26 and y is 36.
            for (int slot = 0; slot < container.m_6643_(); ++slot) {
                int x = 8 + slot % 9 * 18;
                int y = 18 + slot / 9 * 18;
                this.f_38839_.set(slot, new Slot(container, slot, x, y) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Refuses placement through m_7013_ for every slot and ties menu validity to the owning
     * entity.
     */
    private static final class SupplyDropContainer extends SimpleContainer {

        @Nullable
        private Entity owner;

        private SupplyDropContainer(int containerSize) {
            super(containerSize);
        }

        private SupplyDropContainer(ItemStack... items) {
            super(items);
        }

        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_6542_(Player player) {
            // Valid only with an owner set, that owner passing m_6084_, and the player within 64
            // by m_20280_.
            return this.owner != null && this.owner.m_6084_() && player.m_20280_(this.owner) <= 64.0;
        }
    }
}
