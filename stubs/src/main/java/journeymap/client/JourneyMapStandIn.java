// Stand-in for JourneyMap (the map mod) on the client start: a plain replacement that plays its part for the plugins.
package journeymap.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import journeymap.client.api.ClientPlugin;
import journeymap.client.api.IClientAPI;
import journeymap.client.api.IClientPlugin;
import journeymap.client.api.display.Displayable;
import journeymap.client.api.display.Waypoint;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoader;

/**
 * JourneyMap's client API. start() finds the @ClientPlugin classes as JourneyMap does, makes each and initialises it
 * with this API. The waypoints shown are kept (one per mod and id) until removed, and each one shown or removed is
 * printed as "Waypoint shown: ..." or "Waypoint removed: ...". When the local player dies, a death point is shown
 * where it died.
 */
public final class JourneyMapStandIn implements IClientAPI {
    public static final JourneyMapStandIn INSTANCE = new JourneyMapStandIn();
    private final Map<String, Waypoint> waypoints = new LinkedHashMap<>();

    private JourneyMapStandIn() {
    }

    public static void start() {
        for (Class<?> plugin : ModLoader.annotatedClasses(ClientPlugin.class)) {
            try {
                ((IClientPlugin) plugin.getDeclaredConstructor().newInstance()).initialize(INSTANCE);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to start JourneyMap plugin " + plugin.getName(), e);
            }
        }
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, INSTANCE::onDeath);
    }

    private void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntityLiving();
        var local = Minecraft.m_91087_().f_91074_;
        if (local != null && entity.m_142081_().equals(local.m_142081_())) {
            show(new Waypoint("journeymap", UUID.randomUUID().toString(), "Death", entity.f_19853_.m_46472_(), entity.m_142538_()));
        }
    }

    @Override
    public synchronized void show(Displayable displayable) {
        Waypoint waypoint = (Waypoint) displayable;
        waypoints.put(waypoint.getModId() + ":" + waypoint.getId(), waypoint);
        print("shown", waypoint);
    }

    @Override
    public synchronized void remove(Displayable displayable) {
        Waypoint removed = waypoints.remove(displayable.getModId() + ":" + displayable.getId());
        if (removed != null) print("removed", removed);
    }

    @Override
    public synchronized List<Waypoint> getAllWaypoints(ResourceKey<Level> dim) {
        return waypoints.values().stream().filter(w -> w.getDimension().equals(dim.m_135782_().toString())).toList();
    }

    private static void print(String what, Waypoint waypoint) {
        var pos = waypoint.getPosition();
        System.out.println("Waypoint " + what + ": " + waypoint.getName() + " at " + pos.m_123341_() + " " + pos.m_123342_() + " "
                + pos.m_123343_() + " in " + waypoint.getDimension()
                + (waypoint.getColor() == null ? "" : String.format(" colour #%06X", waypoint.getColor())));
    }
}
