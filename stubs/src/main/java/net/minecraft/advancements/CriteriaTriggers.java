// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.PlacedBlockTrigger;
import net.minecraft.advancements.critereon.PlayerGeneratesContainerLootTrigger;

public class CriteriaTriggers {
    public static final PlacedBlockTrigger f_10591_ = new PlacedBlockTrigger();
    public static final PlayerGeneratesContainerLootTrigger f_10563_ = new PlayerGeneratesContainerLootTrigger();
}
