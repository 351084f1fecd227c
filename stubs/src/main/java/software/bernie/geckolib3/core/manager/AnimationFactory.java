// Stand-in for GeckoLib (optional mod): a plain replacement with only the members this project calls.
package software.bernie.geckolib3.core.manager;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib3.core.IAnimatable;

/** Holds the animation data of an animatable, per instance id (registering its controllers on first use). */
public class AnimationFactory {
    private final IAnimatable animatable;
    private final Map<Integer, AnimationData> animationData = new HashMap<>();

    public AnimationFactory(IAnimatable animatable) {
        this.animatable = animatable;
    }

    public AnimationData getOrCreateAnimationData(Integer uniqueId) {
        return this.animationData.computeIfAbsent(uniqueId, id -> {
            AnimationData data = new AnimationData();
            this.animatable.registerControllers(data);
            return data;
        });
    }
}
