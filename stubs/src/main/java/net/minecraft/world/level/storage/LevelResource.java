// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage;

/** A place in the world folder, by its path relative to the world folder. */
public class LevelResource {
    /** playerdata */
    public static final LevelResource f_78176_ = new LevelResource("playerdata");
    /** the world folder itself */
    public static final LevelResource f_78182_ = new LevelResource(".");
    public static final LevelResource DATA = new LevelResource("data");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    /** The path relative to the world folder. */
    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
