// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Key mappings registered by mods (the client start reads them). */
public class ClientRegistry {
    private static final List<KeyMapping> KEY_BINDINGS = new ArrayList<>();

    public static synchronized void registerKeyBinding(KeyMapping key) {
        KEY_BINDINGS.add(key);
    }

    public static synchronized List<KeyMapping> getKeyBindings() {
        return Collections.unmodifiableList(new ArrayList<>(KEY_BINDINGS));
    }
}
