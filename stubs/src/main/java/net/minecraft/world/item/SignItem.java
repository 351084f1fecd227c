// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class SignItem extends BlockItem {
    private final Block wallBlock;

    public SignItem(Item.Properties properties, Block standingBlock, Block wallBlock) {
        super(standingBlock, properties);
        this.wallBlock = wallBlock;
        if (wallBlock != null) {
            Item.BY_BLOCK.put(wallBlock, this);
        }
    }

    public Block getWallBlock() {
        return this.wallBlock;
    }
}
