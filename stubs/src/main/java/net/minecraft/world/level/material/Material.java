// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.material;

public class Material {
    public static final Material f_76278_ = new Material(false);
    public static final Material f_76279_ = new Material(false);
    /** Plain materials used by the stand-in's own blocks. */
    public static final Material AIR = new Material(true);
    public static final Material SOLID = new Material(false);
    public static final Material REPLACEABLE = new Material(true);

    private final boolean replaceable;

    public Material(boolean replaceable) {
        this.replaceable = replaceable;
    }

    /** Whether a block of this material may be replaced by placing another block into it. */
    public boolean m_76336_() {
        return replaceable;
    }
}
