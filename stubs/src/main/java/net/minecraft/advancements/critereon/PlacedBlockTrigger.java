// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.advancements.critereon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Advancement trigger for a placed block; advancements are not tracked here, so it does nothing. */
public class PlacedBlockTrigger {
    public void m_59469_(ServerPlayer player, BlockPos pos, ItemStack stack) {
    }
}
