// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.common.data;

/** Tells data providers which resources exist; the stand-in knows none. */
public class ExistingFileHelper {
    public ExistingFileHelper() {
    }

    public boolean isEnabled() {
        return false;
    }
}
