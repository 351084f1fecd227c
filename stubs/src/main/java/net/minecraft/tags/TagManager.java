// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.tags;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads the tags of the data packs (data/NAMESPACE/tags/DIRECTORY/PATH.json) into the tag store: "#id" entries name
 * another tag, other entries a registered value; unknown values are skipped, "replace": true drops earlier members.
 */
public class TagManager implements PreparableReloadListener {
    private static final Map<String, Registry<?>> DIRECTORIES = Map.of(
            "blocks", Registry.f_122824_, "items", Registry.f_122827_, "entity_types", Registry.f_122826_);

    @Override
    public void reload(ResourceManager manager) {
        DIRECTORIES.forEach((directory, registry) -> new SimpleJsonResourceReloadListener(new Gson(), "tags/" + directory) {
            @Override
            protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resources, ProfilerFiller profiler) {
                files.forEach((id, json) -> {
                    try {
                        load(registry, id, json.getAsJsonObject());
                    } catch (RuntimeException e) {
                        System.err.println("Could not read tag " + id + " in " + directory + ": " + e);
                    }
                });
            }
        }.reload(manager));
    }

    private static void load(Registry<?> registry, ResourceLocation id, JsonObject json) {
        // "block", "item", "entity_type": the name of the registry the tag belongs to
        String registryName = registry.m_123023_().m_135782_().m_135815_();
        TagKey<Object> tag = TagKey.of(registryName, id);
        if (json.has("replace") && json.get("replace").getAsBoolean()) {
            tag.members().forEach(tag::remove);
        }
        for (JsonElement element : json.getAsJsonArray("values")) {
            String entry = element.getAsString();
            Object value = entry.startsWith("#")
                    ? TagKey.of(registryName, new ResourceLocation(entry.substring(1)))
                    : registry.m_7745_(new ResourceLocation(entry));
            if (value != null) tag.add(value);
        }
    }
}
