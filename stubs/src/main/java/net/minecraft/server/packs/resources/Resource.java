// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.packs.resources;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

/** One resource file, opened for reading. */
public class Resource implements Closeable {
    private final ResourceLocation location;
    private final InputStream stream;

    public Resource(ResourceLocation location, InputStream stream) {
        this.location = location;
        this.stream = stream;
    }

    /** getLocation */
    public ResourceLocation m_7843_() {
        return location;
    }

    /** getInputStream */
    public InputStream m_6679_() {
        return stream;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
