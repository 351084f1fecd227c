// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.commands;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** sendMessage */
    void m_6352_(Component message, UUID sender);
}
