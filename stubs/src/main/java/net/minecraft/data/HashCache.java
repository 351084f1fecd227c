// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.data;

import java.nio.file.Path;

/** The cache handed to data providers; nothing is cached in this stand-in. */
public class HashCache {
    private final Path root;

    public HashCache(Path root) {
        this.root = root;
    }

    public Path root() {
        return root;
    }
}
