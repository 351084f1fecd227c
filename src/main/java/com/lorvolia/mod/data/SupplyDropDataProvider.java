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

/**
 * Supply drop landing locations with their weights, read from supply_drops.json in the world's
 * addons folder on every request, so edits apply without a restart. A missing file is written
 * with one example location: {"supplyDrops": [{"x": 0, "y": 64, "z": 0, "weight": 1}]}.
 * y is the ground height: the drop appears 50 blocks above it.
 */
public final class SupplyDropDataProvider {
    private static final String FILE_NAME = "supply_drops.json";
    private static final String DROPS_KEY = "supplyDrops";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private SupplyDropDataProvider() {
    }

    public static final class SupplyDrop {
        private final int x;
        private final int y;
        private final int z;
        private final long weight;

        public SupplyDrop(int x, int y, int z, long weight) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.weight = weight;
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

        public long getWeight() {
            return weight;
        }
    }

    /**
     * Only locations with a positive weight are returned (a missing weight counts as 1), so a
     * non-empty result always has a positive total weight. Empty when the file cannot be read.
     */
    public static List<SupplyDrop> getSupplyDrops(Path addonsFolder) {
        Path file = addonsFolder.resolve(FILE_NAME);
        if (!Files.exists(file)) {
            writeDefault(file);
        }
        List<SupplyDrop> drops = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject() || !root.getAsJsonObject().has(DROPS_KEY)) {
                return drops;
            }
            long totalWeight = 0L;
            for (JsonElement element : root.getAsJsonObject().getAsJsonArray(DROPS_KEY)) {
                if (!element.isJsonObject()) continue;
                JsonObject drop = element.getAsJsonObject();
                if (!drop.has("x") || !drop.has("y") || !drop.has("z")) continue;
                long weight = drop.has("weight") ? drop.get("weight").getAsLong() : 1L;
                // Entries that would overflow the total weight are skipped with the zero ones.
                if (weight <= 0L || weight > Long.MAX_VALUE - totalWeight) continue;
                totalWeight += weight;
                drops.add(new SupplyDrop(drop.get("x").getAsInt(), drop.get("y").getAsInt(), drop.get("z").getAsInt(), weight));
            }
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            Addons.LOGGER.warn("Could not read supply drop locations from {}", file, e);
            drops.clear();
        }
        return drops;
    }

    private static void writeDefault(Path file) {
        JsonObject root = new JsonObject();
        root.add(DROPS_KEY, GSON.toJsonTree(List.of(new SupplyDrop(0, 64, 0, 1L))));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Addons.LOGGER.warn("Could not write default supply drop locations to {}", file, e);
        }
    }
}
