// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

/** Something a living extension performs over some ticks (started, ticked, then stopped). */
public interface Action {
    ActionType<?> type();

    LivingExtension<?, ?> performer();

    /** Returns false when the action may not start; simulate only checks. */
    boolean start(boolean simulate);

    /** Returns true once the action has finished (the performer then stops it as COMPLETED). */
    boolean tick();

    void stop(StopReason reason);

    default float getProgress(float partialTicks) {
        return 0.0F;
    }

    default ActionObserver createPerformerObserver() {
        return ActionObserver.create(this, ProgressBar.create(this.type(), null, this::getProgress));
    }

    enum StopReason {
        COMPLETED,
        CANCELLED,
        PACKET;

        public boolean isCompleted() {
            return this == COMPLETED;
        }
    }
}
