/*
 * Checks that the raid config sync packet carries the hammer repair amount the server holds. The
 * test raises the value by 7, sends a freshly created packet to the client and reads back the
 * packet stored in RaidSettings' private clientConfig field. The finally block sets the original
 * value again.
 */
package com.lorvolia.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.network.packets.S2CRaidConfigSyncPacket;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class RaidConfigSyncTest {
    @Test
    void theClientGetsTheHammersRepairAmountAsTheServerHoldsIt() throws Exception {
        ClientTestSupport.get();
        int original = RaidServerConfig.BASE_CENTER_HAMMER_REPAIR_HP.get();
        // Offsetting the current value by 7 makes the synced number differ from the starting one.
        RaidServerConfig.BASE_CENTER_HAMMER_REPAIR_HP.set(original + 7);
        try {
            ClientTestSupport.toClient(S2CRaidConfigSyncPacket.create());
            // The client keeps the synced packet; with the integrated server running it reads the server's values,
            // so the packet it received is read back directly.
            Field clientConfig = RaidSettings.class.getDeclaredField("clientConfig");
            clientConfig.setAccessible(true);
            S2CRaidConfigSyncPacket received = (S2CRaidConfigSyncPacket) clientConfig.get(null);
            assertEquals(original + 7, received.baseCenterHammerRepairHp());
            // The stored packet must also equal a freshly created one, so every value its equals
            // compares matches the server's current config.
            assertEquals(S2CRaidConfigSyncPacket.create(), received);
        } finally {
            RaidServerConfig.BASE_CENTER_HAMMER_REPAIR_HP.set(original);
        }
    }
}
