/*
 * Keeps spectators who view through another player in step with that player. Each viewer tick
 * re-centres chunk loading on the target, then on even ticks sends the target's captured state
 * only if it changed. Per-viewer weak maps hold the last state and camera chunk; both are cleared
 * when spectating ends, so resuming forces a full resync.
 */
package com.lorvolia.mod.spectator;

import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.HitMessage;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CSpectatorPlayerStatePacket;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class SpectatorSyncManager {
    /**
     * Keyed weakly by viewer, so entries for players no longer referenced elsewhere can be dropped
     * without an explicit remove.
     */
    private static final Map<ServerPlayer, S2CSpectatorPlayerStatePacket> LAST_STATE = new WeakHashMap<>();
    private static final Map<ServerPlayer, CameraChunk> LAST_CAMERA_CHUNK = new WeakHashMap<>();

    public static void tick(ServerPlayer viewer) {
        // Only spectators whose camera is another player are synced
        if (!viewer.m_5833_() || !(viewer.m_8954_() instanceof ServerPlayer target) || target == viewer) {
            LAST_STATE.remove(viewer);
            LAST_CAMERA_CHUNK.remove(viewer);
            return;
        }

        syncChunkTracking(viewer, target);

        // State is sent at most every other tick
        if ((viewer.f_19797_ & 1) != 0) {
            // A counter of 11 has its low bit set and returns here; 12 goes on to capture.
            return;
        }

        var state = S2CSpectatorPlayerStatePacket.capture(target);
        var previous = LAST_STATE.get(viewer);
        if (state.sameState(previous)) {
            return;
        }

        // Stored only when sent, so the next comparison is against what this viewer last received.
        LAST_STATE.put(viewer, state);
        PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> viewer), state);
    }

    public static void relayHitMarker(ServerPlayer target, final HitMessage message) {
        // Forwards the same message to each player in this list spectating through the target's
        // camera, skipping the target itself.
        for (final var viewer : target.f_8924_.m_6846_().m_11314_()) {
            if (viewer != target && viewer.m_5833_() && viewer.m_8954_() == target) {
                NetworkChannel.PLAY.getSimpleChannel().send(
                        PacketDistributor.PLAYER.with(() -> viewer),
                        message);
            }
        }
    }

    // Moves the viewer with the target so the server keeps sending chunks around the camera
    private static void syncChunkTracking(ServerPlayer viewer, ServerPlayer target) {
        final var chunkPos = target.m_146902_();
        final var cameraChunk = new CameraChunk(target.m_142081_(), chunkPos.m_45588_());
        // put stores the new value and returns the old one; an unchanged target and chunk ends
        // here, while a first call (no old value) never matches.
        if (cameraChunk.equals(LAST_CAMERA_CHUNK.put(viewer, cameraChunk))) {
            return;
        }

        viewer.m_19890_(target.m_20185_(), target.m_20186_(), target.m_20189_(), target.m_146908_(), target.m_146909_());
        viewer.m_183503_().m_7726_().m_8385_(viewer);
        viewer.f_8906_.m_141995_(new ClientboundSetChunkCacheCenterPacket(chunkPos.f_45578_, chunkPos.f_45579_));
    }

    /**
     * Equality covers the target UUID too, so switching to another target in the same chunk still
     * resyncs.
     */
    private record CameraChunk(UUID targetUuid, long chunk) {
    }
}
