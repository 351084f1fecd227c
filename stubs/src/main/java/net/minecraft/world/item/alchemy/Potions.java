// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.alchemy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Potions {
    private static final Map<String, Potion> BY_NAME = new ConcurrentHashMap<>();

    public static final Potion EMPTY = register(new Potion("empty", 0xF800F8));
    public static final Potion f_43605_ = register(new Potion("invisibility", 0x7F8392));

    private static Potion register(Potion potion) {
        BY_NAME.put(potion.getName(), potion);
        return potion;
    }

    public static Potion byName(String name) {
        return BY_NAME.getOrDefault(name, EMPTY);
    }
}
