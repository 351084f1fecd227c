// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.player.Player;

/** Players' saved data: one compressed NBT file per player (UUID.dat) in the playerdata folder. */
public class PlayerDataStorage {
    private final File playerDir;

    public PlayerDataStorage(File playerDir) {
        this.playerDir = playerDir;
        playerDir.mkdirs();
    }

    public File playerDir() {
        return playerDir;
    }

    /** Writes the player's data to its file. */
    public void m_78433_(Player player) {
        try {
            CompoundTag tag = player.m_20240_(new CompoundTag());
            File tmp = new File(playerDir, player.m_142081_().toString() + ".dat.tmp");
            File file = new File(playerDir, player.m_142081_().toString() + ".dat");
            NbtIo.m_128944_(tag, tmp);
            if (file.exists() && !file.delete()) throw new IOException("Cannot replace " + file);
            if (!tmp.renameTo(file)) throw new IOException("Cannot rename " + tmp);
        } catch (IOException | RuntimeException e) {
            System.err.println("Failed to save player data for " + player.m_142081_().toString() + ": " + e);
        }
    }

    /** Reads the player's data from its file into the player; the tag, or null when there is none. */
    public CompoundTag m_78435_(Player player) {
        File file = new File(playerDir, player.m_142081_().toString() + ".dat");
        if (!file.isFile()) return null;
        try {
            CompoundTag tag = NbtIo.m_128937_(file);
            player.m_20258_(tag);
            return tag;
        } catch (IOException | RuntimeException e) {
            System.err.println("Failed to load player data for " + player.m_142081_().toString() + ": " + e);
            return null;
        }
    }

    /** The ids (file names without .dat) of the players with saved data. */
    public String[] m_78432_() {
        String[] names = playerDir.list((dir, name) -> name.endsWith(".dat"));
        if (names == null) return new String[0];
        for (int i = 0; i < names.length; i++) names[i] = names[i].substring(0, names[i].length() - 4);
        return names;
    }
}
