/*
 * Runs the supply-drop event. beginAutomaticEvent picks a stored location by weight and an event
 * type by a percentage roll, records the pending drop with the scheduler to arrive five minutes
 * later, and broadcasts the first announcement. announceHalfway and announceIncoming broadcast
 * later stages, and spawnPendingIfLoaded places the crate 50 blocks above the target and registers
 * a smoke marker. Each call of tickSmokeMarkers counts one tick for every marker, emitting smoke
 * every third tick and removing markers that ran out, whose crate is gone or active, or whose
 * crate is close to landing. The static marker list is the state shared by addSmokeMarker and
 * tickSmokeMarkers.
 */
package com.lorvolia.mod.util;

import com.lorvolia.mod.data.SupplyDropDataProvider;
import com.lorvolia.mod.particle.AddonParticleTypes;
import com.lorvolia.mod.particle.SupplyDropSmokeType;
import com.lorvolia.mod.world.entity.SupplyDropEntity;
import com.lorvolia.mod.world.event.HourlyWorldScheduler;
import com.lorvolia.mod.world.event.ServerAnnouncementManager;
import com.lorvolia.mod.world.event.SupplyDropEventType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public final class SupplyDropSpawnUtil {
    public static final long COUNTDOWN_MILLIS = 5L * 60L * 1000L;
    /**
     * 150000 ms is 2.5 minutes, half of the five-minute countdown.
     */
    private static final long HALFWAY_WARNING_MILLIS = 150_000L;
    /**
     * 1800 ticks is 90 seconds at 20 ticks per second; it also caps the landing simulation.
     */
    private static final int SMOKE_MARKER_DURATION_TICKS = 1800;
    private static final int SMOKE_SPAWN_INTERVAL_TICKS = 3;
    private static final int SMOKE_PARTICLE_COUNT = 9;
    /**
     * Vertical speed lost per simulated tick; the landing estimate is only right if this matches
     * how the crate itself falls.
     */
    private static final double SUPPLY_DROP_GRAVITY_PER_TICK = 0.0025D;
    private static final int LANDING_PREDICTION_SAFETY_TICKS = 2;
    /**
     * Entries stay until tickSmokeMarkers removes them.
     */
    private static final List<SmokeMarker> SMOKE_MARKERS = new ArrayList<>();

    public static boolean beginAutomaticEvent(MinecraftServer server, long now) {
        List<SupplyDropDataProvider.SupplyDrop> locations = SupplyDropDataProvider.getSupplyDrops(
                server.m_129843_(LevelResource.f_78182_).resolve("addons")
        );
        if (locations.isEmpty()) {
            return false;
        }

        Random random = server.m_129783_().f_46441_;
        long totalWeight = locations.stream().mapToLong(SupplyDropDataProvider.SupplyDrop::getWeight).sum();
        // floorMod keeps the draw in 0 to totalWeight minus 1 even for negative longs, and throws
        // ArithmeticException if the weights sum to zero. Example: weights 3, 1, 6 (total 10) and
        // a draw of 5: 5-3=2, 2-1=1, 1-6=-5, so the third location is picked.
        long selectedWeight = Math.floorMod(random.nextLong(), totalWeight);
        // Default kept only if no candidate brings the remainder below zero.
        SupplyDropDataProvider.SupplyDrop location = locations.get(0);
        for (SupplyDropDataProvider.SupplyDrop candidate : locations) {
            selectedWeight -= candidate.getWeight();
            if (selectedWeight < 0L) {
                location = candidate;
                break;
            }
        }

        // A roll from 0 to 99 walks the cumulative type weights; if they total under 100, a high
        // roll falls through to MEDICAL. Example: weights 50, 30, 20 and roll 65 give the second
        // type, since 65 is not below 50 but is below 80.
        int typeRoll = random.nextInt(100);
        SupplyDropEventType type = SupplyDropEventType.MEDICAL;
        int cumulative = 0;
        for (SupplyDropEventType candidate : SupplyDropEventType.values()) {
            cumulative += candidate.weight();
            if (typeRoll < cumulative) {
                type = candidate;
                break;
            }
        }

        // The stored arrival time is now plus 300000 ms.
        HourlyWorldScheduler.setPendingSupplyDrop(
                server,
                type,
                location.getX(),
                location.getY(),
                location.getZ(),
                now + COUNTDOWN_MILLIS
        );
        broadcast(server, "message.supplydrop_first_announcement", type, location.getX(), location.getZ());
        return true;
    }

    public static void announceHalfway(MinecraftServer server, SupplyDropEventType type, int x, int z) {
        broadcast(server, "message.supplydrop_second_announcement", type, x, z);
    }

    public static void announceIncoming(MinecraftServer server, SupplyDropEventType type, int x, int z) {
        broadcast(server, "message.supplydrop_drop_announcement", type, x, z);
    }

    public static boolean spawnPendingIfLoaded(MinecraftServer server, SupplyDropEventType type, int x, int y, int z) {
        ServerLevel level = server.m_129783_();
        // Chunk coordinates are block coordinates shifted right by 4, i.e. divided by 16 rounding
        // down; if the chunk lookup gives null, nothing spawns and false is returned.
        if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) {
            return false;
        }

        // The crate starts 50 blocks above the stored y, takes its loot table from the event type,
        // and is seeded from the level's random.
        SupplyDropEntity supplyDrop = new SupplyDropEntity(level, type.lootTable(), level.f_46441_.nextLong(), x, y + 50.0D, z);
        // If the level refuses the entity, no smoke marker is added.
        if (!level.m_7967_(supplyDrop)) {
            return false;
        }

        // The marker is placed at the target point on the ground, not at the crate.
        addSmokeMarker(level, new Vec3(x, y, z), type.smokeType(), supplyDrop);
        return true;
    }

    public static boolean shouldSendHalfwayWarning(long arrivalTimestamp, long now) {
        // True only before arrival with 2.5 minutes or less left: arrival at now+150000 gives
        // true, now+150001 false, and arrival exactly at now false.
        return arrivalTimestamp > now && arrivalTimestamp - now <= HALFWAY_WARNING_MILLIS;
    }

    public static void tickSmokeMarkers(MinecraftServer server) {
        Iterator<SmokeMarker> iterator = SMOKE_MARKERS.iterator();
        while (iterator.hasNext()) {
            SmokeMarker marker = iterator.next();
            // Markers are dropped when their ticks run out, when the crate's m_146910_ check is
            // true, or once the crate's drop is active.
            if (marker.ticksLeft <= 0 || marker.supplyDrop.m_146910_() || marker.supplyDrop.isDropActive()) {
                iterator.remove();
                continue;
            }

            // Stop the smoke shortly before the drop is predicted to land
            if (calculateTicksUntilLanding(marker) <= 62) {
                iterator.remove();
                continue;
            }

            ServerLevel level = server.m_129880_(marker.dimension);
            // Smoke appears only on ticks that are multiples of 3 and only while the marker's
            // dimension still resolves; ticksLeft counts down either way.
            if (level != null && marker.ticksLeft % SMOKE_SPAWN_INTERVAL_TICKS == 0) {
                // GREEN maps to the military smoke particle and RED to the medical one.
                SimpleParticleType particleType = switch (marker.smokeType) {
                    case GREEN -> AddonParticleTypes.MILITARY_SUPPLY_DROP_SMOKE.get();
                    case RED -> AddonParticleTypes.MEDICAL_SUPPLY_DROP_SMOKE.get();
                    case BUILDER -> AddonParticleTypes.BUILDER_SUPPLY_DROP_SMOKE.get();
                    case CIVILIAN -> AddonParticleTypes.CIVILIAN_SUPPLY_DROP_SMOKE.get();
                    case ARMORY -> AddonParticleTypes.ARMORY_SUPPLY_DROP_SMOKE.get();
                };
                // Nine particles, 0.3 above the marker, spread 0.1 on each axis with speed 0.
                level.m_8767_(
                        particleType,
                        marker.x,
                        marker.y + 0.3D,
                        marker.z,
                        SMOKE_PARTICLE_COUNT,
                        0.1D,
                        0.1D,
                        0.1D,
                        0.0D
                );
            }

            marker.ticksLeft--;
        }
    }

    public static void addSmokeMarker(ServerLevel level, Vec3 location, SupplyDropSmokeType smokeType, SupplyDropEntity supplyDrop) {
        // The stored height is 0.1 above the given point, and the landing estimate measures the
        // crate's fall against this raised height.
        SMOKE_MARKERS.add(new SmokeMarker(
                level.m_46472_(),
                location.f_82479_,
                location.f_82480_ + 0.1D,
                location.f_82481_,
                smokeType,
                SMOKE_MARKER_DURATION_TICKS,
                supplyDrop
        ));
    }

    // Simulates the drop's fall to estimate the ticks left until it reaches the marker height
    private static int calculateTicksUntilLanding(SmokeMarker marker) {
        // Each step subtracts gravity from the velocity, then moves y. Starting at rest 10 blocks
        // up, the drop after n ticks is 0.0025·n(n+1)/2, so landing takes about 89 ticks. A crate
        // already at or below the marker gives 0, and the loop stops after at most 1801 steps.
        double y = marker.supplyDrop.m_20186_();
        double velocity = marker.supplyDrop.m_20184_().f_82480_;

        int ticks = 0;
        while (y > marker.y && ticks <= SMOKE_MARKER_DURATION_TICKS) {
            velocity -= SUPPLY_DROP_GRAVITY_PER_TICK;
            y += velocity;
            ticks++;
        }
        return ticks;
    }

    private static void broadcast(MinecraftServer server, String key, SupplyDropEventType type, int x, int z) {
        // Claims the priority announcement slot with the wall-clock time before sending anything.
        ServerAnnouncementManager.claimPriorityAnnouncementSlot(System.currentTimeMillis());
        // The type name and both coordinates are red arguments inside a red message; the y
        // coordinate is not shown.
        MutableComponent message = new TranslatableComponent(
                key,
                new TranslatableComponent(type.translationKey()).m_130940_(ChatFormatting.RED),
                new TextComponent(Integer.toString(x)).m_130940_(ChatFormatting.RED),
                new TextComponent(Integer.toString(z)).m_130940_(ChatFormatting.RED)
        ).m_130940_(ChatFormatting.RED);
        // One random sender id per broadcast, shared by all recipients of that message.
        UUID systemId = UUID.randomUUID();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_9146_(message, ChatType.SYSTEM, systemId);
        }
    }

    /**
     * Only ticksLeft changes; the other fields fix where, in which dimension, with which smoke and
     * for which crate the smoke is drawn.
     */
    private static final class SmokeMarker {
        private final ResourceKey<Level> dimension;
        private final double x;
        private final double y;
        private final double z;
        private final SupplyDropSmokeType smokeType;
        private final SupplyDropEntity supplyDrop;
        private int ticksLeft;

        private SmokeMarker(
                ResourceKey<Level> dimension,
                double x,
                double y,
                double z,
                SupplyDropSmokeType smokeType,
                int ticksLeft,
                SupplyDropEntity supplyDrop
        ) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.smokeType = smokeType;
            this.ticksLeft = ticksLeft;
            this.supplyDrop = supplyDrop;
        }
    }
}
