// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;

/** The few vanilla items the project names. Ids of items not known here are "minecraft:" + field name. */
public class Items {
    private static final Map<Item, String> NAMES = new ConcurrentHashMap<>();

    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41962_ = register("furnace", new Item(new Item.Properties()));
    public static final Item f_42611_ = register("f_42611_", new Item(new Item.Properties()));
    public static final Item f_42736_ = register("potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42778_ = register("lantern", new Item(new Item.Properties()));
    public static final Item f_42781_ = register("campfire", new Item(new Item.Properties()));

    private static Item register(String path, Item item) {
        NAMES.put(item, "minecraft:" + path);
        return item;
    }

    static String nameOf(Item item) {
        return NAMES.get(item);
    }

    static Item byName(String id) {
        for (Map.Entry<Item, String> entry : NAMES.entrySet()) {
            if (entry.getValue().equals(id)) {
                return entry.getKey();
            }
        }
        return null;
    }

    static Component nameComponent(Item item) {
        return new TranslatableComponent(item.m_5524_());
    }
}
