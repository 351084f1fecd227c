// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.sounds;

import java.util.function.Consumer;

import com.mojang.blaze3d.audio.Channel;

/** The channels of the sound engine. */
public class ChannelAccess {
    public static class ChannelHandle {
        private final Channel channel = new Channel();

        /** execute: runs the action on the channel */
        public void m_120154_(Consumer<Channel> action) {
            action.accept(this.channel);
        }
    }
}
