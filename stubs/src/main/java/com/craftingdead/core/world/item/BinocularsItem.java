// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Binoculars, used like a spyglass: a right click starts using them, and they stay in use while the key is held. */
public class BinocularsItem extends Item {
    public BinocularsItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }
}
