/*
 * Reads the editable announcements.json from an addons folder under a server directory, copying
 * the bundled resource there on first use. Results are cached by path, modification time and size,
 * so the file is parsed again only after it changes. Any failure, bad file shape or empty result
 * falls back to DEFAULTS, which are parsed once from the same bundled resource. Each Announcement
 * maps lowercase language keys to text, and text() picks a single language from them.
 */
package com.lorvolia.mod.world.event;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolia.mod.Addons;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Owns reading, default generation, validation, and caching of the editable
 * announcement set. Text selection also lives here as part of that model.
 */
final class ServerAnnouncement {
    private static final String FILE_NAME = "announcements.json";
    private static final String DEFAULT_RESOURCE =
            "data/tcdeuaddons/announcement/" + FILE_NAME;
    /**
     * 1,048,576 bytes (1 MiB); larger files are ignored in favour of the defaults.
     */
    private static final long MAXIMUM_FILE_BYTES = 1_048_576L;
    /**
     * Parsed once at class initialisation; if the resource is missing or malformed, this is an
     * empty list and callers see nothing to broadcast.
     */
    private static final List<Announcement> DEFAULTS = loadDefaults();

    /**
     * The cache key is these three fields together; cachedAnnouncements holds only a non-empty
     * parse result.
     */
    private static Path cachedPath;
    private static long cachedModifiedMillis = Long.MIN_VALUE;
    private static long cachedSize = Long.MIN_VALUE;
    private static List<Announcement> cachedAnnouncements;

    /**
     * Synchronized because every caller shares the static cache fields.
     */
    static synchronized List<Announcement> load(MinecraftServer server) {
        Path path = server.m_129843_(LevelResource.f_78182_)
                .resolve("addons")
                .resolve(FILE_NAME);
        try {
            // Files.copy throws if the file appears between this check and the copy, and the catch
            // below then returns the defaults.
            if (Files.notExists(path)) {
                Files.createDirectories(path.getParent());
                try (var input = ServerAnnouncement.class.getClassLoader()
                        .getResourceAsStream(DEFAULT_RESOURCE)) {
                    if (input == null) {
                        throw new IOException("Missing announcement resource " + DEFAULT_RESOURCE);
                    }
                    Files.copy(input, path);
                }
            }

            // Symbolic links, non-regular files and files over the size limit are not read at all.
            if (Files.isSymbolicLink(path)
                    || !Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)
                    || Files.size(path) > MAXIMUM_FILE_BYTES) {
                Addons.LOGGER.warn("{} must be a regular non-symbolic file no larger than {} bytes. Using default announcements.", path, MAXIMUM_FILE_BYTES);
                return DEFAULTS;
            }

            long modifiedMillis = Files.getLastModifiedTime(path).toMillis();
            long size = Files.size(path);
            // Any edit that changes the modification time or size makes a field differ and forces
            // a new parse.
            if (path.equals(cachedPath)
                    && modifiedMillis == cachedModifiedMillis
                    && size == cachedSize
                    && cachedAnnouncements != null) {
                return cachedAnnouncements;
            }

            var announcements = parse(JsonParser.parseString(
                    Files.readString(path, StandardCharsets.UTF_8)
            ).getAsJsonObject());
            // An empty result is not cached, so the file is read again on every call until it
            // holds a valid entry.
            if (announcements.isEmpty()) {
                Addons.LOGGER.warn("{} contains no valid announcements. Using defaults.", path);
                return DEFAULTS;
            }

            cachedPath = path;
            cachedModifiedMillis = modifiedMillis;
            cachedSize = size;
            cachedAnnouncements = announcements;
            return cachedAnnouncements;
        } catch (IOException | RuntimeException exception) {
            Addons.LOGGER.warn("Could not load {}. Using default announcements.", path, exception);
            return DEFAULTS;
        }
    }

    /**
     * Expects an object whose "announcements" array holds objects of language key to text. For
     * example, {"English":"  Hi  ","x":5} becomes {"english":"Hi"}, and non-object elements are
     * skipped.
     */
    private static List<Announcement> parse(JsonObject root) {
        // A missing key yields null and an empty list, while a non-array value throws and reaches
        // the caller's catch.
        var array = root.getAsJsonArray("announcements");
        var announcements = new ArrayList<Announcement>();
        if (array == null) return List.copyOf(announcements);
        for (var element : array) {
            if (!element.isJsonObject()) continue;
            var texts = new LinkedHashMap<String, String>();
            for (var entry : element.getAsJsonObject().entrySet()) {
                var primitive = entry.getValue();
                if (primitive.isJsonPrimitive()
                        && primitive.getAsJsonPrimitive().isString()) {
                    String text = primitive.getAsString().trim();
                    if (!text.isEmpty()) {
                        // Keys are lowercased, so two keys that differ only in case keep the later
                        // value.
                        texts.put(entry.getKey().toLowerCase(Locale.ROOT), text);
                    }
                }
            }
            // Objects with no usable text are dropped, so every Announcement has at least one
            // value for text() to fall back on.
            if (!texts.isEmpty()) {
                announcements.add(new Announcement(Map.copyOf(texts)));
            }
        }
        return List.copyOf(announcements);
    }

    private static List<Announcement> loadDefaults() {
        try (var input = ServerAnnouncement.class.getClassLoader().getResourceAsStream(DEFAULT_RESOURCE)) {
            if (input == null) {
                throw new IOException("Missing announcement resource " + DEFAULT_RESOURCE);
            }
            var root = JsonParser.parseReader(new InputStreamReader(
                    input,
                    StandardCharsets.UTF_8
            )).getAsJsonObject();
            return parse(root);
        } catch (IOException | RuntimeException exception) {
            Addons.LOGGER.error("Could not load default announcements from {}", DEFAULT_RESOURCE, exception);
            return List.of();
        }
    }

    record Announcement(Map<String, String> texts) {
        /**
         * Returns exact linguistic priority: exact tag, English, then first text.
         */
        String text(String languageTag) {
            // The keys were lowercased during parsing, so a tag with capitals never matches
            // exactly. The last fallback takes the first value in the copied map's iteration
            // order, which Map.copyOf does not tie to file order.
            String exact = texts.get(languageTag);
            if (exact != null) return exact;
            String english = texts.get("english");
            return english != null ? english : texts.values().iterator().next();
        }
    }
}
