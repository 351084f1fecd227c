/*
 * Handles a client request to send the sender's kamikaze flies at a block or a living entity, and
 * checks it all on the server before any fly is told. The network handler rate-limits the request,
 * then queues work on the server thread. That work requires binoculars and a position outside a
 * safezone, checks range, and repeats the player's own aim with isServerAimedBlock or
 * isServerAimedEntity. Each qualifying fly nearby is then offered the target. Only if at least one
 * fly accepts does the sender get a marker packet and a message, and a targeted player gets a
 * warning.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.item.BinocularsItem;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.world.entity.animal.FlyEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Exactly one of blockPos and entityUuid is filled, chosen by type; the two factories keep that
 * pairing, and encode writes only the field that matches type.
 */
public record C2SFlyTargetPacket(TargetType type, BlockPos blockPos, UUID entityUuid) {

    private static final double MAX_FLY_COMMAND_RANGE_SQR = 32 * 32;

    public static C2SFlyTargetPacket block(BlockPos pos) {
        return new C2SFlyTargetPacket(TargetType.BLOCK, pos, null);
    }

    public static C2SFlyTargetPacket entity(UUID uuid) {
        return new C2SFlyTargetPacket(TargetType.ENTITY, null, uuid);
    }

    public enum TargetType { BLOCK, ENTITY }

