// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player: a game profile (name and id), an inventory with real item lists, abilities, food, experience and the
 * open menu. Messages sent to a player are printed on stdout as "[NAME] text".
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(net.minecraft.world.entity.EntityType.PLAYER, level);
        this.gameProfile = profile;
        if (profile != null && profile.getId() != null) {
            m_20084_(profile.getId());
        }
        this.f_36095_ = new InventoryMenu(inventory, level == null || !level.f_46443_, this);
        this.f_36096_ = this.f_36095_;
        if (pos != null) {
            m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
        }
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return f_36097_;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /**
     * Always false here, whatever the abilities hold; Minecraft's server player reads its game
     * mode.
     */
    public boolean m_7500_() {
        return false;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    public float m_36336_() {
        return 0.0F;
    }

    /**
     * Every model part counts as shown here, while Minecraft reads the parts from the player's
     * synced data.
     */
    public boolean m_36170_(PlayerModelPart part) {
        return true;
    }

    public void m_36321_() {
    }

    public boolean m_150108_() {
        return false;
    }

    /** Counts a statistic: the stand-in keeps no statistics. */
    public void m_36246_(Stat<?> stat) {
    }

    // ---- names and messages ----

    @Override
    public Component m_7755_() {
        return new TextComponent(gameProfile == null ? "Player" : gameProfile.getName());
    }

    @Override
    public Component m_5446_() {
        return m_7755_();
    }

    /** Receives a chat message: printed on stdout with this player's name. */
    @Override
    public void m_6352_(Component message, UUID sender) {
        System.out.println("[" + m_7755_().getString() + "] " + message.getString());
    }

    /** Shows a message on screen or action bar: printed on stdout with this player's name. */
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println("[" + m_7755_().getString() + "] " + message.getString());
    }

    // ---- menus ----

    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void m_6915_() {
        this.f_36096_ = this.f_36095_;
    }

    // ---- items ----

    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        switch (slot) {
            case MAINHAND:
                return inventory.m_36056_();
            case OFFHAND:
                return inventory.f_35976_.get(0);
            case FEET:
                return inventory.f_35975_.get(0);
            case LEGS:
                return inventory.f_35975_.get(1);
            case CHEST:
                return inventory.f_35975_.get(2);
            case HEAD:
                return inventory.f_35975_.get(3);
            default:
                return ItemStack.f_41583_;
        }
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND:
                inventory.f_35974_.set(inventory.f_35977_, stack);
                break;
            case OFFHAND:
                inventory.f_35976_.set(0, stack);
                break;
            case FEET:
                inventory.f_35975_.set(0, stack);
                break;
            case LEGS:
                inventory.f_35975_.set(1, stack);
                break;
            case CHEST:
                inventory.f_35975_.set(2, stack);
                break;
            case HEAD:
                inventory.f_35975_.set(3, stack);
                break;
            default:
                break;
        }
    }

    /**
     * The main arm is fixed to the right here; Minecraft reads it from the player's synced data.
     */
    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** Drops a stack into the level in front of the player; returns the item entity, or null for an empty stack. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        // No throw velocity or pickup delay is set here, so the item lies still below eye height
        // and can be picked up at once; Minecraft throws it forward with a 40-tick pickup delay.
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(f_19853_, m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        if (f_19853_ != null) {
            f_19853_.m_7967_(item);
        }
        return item;
    }

    /** Saves health and effects, then the inventory (slots 0-35, armor 100-103, offhand 150), food and experience. */
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag items = new ListTag();
        saveSlots(items, inventory.f_35974_, 0);
        saveSlots(items, inventory.f_35975_, 100);
        saveSlots(items, inventory.f_35976_, 150);
        tag.m_128365_("Inventory", items);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("foodLevel", f_36097_.m_38702_());
        tag.m_128350_("foodSaturationLevel", f_36097_.m_38722_());
        tag.m_128350_("foodExhaustionLevel", f_36097_.m_150380_());
        CompoundTag abilityTag = new CompoundTag();
        abilityTag.m_128379_("flying", abilities.f_35935_);
        abilityTag.m_128379_("instabuild", abilities.f_35937_);
        tag.m_128365_("abilities", abilityTag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Inventory")) {
            inventory.f_35974_.clear();
            inventory.f_35975_.clear();
            inventory.f_35976_.clear();
            ListTag items = tag.m_128437_("Inventory", 10);
            for (int i = 0; i < items.size(); ++i) {
                CompoundTag itemTag = items.m_128728_(i);
                int slot = itemTag.m_128451_("Slot") & 255;
                ItemStack stack = ItemStack.m_41712_(itemTag);
                if (stack.m_41619_()) {
                    continue;
                }
                if (slot >= 0 && slot < inventory.f_35974_.size()) {
                    inventory.f_35974_.set(slot, stack);
                } else if (slot >= 100 && slot < 100 + inventory.f_35975_.size()) {
                    inventory.f_35975_.set(slot - 100, stack);
                } else if (slot >= 150 && slot < 150 + inventory.f_35976_.size()) {
                    inventory.f_35976_.set(slot - 150, stack);
                }
            }
        }
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
        if (tag.m_128441_("foodLevel")) {
            f_36097_.m_38705_(tag.m_128451_("foodLevel"));
            f_36097_.m_38717_(tag.m_128457_("foodSaturationLevel"));
            f_36097_.m_150378_(tag.m_128457_("foodExhaustionLevel"));
        }
        if (tag.m_128441_("abilities")) {
            CompoundTag abilityTag = tag.m_128469_("abilities");
            abilities.f_35935_ = abilityTag.m_128471_("flying");
            abilities.f_35937_ = abilityTag.m_128471_("instabuild");
        }
    }

    private static void saveSlots(ListTag out, List<ItemStack> stacks, int firstSlot) {
        for (int i = 0; i < stacks.size(); ++i) {
            ItemStack stack = stacks.get(i);
            if (!stack.m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.m_128344_("Slot", (byte) (firstSlot + i));
                out.add(stack.m_41739_(itemTag));
            }
        }
    }

    /**
     * Only item cooldowns advance after the entity tick here; Minecraft's player tick also closes
     * an open menu once it is no longer valid, among much else.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.tick();
    }

    /** findRespawnPositionAndUseSpawnBlock: where a player with this respawn point stands up (here: on top of it). */
    public static java.util.Optional<net.minecraft.world.phys.Vec3> m_36130_(net.minecraft.server.level.ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepEverything) {
        // A position is always returned here; Minecraft checks the block and returns empty when it
        // is no longer a bed or a charged respawn anchor.
        return java.util.Optional.of(new net.minecraft.world.phys.Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5625D, pos.m_123343_() + 0.5D));
    }
}
