// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    /** chest */
    public static final LootContextParamSet f_81411_ = new LootContextParamSet("chest");
}
