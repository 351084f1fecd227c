// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
    boolean m_142592_();
}
