// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.alchemy;

/** A potion kind: its name and the liquid colour. */
public class Potion {
    private final String name;
    private final int color;

    public Potion(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return this.name;
    }

    public int getColor() {
        return this.color;
    }
}
