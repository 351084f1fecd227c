/*
 * Picks a random respawn point from a JSON file in the world's addons data folder.
 * getRandomRespawn asks getRespawnPoints for the current list, and getRespawnPoints first calls
 * writeDefault when the file is absent, then parses it. RespawnPoint is both the parsed result
 * and, through Gson's field reflection, the shape of the default file. Read or parse failures are
 * logged and give an empty list, so callers see them only as Optional.empty(). The class holds no
 * mutable state.
 */
package com.lorvolia.mod.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lorvolia.mod.Addons;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Random respawn points, read from the world's addons/respawn_points.json on every request, so
 * edits apply without a restart. A missing file is written with one example point:
 * {"respawnPoints": [{"name": "Spawn", "x": 0, "y": 200, "z": 0}]}
 */
public final class RespawnDataProvider {
    private static final String FILE_NAME = "respawn_points.json";
    private static final String POINTS_KEY = "respawnPoints";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private RespawnDataProvider() {
    }

    public static final class RespawnPoint {
        /**
         * Gson writes the default file from these field names, so "name", "x", "y" and "z" must
         * stay equal to the keys getRespawnPoints reads, or the written example would no longer
         * load.
         */
        private final String name;
        private final int x;
        private final int y;
        private final int z;

        public RespawnPoint(String name, int x, int y, int z) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public String getName() {
            return name;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }
    }

    public static Path getWorldFolder(ServerPlayer player) {
        return player.f_8924_.m_129843_(LevelResource.f_78182_);
    }

    /** Empty when the file has no usable point or cannot be read. */
    public static Optional<RespawnPoint> getRandomRespawn(Path worldFolder) {
        List<RespawnPoint> points = getRespawnPoints(worldFolder);
        if (points.isEmpty()) {
            return Optional.empty();
        }
        // nextInt(size) draws an index from 0 to size - 1, so with three points each is picked
        // with equal chance; the empty check above is needed because nextInt(0) throws.
        return Optional.of(points.get(ThreadLocalRandom.current().nextInt(points.size())));
    }

    private static List<RespawnPoint> getRespawnPoints(Path worldFolder) {
        Path file = worldFolder.resolve(Addons.WORLD_DATA_FOLDER).resolve(FILE_NAME);
        // If writing the default fails, the read below throws an IOException, which is caught and
        // yields an empty list.
        if (!Files.exists(file)) {
            writeDefault(file);
        }
        List<RespawnPoint> points = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject() || !root.getAsJsonObject().has(POINTS_KEY)) {
                return points;
            }
            for (JsonElement element : root.getAsJsonObject().getAsJsonArray(POINTS_KEY)) {
                // Points missing a coordinate are skipped; a missing name falls back to the
                // coordinates.
                if (!element.isJsonObject()) continue;
                JsonObject point = element.getAsJsonObject();
                if (!point.has("x") || !point.has("y") || !point.has("z")) continue;
                int x = point.get("x").getAsInt();
                int y = point.get("y").getAsInt();
                int z = point.get("z").getAsInt();
                // For example, a point with x 10, y 64 and z -5 and no name is named "10, 64, -5".
                String name = point.has("name") ? point.get("name").getAsString() : x + ", " + y + ", " + z;
                points.add(new RespawnPoint(name, x, y, z));
            }
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            Addons.LOGGER.warn("Could not read respawn points from {}", file, e);
            // A single bad coordinate anywhere discards every point already read, not just that
            // entry.
            points.clear();
        }
        return points;
    }

    private static void writeDefault(Path file) {
        JsonObject root = new JsonObject();
        // List.of with one point becomes a JSON array holding one object under the points key.
        root.add(POINTS_KEY, GSON.toJsonTree(List.of(new RespawnPoint("Spawn", 0, 200, 0))));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Addons.LOGGER.warn("Could not write default respawn points to {}", file, e);
        }
    }
}
