// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.event;

import javax.annotation.Nullable;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Posted when a performer handcuffs (or hits, with an amount) a target; the living entity of the event is the
 * target's. Cancelling it stops the handcuffing.
 */
@Cancelable
public class HandcuffPlayerEvent extends LivingEvent {
    private final LivingExtension<?, ?> performer;
    private final LivingExtension<?, ?> target;
    @Nullable
    private final DamageSource source;
    private final float amount;

    public HandcuffPlayerEvent(LivingExtension<?, ?> performer, LivingExtension<?, ?> target) {
        this(performer, target, null, 0.0F);
    }

    public HandcuffPlayerEvent(LivingExtension<?, ?> performer, LivingExtension<?, ?> target,
            @Nullable DamageSource source, float amount) {
        super(target.entity());
        this.performer = performer;
        this.target = target;
        this.source = source;
        this.amount = amount;
    }

    public LivingExtension<?, ?> getPerformer() {
        return this.performer;
    }

    public LivingExtension<?, ?> getTarget() {
        return this.target;
    }

    @Nullable
    public DamageSource getSource() {
        return this.source;
    }

    public float getAmount() {
        return this.amount;
    }
}
