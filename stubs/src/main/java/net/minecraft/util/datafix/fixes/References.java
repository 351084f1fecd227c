// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.util.datafix.fixes;

public class References {
    /** BLOCK_ENTITY */
    public static final String f_16781_ = "block_entity";
}
