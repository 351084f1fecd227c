// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.plugins;

import de.maxhenkel.voicechat.voice.server.Group;

import net.minecraft.server.level.ServerPlayer;

/** Asks the voice chat plugins about events; returns true when a plugin cancels it (none do here). */
public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager instance() {
        return INSTANCE;
    }

    public boolean onJoinGroup(ServerPlayer player, Group group) {
        return false;
    }
}
