// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Item extends ForgeRegistryEntry<Item> implements ItemLike {
    /** Block (or other ItemLike) to its item, filled by BlockItem. */
    static final Map<Object, Item> BY_BLOCK = new ConcurrentHashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final CreativeModeTab category;
    private final FoodProperties foodProperties;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.category = properties.category;
        this.foodProperties = properties.foodProperties;
    }

    /** The item for an ItemLike: the item itself, or the item registered for a block. */
    public static Item byItemLike(ItemLike like) {
        if (like == null) {
            return null;
        }
        if (like instanceof Item item) {
            return item;
        }
        return BY_BLOCK.get(like);
    }

    public int m_41459_() {
        return this.maxStackSize;
    }

    public int getMaxDamage() {
        return this.maxDamage;
    }

    public boolean canBeDepleted() {
        return this.maxDamage > 0;
    }

    public CreativeModeTab getItemCategory() {
        return this.category;
    }

    public boolean isEdible() {
        return this.foodProperties != null;
    }

    public FoodProperties getFoodProperties() {
        return this.foodProperties;
    }

    public String m_5524_() {
        if (this.descriptionId != null) {
            return this.descriptionId;
        }
        String id = ItemStack.idOf(this);
        String descriptionId = "item." + id.replace(':', '.');
        if (!id.startsWith("unknown:")) {
            this.descriptionId = descriptionId;
        }
        return descriptionId;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always passes the held stack back; Minecraft's use starts eating an edible item the
        // player can eat.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Only removes one item; Minecraft's eating also feeds the player and spares creative
        // players' stacks.
        if (this.isEdible()) {
            stack.m_41774_(1);
        }
        return stack;
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean m_5812_(ItemStack stack) {
        // Always false in this stub; Minecraft shows the glint when the stack is enchanted.
        return false;
    }

    public int m_8105_(ItemStack stack) {
        // Every edible item takes 32 ticks here; Minecraft uses 16 for fast food.
        return this.isEdible() ? 32 : 0;
    }

    public void m_6787_(CreativeModeTab tab, NonNullList<ItemStack> stacks) {
        // An item with no tab still goes into the search tab here; Minecraft lists only items that
        // have a tab there.
        if (tab != null && (tab == this.category || tab == CreativeModeTab.f_40754_)) {
            stacks.add(new ItemStack(this));
        }
    }

    /** The block the player looks at within 5 blocks of the eyes (a miss when there is none). */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluidMode) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(5.0D));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluidMode, player));
    }

    // Forge item hooks
    /** initializeClient: the item's client render hooks; none by default. */
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.IItemRenderProperties> consumer) {
    }

    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
        return null;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        return true;
    }

    @Override
    public String toString() {
        // The full namespaced id; Minecraft gives only the registry key's path.
        return ItemStack.idOf(this);
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        CreativeModeTab category;
        FoodProperties foodProperties;

        public Properties m_41487_(int maxStackSize) {
            if (this.maxDamage > 0) {
                throw new RuntimeException("Unable to have damage AND stack.");
            }
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41489_(FoodProperties foodProperties) {
            this.foodProperties = foodProperties;
            return this;
        }

        public Properties m_41491_(CreativeModeTab tab) {
            this.category = tab;
            return this;
        }

        public Properties m_41503_(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
