// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action.item;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An action done with the item in one hand over the type's duration. tick() reports completion once the item has
 * been used for the whole duration; a completed stop (server side) damages or consumes the item, gives the result
 * item and plays the finish sound, as the type says.
 */
public abstract class ItemAction implements Action {
    private final InteractionHand hand;
    private int ticksUsingItem;

    protected ItemAction(InteractionHand hand) {
        this.hand = hand;
    }

    @Override
    public abstract ItemActionType<?> type();

    @Override
    public abstract LivingExtension<?, ?> performer();

    public InteractionHand getHand() {
        return this.hand;
    }

    public ItemStack getItemStack() {
        return this.performer().entity().m_21120_(this.hand);
    }

    public int getTicksUsingItem() {
        return this.ticksUsingItem;
    }

    @Override
    public boolean start(boolean simulate) {
        if (!this.type().getHeldItemPredicate().test(this.getItemStack())) {
            return false;
        }
        if (!simulate) {
            this.ticksUsingItem = 0;
            this.performer().entity().m_6672_(this.hand);
        }
        return true;
    }

    @Override
    public boolean tick() {
        this.ticksUsingItem++;
        return this.ticksUsingItem >= this.type().getTotalDurationTicks();
    }

    @Override
    public float getProgress(float partialTicks) {
        int duration = this.type().getTotalDurationTicks();
        return duration <= 0 ? 1.0F : Math.min(1.0F, (this.ticksUsingItem + partialTicks) / duration);
    }

    @Override
    public void stop(StopReason reason) {
        if (!reason.isCompleted() || this.performer().level().m_5776_()) {
            return;
        }
        ItemActionType<?> type = this.type();
        LivingEntity entity = this.performer().entity();
        ItemStack itemStack = this.getItemStack();
        boolean creative = entity instanceof Player player && player.m_150110_().f_35937_;
        if (type.getUsageDamage() > 0 && itemStack.m_41763_()) {
            itemStack.m_41622_(type.getUsageDamage(), entity, e -> e.m_21190_(this.hand));
        }
        if (type.isConsumeItem() && (!creative || type.isConsumeItemInCreative())) {
            itemStack.m_41774_(1);
        }
        type.getResultItem().ifPresent(item -> {
            ItemStack result = new ItemStack(item);
            if (entity instanceof Player player && !player.m_150109_().m_36054_(result)) {
                player.m_36176_(result, false);
            }
        });
        type.getFinishSound().ifPresent(sound -> entity.m_5496_(sound, type.getFinishSoundVolume(), type.getFinishSoundPitch()));
    }
}
