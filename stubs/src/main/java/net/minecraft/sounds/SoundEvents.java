// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11770_ = register("f_11770_");
    public static final SoundEvent f_11779_ = register("f_11779_");
    public static final SoundEvent f_11781_ = register("f_11781_");
    public static final SoundEvent f_11911_ = register("f_11911_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_11937_ = register("f_11937_");
    public static final SoundEvent f_11983_ = register("f_11983_");
    public static final SoundEvent f_12363_ = register("f_12363_");
    public static final SoundEvent f_12437_ = register("f_12437_");
    public static final SoundEvent f_12457_ = register("f_12457_");
    public static final SoundEvent f_12473_ = register("f_12473_");
    public static final SoundEvent f_12490_ = register("f_12490_");
    public static final SoundEvent f_12584_ = register("f_12584_");
    public static final SoundEvent f_12589_ = register("f_12589_");
    public static final SoundEvent f_12630_ = register("f_12630_");

    /**
     * Uses the field name as path and registers nothing, unlike the game, which registers each
     * sound under its real id.
     */
    private static SoundEvent register(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }
}
