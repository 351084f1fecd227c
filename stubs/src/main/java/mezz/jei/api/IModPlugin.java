// Stand-in for JEI (Just Enough Items, optional client mod): a plain replacement with only the members this project calls.
package mezz.jei.api;

import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

/** A JEI plugin (annotated {@link JeiPlugin}). */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    /** Called when JEI's runtime is available (JEI has started, after the player joined a world). */
    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    }
}
