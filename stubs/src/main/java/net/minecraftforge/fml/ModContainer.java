// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.fml;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** A loaded mod: its id, its mod event bus, its instance and its configs. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private Object mod;
    private final Map<ModConfig.Type, ModConfig> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId) {
        this.modId = modId;
        this.eventBus = new EventBus(modId);
    }

    public String getModId() {
        return modId;
    }

    public String getNamespace() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public Object getMod() {
        return mod;
    }

    public void setMod(Object mod) {
        this.mod = mod;
    }

    public void addConfig(ModConfig modConfig) {
        configs.put(modConfig.getType(), modConfig);
    }

    public Map<ModConfig.Type, ModConfig> getConfigs() {
        return configs;
    }

    @Override
    public String toString() {
        return "ModContainer[" + modId + "]";
    }
}
