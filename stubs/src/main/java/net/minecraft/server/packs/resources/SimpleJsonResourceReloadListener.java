// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/** Reads every DIRECTORY/*.json of the resources into a map keyed by NAMESPACE:NAME (without the .json). */
public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> result = new HashMap<>();
        for (ResourceLocation file : manager.m_6540_(directory, path -> path.endsWith(".json"))) {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Resource resource = manager.m_142591_(file);
                 Reader reader = new InputStreamReader(resource.m_6679_(), StandardCharsets.UTF_8)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                // A file that parses to null, such as an empty one, is skipped here without any
                // message, whereas Minecraft logs an error for it.
                if (json != null) {
                    result.put(id, json);
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Couldn't parse data file " + id + " from " + file + ": " + e);
            }
        }
        return result;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> prepared, ResourceManager manager, ProfilerFiller profiler) {
        apply(prepared, manager, profiler);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler);
}
