// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Advancement trigger for generated container loot; advancements are not tracked here, so it does nothing. */
public class PlayerGeneratesContainerLootTrigger {
    public void m_54597_(ServerPlayer player, ResourceLocation lootTable) {
    }
}
