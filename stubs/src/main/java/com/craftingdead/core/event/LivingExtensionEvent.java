// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.event;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Events about a living extension, posted on MinecraftForge.EVENT_BUS. */
public class LivingExtensionEvent extends Event {
    private final LivingExtension<?, ?> living;

    public LivingExtensionEvent(LivingExtension<?, ?> living) {
        this.living = living;
    }

    public LivingExtension<?, ?> getLiving() {
        return this.living;
    }

    /** Posted once when an entity's extension is created, so that handlers can be registered on it. */
    public static class Load extends LivingExtensionEvent {
        public Load(LivingExtension<?, ?> living) {
            super(living);
        }
    }

    /** Posted before an action is performed; cancelling it refuses the action. */
    @Cancelable
    public static class PerformAction<T extends Action> extends LivingExtensionEvent {
        private final T action;

        public PerformAction(LivingExtension<?, ?> living, T action) {
            super(living);
            this.action = action;
        }

        public T getAction() {
            return this.action;
        }
    }
}
