// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.gameevent;

/** A kind of game event (vibrations); listeners are not modelled here. */
public class GameEvent {
    /** block_close */
    public static final GameEvent f_157793_ = new GameEvent("block_close");
    /** block_open */
    public static final GameEvent f_157796_ = new GameEvent("block_open");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Game Event{ " + name + " }";
    }
}
