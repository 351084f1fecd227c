// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataGenerator {
    private final Path outputFolder;
    private final Collection<Path> inputFolders;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder, Collection<Path> inputFolders) {
        this.outputFolder = outputFolder;
        this.inputFolders = inputFolders;
    }

    /** getOutputFolder */
    public Path m_123916_() {
        return outputFolder;
    }

    /** getInputFolders */
    public Collection<Path> m_123913_() {
        return inputFolders;
    }

    /** addProvider */
    public void m_123914_(DataProvider provider) {
        providers.add(provider);
    }

    /** The providers added so far. */
    public List<DataProvider> providers() {
        return List.copyOf(providers);
    }

    /** run: runs every provider in the order added. */
    public void m_123917_() throws IOException {
        HashCache cache = new HashCache(outputFolder);
        for (DataProvider provider : providers) provider.m_6865_(cache);
    }
}
