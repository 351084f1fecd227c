/*
 * Checks the JourneyMap integration on the client: a base waypoint packet puts a waypoint at each
 * base centre and drops those missing from a later packet, and the death point of an expired
 * corpse leaves the map on the next client tick while another stays. Waypoints are read back from
 * JourneyMapStandIn, and deaths come from dieAt, which respawns the player after each one.
 */
package com.lorvolia.mod.client;

import static com.lorvolia.mod.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.lorvolia.mod.network.packets.S2CBaseWaypointsPacket;
import com.lorvolia.mod.world.entity.corpse.CorpseService;
import com.lorvolia.mod.world.entity.corpse.PlayerCorpseEntity;

import journeymap.client.JourneyMapStandIn;
import journeymap.client.api.display.Waypoint;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** JourneyMap integration; Simple Voice Chat is mixins only, not applied by the stand-in. */
class MapAndVoiceJobsTest {

    /**
     * Returns the first waypoint in dimension Level.f_46428_ at exactly pos, or null when there is
     * none.
     */
    private static Waypoint mapWaypointAt(BlockPos pos) {
        return JourneyMapStandIn.INSTANCE.getAllWaypoints(Level.f_46428_).stream()
                .filter(waypoint -> waypoint.getPosition().equals(pos)).findFirst().orElse(null);
    }

    @Test
    void theMapShowsAWaypointPerBaseOfThePlayerAndDropsThoseNoLongerSent() {
        // localBase gives the local player a base centred at CENTER, and its waypoint is named
        // after LOCAL.
        localBase();
        assertEquals(LOCAL, mapWaypointAt(CENTER).getName());
        // An empty waypoint list must remove the waypoint the earlier packet added.
        toClient(new S2CBaseWaypointsPacket(List.of()));
        assertNull(mapWaypointAt(CENTER));
    }

    /** The local player dies at pos (the map makes a death point there) and respawns; returns its corpse. */
    private static PlayerCorpseEntity dieAt(BlockPos pos) {
        // Moves the player to the centre of the block at pos before m_6074_, so the corpse's death
        // position matches pos exactly.
        player().m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        player().m_6074_();
        // orElseThrow fails the test when no corpse with that death position exists.
        PlayerCorpseEntity corpse = player().m_183503_().entities().stream().filter(PlayerCorpseEntity.class::isInstance)
                .map(PlayerCorpseEntity.class::cast).filter(c -> pos.equals(c.getDeathPosition())).findFirst().orElseThrow();
        get().m_6846_().m_11236_(player(), false);
        return corpse;
    }

    @Test
    void theDeathPointOfAGoneCorpseLeavesTheMapOnTheNextTickAndAnotherStays() {
        passLicence();
        BlockPos gone = new BlockPos(22000, 70, 22000);
        BlockPos kept = new BlockPos(22010, 70, 22000);
        PlayerCorpseEntity corpse = dieAt(gone);
        dieAt(kept);
        CorpseService.expire(corpse);
        // The waypoint is only removed on the client's next tick, so it must still be there right
        // after expire.
        assertNotNull(mapWaypointAt(gone), "until the next client tick");
        tick(1);
        assertNull(mapWaypointAt(gone));
        assertNotNull(mapWaypointAt(kept));
    }
}
