// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", 0);
    /** flowing water */
    public static final Fluid f_76192_ = new Fluid("flowing_water", 5);
    /** water */
    public static final Fluid f_76193_ = new Fluid("water", 5);
    /** flowing lava */
    public static final Fluid f_76194_ = new Fluid("flowing_lava", 30);
    /** lava */
    public static final Fluid f_76195_ = new Fluid("lava", 30);
}