    public static void encode(C2SFlyTargetPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.type);
        if (msg.type == TargetType.BLOCK) {
            buf.m_130064_(msg.blockPos);
        } else {
            buf.m_130077_(msg.entityUuid);
        }
    }

    /**
     * The type read first decides which payload follows, so any value other than BLOCK is read as
     * an entity UUID.
     */
    public static C2SFlyTargetPacket decode(FriendlyByteBuf buf) {
        TargetType type = buf.m_130066_(TargetType.class);
        if (type == TargetType.BLOCK) {
            return block(buf.m_130135_());
        }
        return entity(buf.m_130259_());
    }

    /**
     * Requests over the rate limit are still marked handled, so they are dropped quietly and never
     * queued.
     */
    public static void handle(C2SFlyTargetPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerPlayer player = ctxSupplier.get().getSender();

        // Rate limit: max 4 packets per second
        if (!PacketRateLimiter.allow(player, "fly_target", 4, 1000)) {
            ctxSupplier.get().setPacketHandled(true);
            return;
        }

        ctxSupplier.get().enqueueWork(() -> {
            // Nothing happens unless the player passes m_6117_ and the item of the stack from
            // m_21211_ is BinocularsItem, so targeting works only through binoculars.
            if (!player.m_6117_() || !(player.m_21211_().m_41720_() instanceof BinocularsItem)) return;

            // Server-side: block tracking inside safezones
            if (BiomeUtil.isPlayerInSafeZone(player)) {
                player.m_5661_(
                        new TranslatableComponent("message.tcdeuaddons.fly.tracking_safezone_blocked")
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
                return;
            }

            ServerLevel level = player.m_183503_();
            // The reach is a value from the server's player list times 16, capped at 256; for
            // example 10 gives 160 blocks, and 20 gives 320, which is cut to 256.
            double actualMaxDist = Math.min(256.0, player.m_20194_().m_6846_().m_11312_() * 16.0);
            // The reach is squared once so that every later range test can compare squared
            // distances without a square root, for example 160 becomes 25600.
            double actualMaxDistSqr = actualMaxDist * actualMaxDist;

            Entity targetEntity = null;
            if (msg.type == TargetType.BLOCK) {
                // A block target must be non-null and must pass both level checks on its position
                // before range and aim are tested.
                if (msg.blockPos == null || !level.m_46805_(msg.blockPos) || level.m_8055_(msg.blockPos).m_60795_()) return;
                if (player.m_146892_().m_82557_(Vec3.m_82512_(msg.blockPos)) > actualMaxDistSqr) return;
                // The server's own ray must end on this exact block, so a client cannot name a
                // block the player is not looking at.
                if (!isServerAimedBlock(player, msg.blockPos, actualMaxDist)) return;
            } else {
                if (msg.entityUuid == null) return;
                targetEntity = level.m_8791_(msg.entityUuid);
                // The UUID must resolve in this level to a LivingEntity that passes m_6084_; any
                // other entity kind ends the request.
                if (!(targetEntity instanceof LivingEntity living) || !living.m_6084_()) return;
                if (player.m_20280_(targetEntity) > actualMaxDistSqr) return;
                if (!isServerAimedEntity(player, targetEntity, actualMaxDist)) return;
            }

            int signaled = 0;
            Vec3 targetPos;
            // Entities are aimed at half their height above their position, and blocks at their
            // centre; this point is used for the fly range test and the marker.
            if (targetEntity instanceof LivingEntity living) {
                targetPos = living.m_20182_().m_82520_(0, living.m_20206_() * 0.5, 0);
            } else {
                targetPos = Vec3.m_82512_(msg.blockPos);
            }

            // Candidates are searched in the player's box grown by 32 and then trimmed to a true
            // 32-block sphere, because the box corners reach farther. Each fly must pass m_6084_
            // and m_21830_(player), be in SELECTED mode, carry C4, and be within reach of the
            // target point.
            for (FlyEntity fly : level.m_6443_(FlyEntity.class,
                    player.m_142469_().m_82400_(32.0),
                    fly -> fly.m_6084_() && fly.m_21830_(player) && fly.getFlyMode() == FlyEntity.FlyMode.SELECTED
                            && fly.hasAttachedC4()
                            && fly.m_20280_(player) <= 32.0 * 32.0
                            && fly.m_20182_().m_82557_(targetPos) <= actualMaxDistSqr)) {
                // A fly may refuse the target, so only flies whose setter returns true are
                // counted.
                boolean accepted = msg.type == TargetType.BLOCK
                        ? fly.setAttackBlock(msg.blockPos)
                        : fly.setAttackEntity(targetEntity.m_142081_());
                if (accepted) {
                    signaled++;
                }
            }

            // All feedback is skipped when no fly accepted, so the player gets no marker for a
            // target that nothing will attack.
            if (signaled > 0) {
                Component targetName = msg.type == TargetType.BLOCK
                        ? level.m_8055_(msg.blockPos).m_60734_().m_49954_()
                        : targetEntity.m_5446_();
                PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                        new S2CFlyTargetMarkerPacket(targetPos));
                player.m_5661_(
                        new TranslatableComponent("message.tcdeuaddons.fly.targeted", targetName)
                                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), true);
                if (targetEntity instanceof ServerPlayer targetPlayer) {
                    targetPlayer.m_5661_(
                            new TranslatableComponent("message.tcdeuaddons.fly.targeted_by_kamikaze")
                                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
                }
            }
        });
        ctxSupplier.get().setPacketHandled(true);
    }

    /**
     * A hit counts only if the ray of maxDistance ends on a block and that block equals the
     * requested position.
     */
    private static boolean isServerAimedBlock(ServerPlayer player, BlockPos requested, double maxDistance) {
        HitResult hit = player.m_19907_(maxDistance, 1.0F, false);
        return hit instanceof BlockHitResult blockHit && hit.m_6662_() == HitResult.Type.BLOCK
                && blockHit.m_82425_().equals(requested);
    }

    /**
     * The entity ray runs from the eye to maxDistance, but a block it hits first shortens the
     * limit. Entities are searched in the player's box stretched along the ray and grown by 1. The
     * hit must be the requested entity and strictly closer than the blocking block, so a target
     * behind a wall is refused.
     */
    private static boolean isServerAimedEntity(ServerPlayer player, Entity requested, double maxDistance) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(maxDistance));
        HitResult blockHit = player.m_19907_(maxDistance, 1.0F, false);
        double blockDistanceSqr = blockHit.m_6662_() == HitResult.Type.BLOCK
                ? eye.m_82557_(blockHit.m_82450_())
                : maxDistance * maxDistance;
        EntityHitResult entityHit = ProjectileUtil.m_37287_(player, eye, end,
                player.m_142469_().m_82369_(end.m_82546_(eye)).m_82400_(1.0),
                candidate -> candidate instanceof LivingEntity && candidate.m_6087_() && candidate != player,
                maxDistance * maxDistance);
        return entityHit != null && entityHit.m_82443_() == requested
                && eye.m_82557_(entityHit.m_82450_()) < blockDistanceSqr;
    }
}
