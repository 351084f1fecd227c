// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: vanilla packets go nowhere here (mod packets travel through the Forge channel). */
public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.f_9742_ = connection;
        this.f_9743_ = player;
    }

    /** handleClientCommand: a dead player asking to respawn is respawned by the player list. */
    public void m_6272_(ServerboundClientCommandPacket packet) {
        if (packet.m_133859_() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && f_9743_.m_21223_() <= 0.0F) {
            f_9743_ = f_9743_.f_8924_.m_6846_().m_11236_(f_9743_, false);
        }
    }

    private static java.util.function.BiConsumer<ServerPlayer, Packet<?>> sentListener = (player, packet) -> {
    };

    /** Sees each vanilla packet sent to a player's client (the packets themselves go nowhere). */
    public static void setSentListener(java.util.function.BiConsumer<ServerPlayer, Packet<?>> listener) {
        sentListener = listener == null ? (player, packet) -> {
        } : listener;
    }

    /** send */
    public void m_141995_(Packet<?> packet) {
        sentListener.accept(f_9743_, packet);
    }

    /** onDisconnect: the player leaves the player list and the leaving message is broadcast to the others. */
    public void m_7026_(net.minecraft.network.chat.Component reason) {
        f_9743_.f_8924_.m_6846_().m_11286_(f_9743_);
        f_9743_.f_8924_.m_6846_().m_11264_(new net.minecraft.network.chat.TextComponent(f_9743_.m_36316_().getName() + " left the game"),
                net.minecraft.network.chat.ChatType.SYSTEM, net.minecraft.Util.f_137441_);
    }
}
