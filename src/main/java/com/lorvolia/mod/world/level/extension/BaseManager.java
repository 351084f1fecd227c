/*
 * Static helpers decide whether players may use blocks inside land claims owned by a LegacyBase,
 * check that a base still matches its center block entity, remove bases and transfer their
 * ownership. Access checks resolve each position to a claim through the level's land manager, then
 * to its LegacyBase owner, then call hasPermission. hasPermission lets operators and holders of
 * the base-others permission nodes through before it asks the base itself. Removal and transfer
 * change the land manager, the center block entity and the BasePlayerHandler of listed players,
 * flush the land manager and post events through AddonsEventDispatcher. Two static id sets, shared
 * by all removeBase calls, block nested removal of the same base and mark bases already removed.
 */
package com.lorvolia.mod.world.level.extension;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.logging.LogUtils;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseDecayedEvent;
import com.lorvolia.mod.api.event.base.BaseDestroyedEvent;
import com.lorvolia.mod.api.event.base.BaseOwnershipTransferredEvent;
import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.world.entity.player.BasePlayerHandler;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.permission.nodes.PermissionNode;

import org.jetbrains.annotations.Nullable;

public final class BaseManager {

    private static final org.slf4j.Logger LOGGER = LogUtils.getLogger();
    /**
     * Ids with a removeBase call in progress. An id is added on entry and removed in the finally
     * block, so a second call for the same id made while the first is still running returns false.
     */
    private static final Set<UUID> REMOVING_BASE_IDS = new HashSet<>();
    /**
     * Ids whose removal has finished. This class only ever adds to the set, so any later
     * removeBase call for such an id just purges leftover claim and owner entries and returns
     * false.
     */
    private static final Set<UUID> REMOVED_BASE_IDS = new HashSet<>();

