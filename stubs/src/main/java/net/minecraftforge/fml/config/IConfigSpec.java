// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/** A config spec: it gives a loaded config its missing or invalid values and then reads from it. */
public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Hands the loaded file config to the spec (null unloads). */
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig config);

    /** Sets every missing or invalid value to its default (and the comments); returns how many changed. */
    int correct(CommentedConfig config);
}
