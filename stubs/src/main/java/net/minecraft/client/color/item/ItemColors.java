// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.color.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** The registered item tints. */
public class ItemColors {
    private final Map<ItemLike, ItemColor> colors = new ConcurrentHashMap<>();

    /** register */
    public void m_92689_(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) {
            this.colors.put(item, color);
        }
    }

    /** getColor: -1 when the item (registered as itself or as its block) has no tint */
    public int m_92676_(ItemStack stack, int tintIndex) {
        ItemColor color = null;
        for (Map.Entry<ItemLike, ItemColor> entry : this.colors.entrySet()) {
            if (net.minecraft.world.item.Item.byItemLike(entry.getKey()) == stack.m_41720_()) color = entry.getValue();
        }
        return color == null ? -1 : color.m_92671_(stack, tintIndex);
    }
}
