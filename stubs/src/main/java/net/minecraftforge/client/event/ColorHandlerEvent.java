// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus when block and item colours are set up. */
public class ColorHandlerEvent extends Event {
    public static class Block extends ColorHandlerEvent {
        public Block() {
        }
    }

    public static class Item extends ColorHandlerEvent {
        public Item() {
        }
    }
}
