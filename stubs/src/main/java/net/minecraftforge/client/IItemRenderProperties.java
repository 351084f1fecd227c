// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Client render hooks of an item; all do nothing by default. */
public interface IItemRenderProperties {
    default void renderHelmetOverlay(ItemStack stack, Player player, int width, int height, float partialTick) {
    }

    default BlockEntityWithoutLevelRenderer getItemStackRenderer() {
        return null;
    }
}
