// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import java.util.function.Supplier;

import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.PlayerExtension;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** An item whose use on a block starts its item action type's block action. */
public class ActionItem extends Item {
    private final Supplier<? extends ItemActionType<?>> actionType;

    public ActionItem(Supplier<? extends ItemActionType<?>> actionType, Item.Properties properties) {
        super(properties);
        this.actionType = actionType;
    }

    public ItemActionType<?> getActionType() {
        return this.actionType.get();
    }

    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        var performer = PlayerExtension.getOrThrow(player);
        return this.getActionType().createBlockAction(performer, context)
                .map(action -> performer.performAction(action, true) ? InteractionResult.CONSUME : InteractionResult.PASS)
                .orElse(InteractionResult.PASS);
    }
}
