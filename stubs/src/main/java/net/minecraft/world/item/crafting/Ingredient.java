// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What a recipe slot accepts: any of a list of item stacks or item tags. */
public class Ingredient implements Predicate<ItemStack> {
    private final List<Value> values;

    protected Ingredient(Stream<? extends Value> values) {
        this.values = new ArrayList<>(values.toList());
    }

    public static Ingredient m_43938_(Stream<? extends Value> values) {
        return new Ingredient(values);
    }

    public static Ingredient of(ItemStack... stacks) {
        // Empty stacks stay in the value list here, while the game filters them out before
        // building the ingredient.
        return new Ingredient(Stream.of(stacks).map(ItemValue::new));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        // With no values this gives false even for an empty stack, unlike the game, where an empty
        // ingredient matches an empty stack.
        for (Value value : this.values) {
            if (value.matches(stack)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return this.values.isEmpty();
    }

    public interface Value {
        boolean matches(ItemStack stack);

        Collection<ItemStack> getItems();
    }

    public static class ItemValue implements Value {
        private final ItemStack item;

        public ItemValue(ItemStack item) {
            this.item = item;
        }

        @Override
        public boolean matches(ItemStack stack) {
            return !stack.m_41619_() && stack.m_41720_() == this.item.m_41720_();
        }

        @Override
        public Collection<ItemStack> getItems() {
            return List.of(this.item);
        }
    }

    public static class TagValue implements Value {
        private final TagKey<Item> tag;

        public TagValue(TagKey<Item> tag) {
            this.tag = tag;
        }

        @Override
        public boolean matches(ItemStack stack) {
            return !stack.m_41619_() && stack.m_204117_(this.tag);
        }

        @Override
        public Collection<ItemStack> getItems() {
            List<ItemStack> items = new ArrayList<>();
            for (Object member : this.tag.members()) {
                if (member instanceof Item item) {
                    items.add(new ItemStack(item));
                }
            }
            return items;
        }
    }
}
