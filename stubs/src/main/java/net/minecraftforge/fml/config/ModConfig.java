// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.fml.ModContainer;

/** One config file of a mod: its type, spec and file name. Creating it registers it with ConfigTracker. */
public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private final ModContainer container;
    private CommentedConfig configData;
    private Path fullPath;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        this.container = container;
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this(type, spec, container, container.getModId() + "-" + type.extension() + ".toml");
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    @SuppressWarnings("unchecked")
    public <T extends IConfigSpec<T>> IConfigSpec<T> getSpec() {
        return (IConfigSpec<T>) spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public ModContainer getContainer() {
        return container;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    public Path getFullPath() {
        return fullPath;
    }

    /** Called by ConfigTracker when the file is loaded (null when unloaded). */
    public void setConfigData(CommentedConfig configData, Path fullPath) {
        this.configData = configData;
        this.fullPath = fullPath;
        spec.acceptConfig(configData);
    }

    public void save() {
        if (configData instanceof com.electronwill.nightconfig.core.file.FileConfig f) f.save();
    }
}
