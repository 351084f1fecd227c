// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops stacks into the level as item entities. */
public class Containers {
    public static void m_18998_(Level level, Entity entity, Container container) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            m_18992_(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), container.m_8020_(slot));
        }
    }

    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (level == null || stack == null || stack.m_41619_()) {
            return;
        }
        while (!stack.m_41619_()) {
            ItemEntity entity = new ItemEntity(level, x, y, z, stack.m_41620_(stack.m_41741_()));
            level.m_7967_(entity);
        }
    }
}
