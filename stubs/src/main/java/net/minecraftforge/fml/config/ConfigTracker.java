// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.fml.event.config.ModConfigEvent;

/** Knows every registered ModConfig and loads them from .toml files (writing defaults for what is missing). */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<String, ModConfig> fileMap = new ConcurrentHashMap<>();
    private final EnumMap<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type t : ModConfig.Type.values()) {
            configSets.put(t, Collections.synchronizedSet(new LinkedHashSet<>()));
        }
    }

    public void trackConfig(ModConfig config) {
        if (fileMap.containsKey(config.getFileName())) {
            throw new RuntimeException("Duplicate config file name " + config.getFileName() + " for mod " + config.getModId());
        }
        fileMap.put(config.getFileName(), config);
        configSets.get(config.getType()).add(config);
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return configSets;
    }

    public Map<String, ModConfig> fileMap() {
        return fileMap;
    }

    /** Loads every config of this type from dir (creating the files with defaults) and posts ModConfigEvent.Loading. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        // Configs that already hold data are skipped, so a second call does not reopen them;
        // Forge's ConfigTracker opens every config of the type on each call.
        for (ModConfig config : configSets.get(type).toArray(new ModConfig[0])) {
            if (config.getConfigData() == null) openConfig(config, dir);
        }
    }

    public void openConfig(ModConfig config, Path dir) {
        Path file = dir.resolve(config.getFileName()).toAbsolutePath();
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // No file watcher is registered here, unlike Forge, so edits to the file while running are
        // not picked up and Reloading is never posted.
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
        if (Files.exists(file)) data.load();
        boolean absent = !Files.exists(file);
        int changed = config.getSpec().correct(data);
        if (absent || changed > 0) data.save();
        config.setConfigData(data, file);
        if (config.getContainer() != null) {
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configSets.get(type).toArray(new ModConfig[0])) {
            if (config.getConfigData() != null) {
                if (config.getContainer() != null) {
                    config.getContainer().getEventBus().post(new ModConfigEvent.Unloading(config));
                }
                config.save();
                config.setConfigData(null, null);
            }
        }
    }
}
