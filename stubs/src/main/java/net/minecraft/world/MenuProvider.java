// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that opens a menu: its title and how to build the menu. */
public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
