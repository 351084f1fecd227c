// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.network;

import com.craftingdead.core.network.message.play.HitMessage;
import com.craftingdead.core.network.message.play.OpenEquipmentMenuMessage;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Crafting Dead's network channels; each registers its messages when created. */
public enum NetworkChannel {
    PLAY(new ResourceLocation("craftingdead", "play")) {
        @Override
        protected void registerMessages(SimpleChannel simpleChannel) {
            // This stub registers only these two play messages, numbered 0 and 1 in order, while
            // Crafting Dead's own play channel carries many more messages.
            int id = 0;
            simpleChannel.messageBuilder(HitMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                    .encoder(HitMessage::encode)
                    .decoder(HitMessage::decode)
                    .consumer(HitMessage::handle)
                    .add();
            simpleChannel.messageBuilder(OpenEquipmentMenuMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                    .encoder(OpenEquipmentMenuMessage::encode)
                    .decoder(OpenEquipmentMenuMessage::decode)
                    .consumer(OpenEquipmentMenuMessage::handle)
                    .add();
        }
    };

    private static final String NETWORK_VERSION = "1";

    private final SimpleChannel simpleChannel;

    NetworkChannel(ResourceLocation channelName) {
        this.simpleChannel = NetworkRegistry.ChannelBuilder.named(channelName)
                .clientAcceptedVersions(NETWORK_VERSION::equals)
                .serverAcceptedVersions(NETWORK_VERSION::equals)
                .networkProtocolVersion(() -> NETWORK_VERSION)
                .simpleChannel();
        this.registerMessages(this.simpleChannel);
    }

    protected abstract void registerMessages(SimpleChannel simpleChannel);

    public SimpleChannel getSimpleChannel() {
        return this.simpleChannel;
    }
}
