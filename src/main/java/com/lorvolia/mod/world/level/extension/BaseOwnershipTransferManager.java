/*
 * Runs a two-step ownership hand-over. offer checks that the executor may transfer, that the
 * target resolves to a ServerPlayer and is an admin, and that the target owns no base; it then
 * stores a TransferOffer under a random token and sends the target a screen packet. respond
 * redeems the token once, rechecks the base and calls BaseManager.transferOwnership, then
 * broadcasts the updated land owner and member list. Offers live in one static map and expire 60
 * seconds after creation.
 */
package com.lorvolia.mod.world.level.extension;

import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SBaseMemberActionPacket;
import com.lorvolia.mod.network.packets.S2COpenBaseOwnershipTransferScreenPacket;
import com.lorvolia.mod.network.packets.S2CRegisterLandOwnerPacket;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class BaseOwnershipTransferManager {

    private static final long OFFER_LIFETIME_MILLIS = 60_000L;
    /**
     * Keyed by token. It holds at most one offer per base and one per target, because offer
     * removes older matching offers before adding a new one.
     */
    private static final HashMap<UUID, TransferOffer> OFFERS = new HashMap<>();

    public static void offer(ServerPlayer executor, ServerLevel level, LegacyBase base, UUID targetId) {
        var target = executor.f_8924_.m_6846_().m_11259_(targetId);
        if (target == null
                || !BaseManager.hasPermission(executor, base, BasePermission.TRANSFER_OWNERSHIP)
                || !base.isAdmin(targetId)
                || BaseManager.findBaseOwnedBy(executor.f_8924_, targetId).isPresent()) {
            return;
        }

        // Any earlier offer for this base, or to this target, is dropped so that the new offer
        // replaces it.
        OFFERS.values().removeIf(offer -> offer.baseId().equals(base.getId()) || offer.targetId().equals(targetId));

        var token = UUID.randomUUID();
        OFFERS.put(token, new TransferOffer(
                token,
                base.getId(),
                base.getOwnerId(),
                targetId,
                level.m_46472_(),
                System.currentTimeMillis() + OFFER_LIFETIME_MILLIS));

        var pos = base.getBlockPos();
        PacketChannel.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> target),
                new S2COpenBaseOwnershipTransferScreenPacket(
                        token,
                        base.getKnownPlayerName(base.getOwnerId()),
                        pos.m_123341_(),
                        pos.m_123343_(),
                        false));
    }

    /**
     * Expired offers are purged first, so a late token finds nothing and returns false. The token
     * is removed before any check, so each token works once, and a token sent by anyone other than
     * its target is used up and rejected. A decline returns true with no change. An acceptance
     * rechecks the owner, the admin status and that the target owns no base, since these may
     * change while the offer waits.
     */
    public static boolean respond(ServerPlayer target, UUID token, boolean accepted) {
        cleanupExpired();
        var offer = OFFERS.remove(token);
        if (offer == null || !offer.targetId().equals(target.m_142081_())) {
            return false;
        }

        if (!accepted) {
            return true;
        }

        var level = target.f_8924_.m_129880_(offer.dimension());
        var base = BaseManager.findBase(target.f_8924_, offer.baseId()).orElse(null);
        if (level == null
                || base == null
                || !base.isOwner(offer.ownerId())
                || !base.isAdmin(offer.targetId())
                || BaseManager.findBaseOwnedBy(target.f_8924_, offer.targetId()).isPresent()
                || !BaseManager.transferOwnership(level, base, offer.ownerId(), offer.targetId())) {
            return false;
        }

        // Every listed player receives the updated land owner, and then viewers of the member list
        // are refreshed.
        for (var player : target.f_8924_.m_6846_().m_11314_()) {
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CRegisterLandOwnerPacket(base));
        }
        C2SBaseMemberActionPacket.sendMembersToViewers(target, base);
        return true;
    }

    /**
     * Called only from respond, so expired entries stay in the map until the next response, or
     * until offer replaces them.
     */
    private static void cleanupExpired() {
        var now = System.currentTimeMillis();
        OFFERS.values().removeIf(offer -> offer.expiresAtMillis() < now);
    }

    /**
     * ownerId records the owner at the time of the offer; respond refuses the transfer if the
     * base's owner has changed since then.
     */
    private record TransferOffer(UUID token, UUID baseId, UUID ownerId, UUID targetId, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, long expiresAtMillis) {
    }
}
