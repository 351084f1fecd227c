// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action;

import java.util.Optional;

import javax.annotation.Nullable;

/** What an observer of an action (its performer or its target) is shown: an optional progress bar. */
public final class ActionObserver {
    private final Action action;
    @Nullable
    private final ProgressBar progressBar;

    private ActionObserver(Action action, @Nullable ProgressBar progressBar) {
        this.action = action;
        this.progressBar = progressBar;
    }

    public static ActionObserver create(Action action, @Nullable ProgressBar progressBar) {
        return new ActionObserver(action, progressBar);
    }

    public Action getAction() {
        return this.action;
    }

    public Optional<ProgressBar> getProgressBar() {
        return Optional.ofNullable(this.progressBar);
    }
}
