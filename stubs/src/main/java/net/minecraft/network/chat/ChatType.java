// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.chat;

public enum ChatType {
    CHAT((byte) 0),
    SYSTEM((byte) 1),
    GAME_INFO((byte) 2);

    private final byte index;

    ChatType(byte index) {
        this.index = index;
    }

    /** getIndex */
    public byte m_130582_() {
        return index;
    }
}
