/*
 * Registers the three particle handler classes on the Forge event bus; registerEvents must be
 * called before their static player-tick listeners can fire.
 */
package com.lorvolia.mod.event;

import com.lorvolia.mod.event.forge.BleedingParticleEvent;
import com.lorvolia.mod.event.forge.InfectionParticleEvent;
import com.lorvolia.mod.event.forge.RegenerationParticleEvent;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AddonEventTypes {
    public static void registerEvents() {
        subscribeEvent(InfectionParticleEvent.class);
        subscribeEvent(BleedingParticleEvent.class);
        subscribeEvent(RegenerationParticleEvent.class);
    }

    /**
     * Registering the Class object, not an instance, makes the bus bind that class's static
     * listener methods.
     */
    private static <T> void subscribeEvent(Class<T> event) {
        MinecraftForge.EVENT_BUS.register(event);
    }
}
