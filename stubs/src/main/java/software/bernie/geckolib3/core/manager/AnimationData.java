// Stand-in for GeckoLib (optional mod): a plain replacement with only the members this project calls.
package software.bernie.geckolib3.core.manager;

import java.util.ArrayList;
import java.util.List;

/** The animation controllers of one animatable instance. */
public class AnimationData {
    private final List<Object> controllers = new ArrayList<>();

    public void addAnimationController(Object controller) {
        this.controllers.add(controller);
    }

    public List<Object> getAnimationControllers() {
        return List.copyOf(this.controllers);
    }
}
