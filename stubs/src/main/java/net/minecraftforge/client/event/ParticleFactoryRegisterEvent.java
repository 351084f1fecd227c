// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus when particle providers may be registered. */
public class ParticleFactoryRegisterEvent extends Event {
    public ParticleFactoryRegisterEvent() {
    }
}
