// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.data.tags;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.DataProvider;
import net.minecraft.data.HashCache;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Collects the tags a subclass declares in addTags. Running it fills the tag store of each TagKey and writes
 * data/NAMESPACE/tags/DIRECTORY/PATH.json files under the generator's output folder.
 */
public abstract class TagsProvider<T> implements DataProvider {
    protected final DataGenerator f_126539_;
    protected final Registry<T> f_126540_;
    protected final String modId;
    private final String directory;
    private final Map<TagKey<T>, List<String>> entries = new LinkedHashMap<>();

    protected TagsProvider(DataGenerator generator, Registry<T> registry, String modId, String directory) {
        this.f_126539_ = generator;
        this.f_126540_ = registry;
        this.modId = modId;
        this.directory = directory;
    }

    /** addTags */
    protected void m_6577_() {
    }

    /** tag */
    protected TagAppender<T> m_206424_(TagKey<T> tag) {
        entries.computeIfAbsent(tag, k -> new ArrayList<>());
        return new TagAppender<>(tag, this);
    }

    void record(TagKey<T> tag, String entry) {
        entries.computeIfAbsent(tag, k -> new ArrayList<>()).add(entry);
    }

    ResourceLocation keyOf(T value) {
        return f_126540_.m_7981_(value);
    }

    @Override
    public void m_6865_(HashCache cache) throws IOException {
        // Every file is written again on each run and the cache argument is never used, whereas
        // Minecraft's provider saves through the cache and leaves unchanged files untouched. Nor
        // are the entries checked to exist before writing, as Minecraft does when it fails on
        // missing references.
        entries.clear();
        m_6577_();
        Path output = f_126539_ == null ? null : f_126539_.m_123916_();
        if (output == null) return;
        for (Map.Entry<TagKey<T>, List<String>> e : entries.entrySet()) {
            ResourceLocation id = e.getKey().location();
            JsonObject json = new JsonObject();
            json.addProperty("replace", false);
            JsonArray values = new JsonArray();
            e.getValue().forEach(values::add);
            json.add("values", values);
            Path file = output.resolve("data/" + id.m_135827_() + "/tags/" + directory + "/" + id.m_135815_() + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json), StandardCharsets.UTF_8);
        }
    }

    @Override
    public String m_6055_() {
        return "Tags for " + directory;
    }

    public static class TagAppender<T> {
        private final TagKey<T> tag;
        private final TagsProvider<T> provider;

        TagAppender(TagKey<T> tag, TagsProvider<T> provider) {
            this.tag = tag;
            this.provider = provider;
        }

        /** add(value) */
        public TagAppender<T> m_126582_(T value) {
            tag.add(value);
            ResourceLocation id = provider.keyOf(value);
            provider.record(tag, id == null ? String.valueOf(value) : id.toString());
            return this;
        }

        /** add(values...) */
        @SafeVarargs
        public final TagAppender<T> m_126584_(T... values) {
            for (T value : values) m_126582_(value);
            return this;
        }

        /** addTag */
        public TagAppender<T> m_206428_(TagKey<T> other) {
            tag.add(other);
            provider.record(tag, "#" + other.location());
            return this;
        }
    }
}
