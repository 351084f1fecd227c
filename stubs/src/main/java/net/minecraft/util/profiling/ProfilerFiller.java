// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls (added by the client helper for Minecraft.getProfiler()).
package net.minecraft.util.profiling;

/** Profiler sections; nothing is measured in the stand-in. */
public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };

    /** push */
    default void m_6180_(String name) {
    }

    /** pop */
    default void m_7238_() {
    }
}
