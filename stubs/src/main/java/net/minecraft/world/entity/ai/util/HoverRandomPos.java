// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Picking a reachable random position is engine work (path finding): the stand-in finds none. */
public class HoverRandomPos {
    @Nullable
    public static Vec3 m_148465_(PathfinderMob mob, int horizontal, int vertical, double x, double z, float amplifier, int maxSwimUp, int minSwimUp) {
        return null;
    }
}
