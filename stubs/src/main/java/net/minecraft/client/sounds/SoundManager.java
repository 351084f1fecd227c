// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.sounds;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds: nothing is heard, but a played sound counts as active until stopped. */
public class SoundManager {
    private final Set<SoundInstance> active = Collections.newSetFromMap(new IdentityHashMap<>());

    /** play */
    public void m_120367_(SoundInstance sound) {
        this.active.add(sound);
    }

    /** isActive */
    public boolean m_120403_(SoundInstance sound) {
        return this.active.contains(sound);
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        this.active.remove(sound);
    }

    /** stop all */
    public void m_120407_() {
        this.active.clear();
    }
}
