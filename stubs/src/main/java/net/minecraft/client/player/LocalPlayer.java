// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** The player of this client. */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
    }

    /** isSpectator: the game mode the (integrated) server gave this player, read from the mirrored level */
    @Override
    public boolean m_5833_() {
        return this.f_108545_.getEntity(this.m_142081_()) instanceof net.minecraft.world.entity.player.Player server
                && server != this && server.m_5833_();
    }

    /** closeContainer: closes the open screen */
    public void m_6915_() {
        this.f_108619_.m_91152_(null);
    }
}
