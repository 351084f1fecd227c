// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.immerse.client.gui.screen.menu.play.list.server;

public class VanillaServerStatusProvider {
    /** The server-list ping's packet listener (only loaded by name here). */
    static class PacketListener {
    }
}
