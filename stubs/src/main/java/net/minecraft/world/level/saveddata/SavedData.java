// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** Data kept in the world's data folder: written as a compressed NBT file when dirty. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Writes {data: ...} to the file when dirty, then clears the flag. */
    public void save(File file) {
        if (!isDirty()) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            NbtIo.m_128944_(root, tmp);
            if (file.exists() && !file.delete()) throw new IOException("Cannot replace " + file);
            if (!tmp.renameTo(file)) throw new IOException("Cannot rename " + tmp + " to " + file);
        } catch (IOException e) {
            System.err.println("Could not save data " + this + ": " + e);
        }
        setDirty(false);
    }
}
