// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.gun;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.craftingdead.core.client.animation.Animation;
import com.craftingdead.core.client.animation.AnimationController;

/** The client side of a gun: its animations per event and the controller that plays them. */
public class TypedGunClient {
    private final Map<GunAnimationEvent, Animation> animations = new EnumMap<>(GunAnimationEvent.class);
    private final AnimationController animationController = new AnimationController();

    public void setAnimation(GunAnimationEvent event, @Nullable Animation animation) {
        if (animation == null) {
            this.animations.remove(event);
        } else {
            this.animations.put(event, animation);
        }
    }

    @Nullable
    public Animation getAnimation(GunAnimationEvent event) {
        return this.animations.get(event);
    }

    public AnimationController getAnimationController() {
        return this.animationController;
    }

    public boolean isCrosshairEnabled() {
        return true;
    }
}
