/*
 * Lets players who pass the m_20310_(2) check join a password-protected voice chat group without
 * the password by taking over joinGroup at its start. It still asks PluginManager first, then
 * records the group in the player state manager and tells the client it joined. In every other
 * case, the original joinGroup runs unchanged.
 */
package com.lorvolia.mod.mixin.simplevoicechat;

import de.maxhenkel.voicechat.net.JoinedGroupPacket;
import de.maxhenkel.voicechat.net.NetManager;
import de.maxhenkel.voicechat.plugins.PluginManager;
import de.maxhenkel.voicechat.voice.server.Group;
import de.maxhenkel.voicechat.voice.server.PlayerStateManager;
import de.maxhenkel.voicechat.voice.server.ServerGroupManager;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGroupManager.class)
public abstract class ServerGroupManagerMixin {

    /**
     * Shadow of the target's private getStates, whose body is never run because the mixin binds
     * calls to the real method.
     */
    @Shadow
    private PlayerStateManager getStates() {
        throw new AssertionError();
    }

    @Inject(method = "joinGroup", at = @At("HEAD"), cancellable = true, remap = false)
    private void tcdeuaddons$opsJoinPasswordGroups(@Nullable Group group, ServerPlayer player, @Nullable String password, CallbackInfo ci) {
        // No group: leave the original handling alone.
        if (group == null) {
            return;
        }

        // Only bypass for groups that require a password.
        if (group.getPassword() == null || group.getPassword().isBlank()) {
            return;
        }

        // Ops level 2+ can join without password.
        if (!player.m_20310_(2)) {
            return;
        }

        // Plugins may cancel the join.
        if (PluginManager.instance().onJoinGroup(player, group)) {
            ci.cancel();
            return;
        }

        PlayerStateManager manager = this.getStates();
        manager.setGroup(player, group.getId());

        NetManager.sendToClient(player, new JoinedGroupPacket(group.getId(), false));

        // Cancelling here stops the original joinGroup body from running after the join has been
        // done above.
        ci.cancel();
    }
}
