// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A count of one item with an optional tag. As in the game, the damage ("Damage"), the custom name
 * ("display"/"Name", as component JSON) and the hidden tooltip parts ("HideFlags") live in the tag.
 */
public final class ItemStack extends CapabilityProvider<ItemStack> {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private static final String TAG_DAMAGE = "Damage";
    private static final String TAG_DISPLAY = "display";
    private static final String TAG_NAME = "Name";
    private static final String TAG_HIDE_FLAGS = "HideFlags";

    private final Item item;
    private int count;
    private CompoundTag tag;
    private boolean capabilitiesGathered;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        super(ItemStack.class);
        this.item = Item.byItemLike(item);
        this.count = count;
        if (this.item != null && this.item.getMaxDamage() > 0) {
            this.setDamageValue(0);
        }
    }

    /** Registry id of an item as a string ("minecraft:air" for none). */
    static String idOf(Item item) {
        if (item == null) {
            return "minecraft:air";
        }
        String vanilla = Items.nameOf(item);
        if (vanilla != null) {
            return vanilla;
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key != null ? key.toString() : "unknown:" + Integer.toHexString(System.identityHashCode(item));
    }

    static Item byId(String id) {
        Item vanilla = Items.byName(id);
        if (vanilla != null) {
            return vanilla;
        }
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        return item != null ? item : Items.f_41852_;
    }

    /** Writes this stack into the compound: id, Count and (when set) tag. */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", idOf(this.m_41720_()));
        out.m_128344_("Count", (byte) this.m_41613_());
        if (this.tag != null) {
            out.m_128365_("tag", this.tag.m_6426_());
        }
        return out;
    }

    /** Reads a stack written by {@link #m_41739_}; an unknown id gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = byId(in.m_128461_("id"));
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) {
            stack.tag = in.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    /** Capabilities: the item's own provider (initCapabilities) first, then those attached by events; none when empty. */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (this.m_41619_()) {
            return LazyOptional.empty();
        }
        if (!this.capabilitiesGathered) {
            this.capabilitiesGathered = true;
            this.gatherCapabilities(this.item.initCapabilities(this, null));
        }
        return super.getCapability(capability, side);
    }

    public boolean m_41619_() {
        return this == f_41583_ || this.item == null || this.item == Items.f_41852_ || this.count <= 0;
    }

    public Item m_41720_() {
        return this.m_41619_() ? Items.f_41852_ : this.item;
    }

    public boolean m_150930_(Item item) {
        return this.m_41720_() == item;
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return tag != null && tag.contains(this.m_41720_());
    }

    public int m_41613_() {
        return this.m_41619_() ? 0 : this.count;
    }

    public void m_41764_(int count) {
        if (this == f_41583_) {
            return;
        }
        this.count = count;
    }

    public void m_41769_(int amount) {
        this.m_41764_(this.count + amount);
    }

    public void m_41774_(int amount) {
        this.m_41769_(-amount);
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, this.m_41613_());
        ItemStack split = this.m_41777_();
        split.m_41764_(taken);
        this.m_41774_(taken);
        return split;
    }

    public ItemStack m_41777_() {
        if (this.m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        if (this.tag != null) {
            copy.tag = this.tag.m_6426_();
        }
        return copy;
    }

    public int m_41741_() {
        return this.m_41720_().m_41459_();
    }

    public boolean m_41753_() {
        return this.m_41741_() > 1 && (!this.m_41763_() || this.m_41773_() == 0);
    }

    public boolean m_41763_() {
        return !this.m_41619_() && this.item.getMaxDamage() > 0
                && (this.tag == null || !this.tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() {
        return this.tag == null ? 0 : this.tag.m_128451_(TAG_DAMAGE);
    }

    public void setDamageValue(int damage) {
        this.m_41784_().m_128405_(TAG_DAMAGE, Math.max(0, damage));
    }

    public int m_41776_() {
        return this.m_41720_().getMaxDamage();
    }

    /** Damages the stack; when it breaks, calls onBroken and removes one item. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // No client-side, creative-player or Unbreaking checks here; Minecraft damages only on the
        // server, never for creative players, and lets Unbreaking cancel points.
        if (!this.m_41763_() || amount <= 0) {
            return;
        }
        int damage = this.m_41773_() + amount;
        this.setDamageValue(damage);
        if (damage >= this.m_41776_()) {
            if (onBroken != null) {
                onBroken.accept(entity);
            }
            this.m_41774_(1);
            this.setDamageValue(0);
        }
    }

    public CompoundTag m_41783_() {
        return this.tag;
    }

    public CompoundTag m_41784_() {
        if (this.tag == null) {
            this.tag = new CompoundTag();
        }
        return this.tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public Component m_41786_() {
        if (this.m_41788_()) {
            // A name that fails to parse stays in the tag here; Minecraft removes it.
            try {
                Component name = Component.Serializer.m_130701_(this.tag.m_128469_(TAG_DISPLAY).m_128461_(TAG_NAME));
                if (name != null) {
                    return name;
                }
            } catch (RuntimeException ignored) {
                // falls back to the item's name
            }
        }
        return Items.nameComponent(this.m_41720_());
    }

    public boolean m_41788_() {
        return this.tag != null && this.tag.m_128425_(TAG_DISPLAY, 10)
                && this.tag.m_128469_(TAG_DISPLAY).m_128425_(TAG_NAME, 8);
    }

    public ItemStack m_41714_(Component name) {
        CompoundTag display = this.m_41784_().m_128469_(TAG_DISPLAY);
        if (name == null) {
            display.m_128473_(TAG_NAME);
        } else {
            display.m_128359_(TAG_NAME, Component.Serializer.m_130703_(name));
        }
        this.tag.m_128365_(TAG_DISPLAY, display);
        return this;
    }

    public void m_41654_(TooltipPart part) {
        CompoundTag tag = this.m_41784_();
        tag.m_128405_(TAG_HIDE_FLAGS, tag.m_128451_(TAG_HIDE_FLAGS) | part.getMask());
    }

    public int getHideFlags() {
        return this.tag == null ? 0 : this.tag.m_128451_(TAG_HIDE_FLAGS);
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // Always empty in this stub; Minecraft gives the item's default modifiers for the slot, or
        // those stored in the tag.
        return ImmutableMultimap.of();
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        if (a.m_41619_() || b.m_41619_()) {
            return false;
        }
        return a.count == b.count && m_150942_(a, b);
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        // Shows the full namespaced id; Minecraft prints the item, which gives only the registry
        // path.
        return this.m_41613_() + " " + idOf(this.m_41720_());
    }

    public enum TooltipPart {
        ENCHANTMENTS,
        MODIFIERS,
        UNBREAKABLE,
        CAN_DESTROY,
        CAN_PLACE,
        ADDITIONAL,
        DYE;

        private final int mask = 1 << this.ordinal();

        public int getMask() {
            return this.mask;
        }
    }
}
