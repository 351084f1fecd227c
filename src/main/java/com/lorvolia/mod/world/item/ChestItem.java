package com.lorvolia.mod.world.item;

import com.lorvolia.mod.client.renderer.ChestItemStackRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.IItemRenderProperties;

/**
 * Item of the mod chest. The chest is drawn by its block entity renderer, so the item is drawn the
 * same way, through ChestItemStackRenderer.
 */
public class ChestItem extends BlockItem {

    public ChestItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IItemRenderProperties> consumer) {
        consumer.accept(new IItemRenderProperties() {
            // Created on first use, once the client's renderers exist.
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getItemStackRenderer() {
                if (this.renderer == null) {
                    this.renderer = new ChestItemStackRenderer();
                }
                return this.renderer;
            }
        });
    }
}
