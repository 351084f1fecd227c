// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.api.distmarker;

/** The physical side the program runs as. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isDedicatedServer() {
        return this == DEDICATED_SERVER;
    }
}
