// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    MODSDIR("mods"),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Resolved against the working directory (user.dir). */
    public Path get() {
        Path base = Paths.get(System.getProperty("user.dir")).toAbsolutePath().normalize();
        return relative.isEmpty() ? base : base.resolve(relative);
    }
}
