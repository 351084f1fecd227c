// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.level;

public class ChunkHolder {
    public interface ChunkLoadingFailure {
        ChunkLoadingFailure UNLOADED = new ChunkLoadingFailure() {
            @Override
            public String toString() {
                return "UNLOADED";
            }
        };
    }
}
