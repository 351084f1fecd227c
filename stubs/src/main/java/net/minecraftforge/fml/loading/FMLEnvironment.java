// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by ModLoader.load (defaults to the dedicated server until then). */
    public static Dist dist = Dist.DEDICATED_SERVER;
    public static boolean production = true;
}
