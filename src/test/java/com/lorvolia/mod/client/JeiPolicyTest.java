/*
 * Checks that JEI switches in the server config take effect when the config's Reloading event is
 * posted on the mod's event bus, reading the resulting actions from captured output. Turning
 * recipesEnabled off hides recipe categories but leaves items listed, while turning enabled off
 * removes ingredients and keeps recipes hidden. The finally block turns enabled on and reposts the
 * event so JEI is shown again for later tests.
 */
package com.lorvolia.mod.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.TestServer;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.JeiConfig;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;

class JeiPolicyTest {
    @Test
    void theServersJeiSwitchesReachJeiWhenItsConfigReachesTheClient() {
        ClientTestSupport.passLicence();
        JeiConfig jei = Configuration.SERVER_CONFIG.jei;
        // The mod's server config is looked up by its file name, addons-server.toml, among the
        // tracked configs.
        ModConfig config = ConfigTracker.INSTANCE.fileMap().get("addons-server.toml");
        // Forge posts Reloading on the mod's bus when the server's config reaches the client.
        Runnable reachesClient = () -> config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
        try {
            jei.recipesEnabled.set(false);
            String recipesOff = TestServer.output(reachesClient);
            assertTrue(recipesOff.contains("JEI: recipe category minecraft:crafting hidden"), recipesOff);
            // Hiding recipes alone must not remove any item from the list.
            assertFalse(recipesOff.contains("removed from the item list"), recipesOff);

            jei.recipesEnabled.set(true);
            jei.enabled.set(false);
            String allOff = TestServer.output(reachesClient);
            // The master switch keeps the recipes hidden, whatever recipesEnabled says.
            assertFalse(allOff.contains("shown"), allOff);
            assertTrue(allOff.contains("ingredients removed from the item list"), allOff);
        } finally {
            jei.enabled.set(true);
            reachesClient.run();
        }
    }
}
