package com.lorvolia.mod.client.journeymap;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.network.packets.S2CBaseWaypointsPacket;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import journeymap.client.api.ClientPlugin;
import journeymap.client.api.IClientAPI;
import journeymap.client.api.IClientPlugin;
import journeymap.client.api.display.Waypoint;
import journeymap.client.api.event.ClientEvent;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/**
 * The JourneyMap client plugin. It shows one waypoint per base the player belongs to (at the base, named after its
 * owner, in the base's colour) as the server last sent them (S2CBaseWaypointsPacket, a full list each time) and
 * removes those no longer sent. A list that arrives before JourneyMap has started the plugin is shown when it does.
 */
@ClientPlugin
public class BaseWaypointPlugin implements IClientPlugin {
    private static final Map<UUID, S2CBaseWaypointsPacket.Entry> WAYPOINTS = new LinkedHashMap<>();
    /** The client API JourneyMap gave the plugin; null until JourneyMap starts it. */
    static IClientAPI api;

    @Override
    public void initialize(IClientAPI jmClientApi) {
        synchronized (WAYPOINTS) {
            api = jmClientApi;
            WAYPOINTS.values().forEach(BaseWaypointPlugin::show);
        }
    }

    @Override
    public String getModId() {
        return Addons.ID;
    }

    @Override
    public void onEvent(ClientEvent event) {
    }

    /** Replaces all waypoints with the sent list; an empty list removes them all. */
    public static void accept(List<S2CBaseWaypointsPacket.Entry> entries) {
        synchronized (WAYPOINTS) {
            Map<UUID, S2CBaseWaypointsPacket.Entry> previous = new LinkedHashMap<>(WAYPOINTS);
            WAYPOINTS.clear();
            for (S2CBaseWaypointsPacket.Entry entry : entries) {
                WAYPOINTS.put(entry.baseId(), entry);
            }
            if (api == null) return;
            previous.forEach((id, entry) -> {
                if (!WAYPOINTS.containsKey(id)) api.remove(waypoint(entry));
            });
            WAYPOINTS.forEach((id, entry) -> {
                if (!entry.equals(previous.get(id))) show(entry);
            });
        }
    }

    private static void show(S2CBaseWaypointsPacket.Entry entry) {
        try {
            api.show(waypoint(entry));
        } catch (Exception e) {
            Addons.LOGGER.error("JourneyMap did not show the waypoint of base {}", entry.baseId(), e);
        }
    }

    private static Waypoint waypoint(S2CBaseWaypointsPacket.Entry entry) {
        return new Waypoint(Addons.ID, entry.baseId().toString(), entry.ownerName(),
                ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()), entry.position()).setColor(entry.color());
    }
}
