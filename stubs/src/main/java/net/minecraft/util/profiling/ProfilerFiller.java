// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.util.profiling;

/** A profiler; nothing is measured in this stand-in. */
public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };

    /** push */
    default void m_6180_(String name) {
    }

    /** pop */
    default void m_7238_() {
    }

    /** popPush */
    default void m_6182_(String name) {
    }
}