    /**
     * True only when pos lies in a claim whose owner is a LegacyBase that validate does not report
     * as INVALID. A DEFERRED result still counts as inside, so a center that cannot be checked yet
     * keeps the position inside.
     */
    public static boolean isInsideBaseCenterRadius(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null) {
            return false;
        }
        var landManager = LevelExtension.getOrThrow(level).getLandManager();
        var claim = landManager.getLandClaimAt(pos).orElse(null);
        if (claim == null) {
            return false;
        }
        var base = landManager.getLandOwner(claim.ownerId())
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        return base != null && validate(level, base) != ValidationResult.INVALID;
    }

    /**
     * Uses ACCESS_CONTAINERS as the required permission.
     */
    public static boolean canPlayerAccess(Level level, UUID playerId, BlockPos... positions) {
        return canPlayerAccess(level, playerId, BasePermission.ACCESS_CONTAINERS, positions);
    }

    /**
     * Grants access only if every position is non-null and lies in a claim, all those claims share
     * one owner, and that owner is a LegacyBase granting requiredPermission to playerId. Example:
     * two chests in claims of bases A and B give false at the second position, even if the player
     * may use both bases. An empty positions array also gives false.
     */
    public static boolean canPlayerAccess(Level level, UUID playerId, BasePermission requiredPermission, BlockPos... positions) {
        if (level == null || playerId == null || positions == null || positions.length == 0) {
            return false;
        }

        var levelExtension = LevelExtension.get(level);
        if (levelExtension == null) {
            return false;
        }

        var landManager = levelExtension.getLandManager();
        // Holds the claim owner seen at the previous position, and is null before the first
        // position is checked.
        UUID ownerId = null;

        for (var pos : positions) {
            if (pos == null) {
                return false;
            }

            var claim = landManager.getLandClaimAt(pos).orElse(null);
            if (claim == null || (ownerId != null && !ownerId.equals(claim.ownerId()))) {
                return false;
            }

            var base = landManager.getLandOwner(claim.ownerId())
                    .filter(LegacyBase.class::isInstance)
                    .map(LegacyBase.class::cast)
                    .orElse(null);
            if (base == null || !hasPermission(level, playerId, base, requiredPermission)) {
                return false;
            }

            ownerId = claim.ownerId();
        }

        return true;
    }

    public static boolean canPlayerAccess(Level level, Player player, BlockPos... positions) {
        return canPlayerAccess(level, player, BasePermission.ACCESS_CONTAINERS, positions);
    }

    public static boolean canPlayerAccessOrOutsideBase(Level level, Player player, BlockPos pos) {
        return canPlayerAccessOrOutsideBase(level, player, BasePermission.ACCESS_CONTAINERS, pos);
    }

    /**
     * True when pos is in a claim of a LegacyBase whose center block entity exists at the base
     * position, carries the same base id and reports wipe hit points for pos. If level.m_46805_ is
     * false for the center position, the result is false and the block entity is never read.
     */
    public static boolean isTrackedBaseBlock(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null) {
            return false;
        }

        var landManager = LevelExtension.getOrThrow(level).getLandManager();
        var claim = landManager.getLandClaimAt(pos).orElse(null);
        if (claim == null) {
            return false;
        }

        var base = landManager.getLandOwner(claim.ownerId())
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        if (base == null || !level.m_46805_(base.getBlockPos())) {
            return false;
        }

        var center = level.m_141902_(base.getBlockPos(), AddonBlockEntityTypes.BASE_CENTER.get()).orElse(null);
        return center != null
                && base.getId().equals(center.getBaseId())
                && center.hasWipeHitPoints(pos);
    }

    public static boolean canPlayerAccessOrOutsideBase(Level level, Player player, BlockPos... positions) {
        return canPlayerAccessOrOutsideBase(level, player, BasePermission.ACCESS_CONTAINERS, positions);
    }

    /**
     * Tries the UUID overload first. On denial, when level.m_5776_() is false, the player is shown
     * the red bold no_access message with the flag set to true. A null player is denied with no
     * message.
     */
    public static boolean canPlayerAccessOrOutsideBase(Level level, Player player, BasePermission requiredPermission, BlockPos... positions) {
        if (player != null && canPlayerAccessOrOutsideBase(level, player.m_142081_(), requiredPermission, positions)) {
            return true;
        }
        if (player != null && !level.m_5776_()) {
            player.m_5661_(new TranslatableComponent("message.tcdeuaddons.no_access").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
        }
        return false;
    }

    public static boolean canPlayerAccessOrOutsideBase(Level level, UUID playerId, BlockPos... positions) {
        return canPlayerAccessOrOutsideBase(level, playerId, BasePermission.ACCESS_CONTAINERS, positions);
    }

    /**
     * Positions outside every claim need no permission: if none of them is claimed, the result is
     * true, even for a null playerId. If any one is claimed, all go through canPlayerAccess, which
     * rejects unclaimed positions, so a mix of claimed and unclaimed positions is denied. A null
     * entry or an empty array gives false.
     */
    public static boolean canPlayerAccessOrOutsideBase(Level level, UUID playerId, BasePermission requiredPermission, BlockPos... positions) {
        if (level == null || positions == null || positions.length == 0) {
            return false;
        }
        var levelExtension = LevelExtension.get(level);
        if (levelExtension == null) {
            return false;
        }

        var inBase = false;
        for (var pos : positions) {
            if (pos == null) {
                return false;
            }
            if (levelExtension.getLandManager().getLandClaimAt(pos).isPresent()) {
                inBase = true;
            }
        }
        return !inBase || canPlayerAccess(level, playerId, requiredPermission, positions);
    }

    /**
     * Same message behaviour as canPlayerAccessOrOutsideBase, but unclaimed positions are denied
     * as well.
     */
    public static boolean canPlayerAccess(Level level, Player player, BasePermission requiredPermission, BlockPos... positions) {
        if ((player != null && canPlayerAccess(level, player.m_142081_(), requiredPermission, positions))) {
            return true;
        }
        if (player != null && !level.m_5776_()) {
            player.m_5661_(new TranslatableComponent("message.tcdeuaddons.no_access").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
        }
        return false;
    }

    /**
     * Looks up the player entity by id through level.m_46003_, and the result may be null. For a
     * null entity hasOtherBasePermission returns false, which leaves the decision to
     * base.hasPermission with the raw id.
     */
    public static boolean hasPermission(Level level, UUID playerId, LegacyBase base, BasePermission requiredPermission) {
        if (level == null || playerId == null || base == null || requiredPermission == null) {
            return false;
        }

        var player = level.m_46003_(playerId);
        return hasOtherBasePermission(player, requiredPermission)
                || base.hasPermission(playerId, requiredPermission);
    }

    public static boolean hasPermission(Player player, LegacyBase base, BasePermission requiredPermission) {
        return player != null && (hasOtherBasePermission(player, requiredPermission)
                || base != null && base.hasPermission(player.m_142081_(), requiredPermission));
    }

    /**
     * Checks bypasses that don't depend on base membership. Operators pass for any non-null
     * permission. Other server players need the explicit node that matches the permission:
     * BREAK_BASE uses BASE_OTHERS_BREAK, TRANSFER_OWNERSHIP uses BASE_OTHERS_TRANSFER, and every
     * other permission uses BASE_OTHERS. Null entities, and non-ServerPlayer entities that are not
     * operators, get false.
     */
    public static boolean hasOtherBasePermission(@Nullable Entity player, BasePermission requiredPermission) {
        if (requiredPermission == null) {
            return false;
        }
        if (isOperator(player)) {
            return true;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            PermissionNode<Boolean> node = switch (requiredPermission) {
                case BREAK_BASE -> Permissions.BASE_OTHERS_BREAK;
                case TRANSFER_OWNERSHIP -> Permissions.BASE_OTHERS_TRANSFER;
                default -> Permissions.BASE_OTHERS;
            };
            return Permissions.hasExplicitPermission(serverPlayer, node);
        }
        return false;
    }

    /**
     * Packs the same three nodes into bits: 1 for BASE_OTHERS, 2 for BASE_OTHERS_BREAK and 4 for
     * BASE_OTHERS_TRANSFER. Operators get 7, which sets all three bits. A player holding only the
     * break and transfer nodes gets 2|4 = 6.
     */
    public static int getOtherBasePermissionMask(ServerPlayer player) {
        if (isOperator(player)) {
            return 7;
        }
        int mask = 0;
        if (Permissions.hasExplicitPermission(player, Permissions.BASE_OTHERS)) {
            mask |= 1;
        }
        if (Permissions.hasExplicitPermission(player, Permissions.BASE_OTHERS_BREAK)) {
            mask |= 2;
        }
        if (Permissions.hasExplicitPermission(player, Permissions.BASE_OTHERS_TRANSFER)) {
            mask |= 4;
        }
        return mask;
    }

    /**
     * Server players are checked with f_8924_.m_6846_().m_11303_ on their profile. Other entities
     * fall back to m_20310_(2), and null gives false.
     */
    public static boolean isOperator(@Nullable Entity player) {
        if (player instanceof ServerPlayer serverPlayer) {
            return serverPlayer.f_8924_.m_6846_().m_11303_(serverPlayer.m_36316_());
        }
        return player != null && player.m_20310_(2);
    }

    /**
     * Returns DEFERRED when level.m_46805_ is false for the center position, so callers can tell a
     * base that cannot be checked from a broken one. Returns INVALID when the block there is not
     * BASE_CENTER, when its block entity is missing or names another base id, or when its owner
     * profile is null or has a different id from the base owner. Returns VALID only when every
     * check passes.
     */
    public static ValidationResult validate(ServerLevel level, LegacyBase base) {
        var pos = base.getBlockPos();
        if (!level.m_46805_(pos)) {
            return ValidationResult.DEFERRED;
        }
        if (!level.m_8055_(pos).m_60713_(AddonBlocks.BASE_CENTER.get())) {
            return ValidationResult.INVALID;
        }

        var center = level.m_141902_(pos, AddonBlockEntityTypes.BASE_CENTER.get()).orElse(null);
        if (center == null || !base.getId().equals(center.getBaseId())) {
            return ValidationResult.INVALID;
        }

        var ownerProfile = center.getOwnerId();
        return ownerProfile != null && base.getOwnerId().equals(ownerProfile.getId())
                ? ValidationResult.VALID
                : ValidationResult.INVALID;
    }

    public static boolean removeBase(ServerLevel level, UUID baseId, BaseRemovalReason reason) {
        return removeBase(level, baseId, reason, null);
    }

    /**
     * Finds the first LegacyBase whose center position equals centerPos and removes it by id, or
     * returns false if none matches.
     */
    public static boolean removeBaseAt(ServerLevel level, BlockPos centerPos, BaseRemovalReason reason) {
        var base = LevelExtension.getOrThrow(level).getLandManager().getLandOwners().stream()
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .filter(candidate -> candidate.getBlockPos().equals(centerPos))
                .findFirst()
                .orElse(null);
        return base != null && removeBase(level, base.getId(), reason);
    }

    /**
     * Returns true only for the call that actually performs the removal, including a call that
     * finds only stale references because base is null. The steps run in a fixed order: clean the
     * center's linked state, drop the land owner and flush, drop sleeping bag data, notify
     * members, clear player base ids, log, mark the id removed, then post the event, so listeners
     * run after the base is gone.
     */
    public static boolean removeBase(ServerLevel level, UUID baseId, BaseRemovalReason reason, @Nullable BaseCenterBlockEntity knownCenter) {
        // Set.add returns false when the id is already present, which rejects a nested call for a
        // base that is still being removed.
        if (baseId == null || !REMOVING_BASE_IDS.add(baseId)) {
            return false;
        }
        try {

        var landManager = LevelExtension.getOrThrow(level).getLandManager();
        // A repeat call for an id that was already removed only purges any claim and owner entries
        // left behind, then flushes and returns false. No messages, logs or events are repeated.
        if (REMOVED_BASE_IDS.contains(baseId)) {
            landManager.removeLandClaim(baseId);
            landManager.removeLandOwner(baseId);
            landManager.flush();
            return false;
        }
        var base = landManager.getLandOwners().stream()
                .filter(owner -> owner.getId().equals(baseId))
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .findFirst()
                .orElse(null);
        // A center passed in by the caller is used as is. Otherwise the center is read only when
        // the base is known and level.m_46805_ is true for its position.
        var center = knownCenter;
        if (center == null && base != null && level.m_46805_(base.getBlockPos())) {
            center = level.m_141902_(base.getBlockPos(), AddonBlockEntityTypes.BASE_CENTER.get()).orElse(null);
        }

        // cleanupLinkedBaseState runs only on a center that still names this base id, so a center
        // now linked to another base id is left alone.
        if (center != null && baseId.equals(center.getBaseId())) {
            center.cleanupLinkedBaseState(reason);
        }

        // Only the land owner is removed on this path; the claim entry is removed only on the
        // repeat-call path above.
        landManager.removeLandOwner(baseId);
        landManager.flush();
        SleepingBagData.get(level.m_142572_()).removeBase(level.m_142572_(), baseId);
        // Only raid destruction and decay notify members, and only when base is known, because the
        // member lists come from it.
        if (base != null && (reason == BaseRemovalReason.RAID_DESTROYED || reason == BaseRemovalReason.DECAYED)) {
            notifyBaseMembersOfDestruction(level.m_142572_(), base);
        }

        // Each listed player whose BasePlayerHandler still points at this base has its base id
        // cleared.
        for (var player : level.m_142572_().m_6846_().m_11314_()) {
            PlayerExtension.getOrThrow(player).getHandler(BasePlayerHandler.TYPE).ifPresent(handler -> {
                if (handler.getBaseId().filter(baseId::equals).isPresent()) {
                    handler.setBaseId(null);
                }
            });
        }

        // Expected reasons are logged at info and any other reason at warn. A missing base is
        // logged as a stale-reference warning instead.
        if (base != null) {
            if (isExpectedRemoval(reason)) {
                LOGGER.info("Removed base {} owned by {} at {} {} ({})", baseId, base.getOwnerId(),
                        level.m_46472_().m_135782_(), base.getBlockPos(), reason);
            } else {
                LOGGER.warn("Removed base {} owned by {} at {} {} ({})", baseId, base.getOwnerId(),
                        level.m_46472_().m_135782_(), base.getBlockPos(), reason);
            }
        } else {
            LOGGER.warn("Removed stale base references for {} in {} ({})", baseId, level.m_46472_().m_135782_(), reason);
        }

        // The id is marked removed before the event is posted, so any later call for this id takes
        // the purge-only path.
        REMOVED_BASE_IDS.add(baseId);
        // No event is posted when base is null. DECAYED posts BaseDecayedEvent, and every other
        // reason posts BaseDestroyedEvent carrying the reason.
        if (base != null) {
            if (reason == BaseRemovalReason.DECAYED) {
                AddonsEventDispatcher.post(new BaseDecayedEvent(level.m_142572_(), baseId, base.getOwnerId(), level.m_46472_(), base.getBlockPos()));
            } else {
                AddonsEventDispatcher.post(new BaseDestroyedEvent(level.m_142572_(), baseId, base.getOwnerId(), level.m_46472_(), base.getBlockPos(), reason));
            }
        }
        return true;
        } finally {
            REMOVING_BASE_IDS.remove(baseId);
        }
    }

    /**
     * These five reasons are logged at info; any other reason is logged at warn.
     */
    private static boolean isExpectedRemoval(BaseRemovalReason reason) {
        return reason == BaseRemovalReason.OWNER_BREAK
                || reason == BaseRemovalReason.DECAYED
                || reason == BaseRemovalReason.RAID_DESTROYED
                || reason == BaseRemovalReason.BLOCK_REMOVED
                || reason == BaseRemovalReason.PLAYER_BROKE;
    }

    /**
     * Moves ownership only when expectedCurrentOwner still owns the base, newOwner is already an
     * admin, and validate returns VALID; a DEFERRED result is refused. base.transferOwnership runs
     * before the center or any player is touched, so when it refuses, nothing else changes. The
     * center then gets the new owner's profile: from the player found by m_11259_, else from
     * m_129927_().m_11002_, else a new GameProfile built from the base's known name.
     */
    public static boolean transferOwnership(ServerLevel level, LegacyBase base, UUID expectedCurrentOwner, UUID newOwner) {
        if (level == null || base == null || expectedCurrentOwner == null || newOwner == null
                || !base.isOwner(expectedCurrentOwner) || !base.isAdmin(newOwner)
                || validate(level, base) != ValidationResult.VALID) {
            return false;
        }

        // validate has already checked this block entity. It is fetched again here only to get a
        // reference that can be updated.
        var center = level.m_141902_(base.getBlockPos(), AddonBlockEntityTypes.BASE_CENTER.get()).orElse(null);
        if (center == null || !base.getId().equals(center.getBaseId())) {
            return false;
        }
        if (!base.transferOwnership(expectedCurrentOwner, newOwner)) {
            return false;
        }

        var newOwnerPlayer = level.m_142572_().m_6846_().m_11259_(newOwner);
        var newOwnerProfile = newOwnerPlayer == null
                ? level.m_142572_().m_129927_().m_11002_(newOwner)
                        .orElseGet(() -> new com.mojang.authlib.GameProfile(newOwner, base.getKnownPlayerName(newOwner)))
                : BaseCenterBlockEntity.createOwnerProfile(newOwnerPlayer);
        center.setOwnerId(newOwnerProfile);
        // The center's update packet is sent to every player from level.m_6907_() so that their
        // copy of the center shows the new owner.
        var centerUpdatePacket = center.m_183216_();
        for (var viewingPlayer : level.m_6907_()) {
            viewingPlayer.f_8906_.m_141995_(centerUpdatePacket);
        }
        // Each listed player allowed to interact with the base gets its BasePlayerHandler base id
        // set to this base.
        for (var player : level.m_142572_().m_6846_().m_11314_()) {
            if (base.isAllowedToInteract(player.m_142081_())) {
                PlayerExtension.getOrThrow(player).getHandler(BasePlayerHandler.TYPE)
                        .ifPresent(handler -> handler.setBaseId(base.getId()));
            }
        }
        // The land manager is flushed before the event is posted, and waypoints are then synced
        // for the whole server.
        LevelExtension.getOrThrow(level).getLandManager().flush();
        AddonsEventDispatcher.post(new BaseOwnershipTransferredEvent(level.m_142572_(), base.getId(), expectedCurrentOwner, newOwner, level.m_46472_(), base.getBlockPos()));
        BaseWaypointSync.syncAll(level.m_142572_());
        return true;
    }

    /**
     * Searches the server's levels in turn and returns the first LegacyBase owned by ownerId.
     * Levels without an extension are skipped, and an owner that is not a LegacyBase counts as not
     * found for that level.
     */
    public static java.util.Optional<LegacyBase> findBaseOwnedBy(MinecraftServer server, UUID ownerId) {
        for (var level : server.m_129785_()) {
            var levelExtension = LevelExtension.get(level);
            if (levelExtension == null) {
                continue;
            }
            var base = levelExtension.getLandManager().getBaseOwnedBy(ownerId)
                    .filter(LegacyBase.class::isInstance)
                    .map(LegacyBase.class::cast);
            if (base.isPresent()) {
                return base;
            }
        }
        return java.util.Optional.empty();
    }

    /**
     * The owner gets the owner message. Admins, trusted players and members get the member
     * message, with basePos.m_123341_() and m_123343_() as its arguments. Only players from
     * m_6846_().m_11314_() are reached.
     */
    private static void notifyBaseMembersOfDestruction(MinecraftServer server, LegacyBase base) {
        var basePos = base.getBlockPos();
        for (var player : server.m_6846_().m_11314_()) {
            var playerId = player.m_142081_();
            if (base.isOwner(playerId)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_destroyed.owner")
                        .m_130940_(ChatFormatting.RED), false);
            } else if (base.isAdmin(playerId) || base.isTrusted(playerId) || base.getMembers().contains(playerId)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_destroyed.member", basePos.m_123341_(), basePos.m_123343_())
                        .m_130940_(ChatFormatting.RED), false);
            }
        }
    }

    /**
     * Runs the same level-by-level search as findBaseOwnedBy, but looks the base up by its id
     * through getLandOwner.
     */
    public static java.util.Optional<LegacyBase> findBase(MinecraftServer server, UUID baseId) {
        for (var level : server.m_129785_()) {
            var levelExtension = LevelExtension.get(level);
            if (levelExtension == null) {
                continue;
            }
            var base = levelExtension.getLandManager().getLandOwner(baseId)
                    .filter(LegacyBase.class::isInstance)
                    .map(LegacyBase.class::cast);
            if (base.isPresent()) {
                return base;
            }
        }
        return java.util.Optional.empty();
    }

    /**
     * DEFERRED means the center could not be checked yet. isInsideBaseCenterRadius accepts it
     * because it only rejects INVALID, while transferOwnership accepts VALID alone.
     */
    public enum ValidationResult {
        VALID,
        INVALID,
        DEFERRED
    }

}
