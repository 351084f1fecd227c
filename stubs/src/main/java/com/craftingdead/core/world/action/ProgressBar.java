// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action;

import java.util.Optional;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.floats.Float2FloatFunction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;

/** A progress bar with a message, an optional sub-message and a progress (0 to 1) per partial tick. */
public interface ProgressBar {
    Component getMessage();

    Optional<Component> getSubMessage();

    float getProgress(float partialTicks);

    /** A bar titled with the action type's translation key ("action.<namespace>.<path>"). */
    static ProgressBar create(ActionType<?> type, @Nullable Component subMessage, Float2FloatFunction progress) {
        return create(new TranslatableComponent(type.getTranslationKey()), subMessage, progress);
    }

    static ProgressBar create(Component message, @Nullable Component subMessage, Float2FloatFunction progress) {
        return new ProgressBar() {
            @Override
            public Component getMessage() {
                return message;
            }

            @Override
            public Optional<Component> getSubMessage() {
                return Optional.ofNullable(subMessage);
            }

            @Override
            public float getProgress(float partialTicks) {
                return progress.get(partialTicks);
            }
        };
    }
}
