// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The mods present: the ones ModLoader found, plus the hosts (minecraft, forge, craftingdead). */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        add(new ModContainer("minecraft"));
        add(new ModContainer("forge"));
        add(new ModContainer("craftingdead"));
    }

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public synchronized Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public synchronized List<ModContainer> getContainers() {
        return new ArrayList<>(mods.values());
    }

    public synchronized int size() {
        return mods.size();
    }
}
