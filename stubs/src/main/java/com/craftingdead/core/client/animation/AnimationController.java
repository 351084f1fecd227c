// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.animation;

import java.util.ArrayList;
import java.util.List;

/** Queues the animations to play (nothing is drawn in the stand-in). */
public class AnimationController {
    private final List<Animation> animations = new ArrayList<>();

    public void addAnimation(Animation animation) {
        this.animations.add(animation);
    }

    public List<Animation> getAnimations() {
        return List.copyOf(this.animations);
    }

    public void clear() {
        this.animations.clear();
    }
}
