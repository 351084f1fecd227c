// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.player;

/** What a player may do and is doing: flying, instant building (creative), walking speed. */
public class Abilities {
    public boolean f_35935_;
    public boolean f_35937_;
    private float walkingSpeed = 0.1F;

    public float m_35947_() {
        return walkingSpeed;
    }
}
