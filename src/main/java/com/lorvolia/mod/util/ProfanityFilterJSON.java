/*
 * Keeps a per-world list of banned words for the server, read from a JSON object whose
 * "bannedWords" key holds a string array, plus a separate client list handed in from elsewhere.
 * load must run before the server checks see any words: it writes a small default file when none
 * exists, then refills the server list and republishes its read-only snapshot. Checks on either
 * side pass the matching list to ProfanityFilter.searchBannedWordInText and report only whether it
 * matched.
 */
package com.lorvolia.mod.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public class ProfanityFilterJSON {
    private static final Gson GSON = new Gson();
    private static final List<String> SERVER = new ArrayList<>();
    /**
     * Snapshot returned by getServerBannedWords; each load swaps in a new copy, so a list already
     * handed out keeps its old contents.
     */
    private static List<String> SERVER_UNMODIFIABLE = List.of();
    private static final List<String> CLIENT = new ArrayList<>();

    public static void load(ServerLevel world) {
        File file = getConfigFile(world);
        if (!file.exists()) saveDefault(file);
        try (FileReader reader = new FileReader(file)) {
            Type listType = new TypeToken<List<String>>(){}.getType();
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // A file that parses to null, or has no "bannedWords" key, leaves words null, which
            // empties the server list rather than keeping the previous words.
            List<String> words = json == null ? null : GSON.fromJson(json.get("bannedWords"), listType);
            SERVER.clear();
            if (words != null) {
                SERVER.addAll(words);
            }
            SERVER_UNMODIFIABLE = List.copyOf(SERVER);
        } catch (IOException e) { e.printStackTrace(); }
    }

    public static List<String> getServerBannedWords() {
        return SERVER_UNMODIFIABLE;
    }

    public static boolean isBannedWordServer(String name) {
        return ProfanityFilter.searchBannedWordInText(name, SERVER).matched();
    }

    /**
     * Replaces the whole client list with the given words instead of merging.
     */
    public static void setClientBannedWords(List<String> words) {
        CLIENT.clear();
        CLIENT.addAll(words);
    }

    public static boolean isBannedWordClient(String name) {
        return ProfanityFilter.searchBannedWordInText(name, CLIENT).matched();
    }

    private static File getConfigFile(ServerLevel world) {
        // The file lives in an "addons" folder under the path the level's server resolves for
        // LevelResource.f_78182_; the folder is created first so saveDefault can write into it.
        File worldFolder = world.m_142572_().m_129843_(LevelResource.f_78182_).toFile();
        File folder = new File(worldFolder, "addons");
        if (!folder.exists()) folder.mkdirs();
        return new File(folder, "profanity_filter.json");
    }

    private static void saveDefault(File file) {
        try (FileWriter writer = new FileWriter(file)) {
            JsonObject json = new JsonObject();
            List<String> defaults = List.of("fuck", "cunt", "asshole");
            json.add("bannedWords", GSON.toJsonTree(defaults));
            GSON.toJson(json, writer);
        } catch (IOException e) { e.printStackTrace(); }
    }
}
