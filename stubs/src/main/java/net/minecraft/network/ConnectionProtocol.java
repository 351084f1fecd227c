// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network;

public enum ConnectionProtocol {
    HANDSHAKING,
    PLAY,
    STATUS,
    LOGIN
}
