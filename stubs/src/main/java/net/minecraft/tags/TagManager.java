// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads the tags of the data packs (data/NAMESPACE/tags/DIRECTORY/PATH.json) into the tag store: "#id" entries name
 * another tag, other entries a registered value; unknown values are skipped, "replace": true drops earlier members.
 */
public class TagManager implements PreparableReloadListener {
    private static final Map<String, Registry<?>> DIRECTORIES = Map.of(
            "blocks", Registry.f_122824_, "items", Registry.f_122827_, "entity_types", Registry.f_122826_);
    private static final Map<String, String> REGISTRY_NAMES = Map.of(
            "blocks", "block", "items", "item", "entity_types", "entity_type");

    @Override
    public void reload(ResourceManager manager) {
        for (ResourceLocation file : manager.m_6540_("tags", path -> path.endsWith(".json"))) {
            String path = file.m_135815_().substring("tags/".length());
            int slash = path.indexOf('/');
            String directory = slash < 0 ? "" : path.substring(0, slash);
            Registry<?> registry = DIRECTORIES.get(directory);
            if (registry == null) continue;
            String registryName = REGISTRY_NAMES.get(directory);
            TagKey<Object> tag = TagKey.of(registryName, new ResourceLocation(file.m_135827_(),
                    path.substring(slash + 1, path.length() - ".json".length())));
            try (Resource resource = manager.m_142591_(file);
                 Reader reader = new InputStreamReader(resource.m_6679_(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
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
            } catch (IOException | RuntimeException e) {
                System.err.println("Could not read tag " + file + ": " + e);
            }
        }
    }
}
