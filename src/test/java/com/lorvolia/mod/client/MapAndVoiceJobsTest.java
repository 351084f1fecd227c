package com.lorvolia.mod.client;

import static com.lorvolia.mod.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.lorvolia.mod.client.journeymap.BaseWaypointPlugin;
import com.lorvolia.mod.client.journeymap.CorpseDeathpointManager;
import com.lorvolia.mod.network.packets.S2CCorpseDeathpointRemovalPacket;
import com.lorvolia.mod.world.level.extension.BaseMemberRole;
import com.lorvolia.mod.world.level.extension.BaseWaypointSync;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** Client jobs L (JourneyMap integration); M (Simple Voice Chat) is mixins only, not applied by the stand-in. */
class MapAndVoiceJobsTest {

    @Test
    void l1MapPluginKeepsTheWaypointsOfThePlayersBases() {
        localBase();
        BaseWaypointSync.sync(player());
        var waypoint = BaseWaypointPlugin.getWaypoints(new ResourceLocation("minecraft", "overworld")).stream()
                .filter(entry -> entry.position().equals(CENTER)).findFirst().orElseThrow();
        assertEquals(BaseMemberRole.OWNER, waypoint.role());
        assertEquals(LOCAL, waypoint.ownerName());
    }

    @Test
    void l2RemovedDeathpointsApplyOnTheNextTickAndClearOnLogout() {
        passLicence();
        ResourceLocation overworld = new ResourceLocation("minecraft", "overworld");
        BlockPos pos = new BlockPos(22000, 70, 22000);
        toClient(new S2CCorpseDeathpointRemovalPacket(List.of(new S2CCorpseDeathpointRemovalPacket.Entry(overworld, pos))));
        assertFalse(CorpseDeathpointManager.isRemoved(overworld, pos), "pending until the client tick");
        tick(1);
        assertTrue(CorpseDeathpointManager.isRemoved(overworld, pos));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent(minecraft().f_91074_, new Connection()));
        assertFalse(CorpseDeathpointManager.isRemoved(overworld, pos));
    }
}
