// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.voice.server;

import javax.annotation.Nullable;

import de.maxhenkel.voicechat.net.JoinedGroupPacket;
import de.maxhenkel.voicechat.net.NetManager;
import de.maxhenkel.voicechat.plugins.PluginManager;

import net.minecraft.server.level.ServerPlayer;

/** Lets players join voice chat groups (a password-protected group needs its password). */
public class ServerGroupManager {
    private final PlayerStateManager states = new PlayerStateManager();

    private PlayerStateManager getStates() {
        return this.states;
    }

    public void joinGroup(@Nullable Group group, ServerPlayer player, @Nullable String password) {
        if (group == null) {
            return;
        }
        if (group.getPassword() != null && !group.getPassword().equals(password)) {
            return;
        }
        if (PluginManager.instance().onJoinGroup(player, group)) {
            return;
        }
        this.getStates().setGroup(player, group.getId());
        NetManager.sendToClient(player, new JoinedGroupPacket(group.getId(), false));
    }
}
