/*
 * Handles the client requests a base menu sends to manage a base's members, to break the base, and
 * to hand ownership to an admin, and sends the resulting member lists back. Each request passes a
 * per-player rate limit and then runs as queued work, which checks that the sender has a base menu
 * open that resolves to a base before it routes the action. Plain member changes go through
 * handleAction and, when something changes, are pushed to land data, waypoints and every open
 * viewer. Breaking a base and transferring ownership each need a start request followed by a
 * completion request sent 10 to 30 seconds later. Pending requests are kept in two static maps
 * keyed by the requesting player's id.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.lorvolia.mod.data.InvSeeSkinData;
import com.lorvolia.mod.data.PlayerHomeSavedData;
import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.network.BaseMemberEntry;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.entity.player.BasePlayerHandler;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseMemberRole;
import com.lorvolia.mod.world.level.extension.BaseOwnershipTransferManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;
import com.lorvolia.mod.world.level.extension.BaseWaypointSync;
import com.lorvolia.mod.world.level.extension.LandClaim;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The optional ids depend on the action: only the owner-transfer factory fills baseId and ownerId,
 * and there targetId holds the admin who is to become owner. playerName is used only by ADD, and
 * the other factories pass an empty string.
 */
public record C2SBaseMemberActionPacket(
    Action action,
    Optional<UUID> targetId,
    Optional<UUID> baseId,
    Optional<UUID> ownerId,
    String playerName) {
  /**
   * The minimum time between a start request and its completion request; the ownership transfer
   * check uses this constant too.
   */
  private static final long BREAK_BASE_HOLD_MILLIS = 10000L;
  /**
   * The maximum time between start and completion, after which a completion is ignored. For
   * example, a start at t and a completion at t+31000 gives an elapsed time of 31000, so nothing
   * happens.
   */
  private static final long BREAK_BASE_REQUEST_EXPIRY_MILLIS = 30000L;
  /**
   * Holds at most one pending break per player, because a new START_BREAK_BASE replaces the
   * earlier entry for that player.
   */
  private static final HashMap<UUID, PendingBaseBreak> PENDING_BASE_BREAKS = new HashMap<>();
  /**
   * Keyed by the requesting player's id, like the break map, and cleared by the same paths that
   * clear it.
   */
  private static final HashMap<UUID, PendingOwnershipTransfer> PENDING_OWNERSHIP_TRANSFERS = new HashMap<>();

  /**
   * Each START_ action is a two-step request closed by its COMPLETE_ action, and each CANCEL_
   * action only drops the sender's pending entry.
   */
  public enum Action {
    SYNC,
    ADD,
    PROMOTE,
    DEMOTE,
    KICK,
    START_BREAK_BASE,
    CANCEL_BREAK_BASE,
    COMPLETE_BREAK_BASE,
    START_PROMOTE_OWNER,
    CANCEL_PROMOTE_OWNER,
    COMPLETE_PROMOTE_OWNER
  }

  public static C2SBaseMemberActionPacket sync() {
    return new C2SBaseMemberActionPacket(Action.SYNC, Optional.empty(), Optional.empty(), Optional.empty(), "");
  }

  public static C2SBaseMemberActionPacket add(String playerName) {
    return new C2SBaseMemberActionPacket(Action.ADD, Optional.empty(), Optional.empty(), Optional.empty(), playerName);
  }

  public static C2SBaseMemberActionPacket target(Action action, UUID targetId) {
    return new C2SBaseMemberActionPacket(action, Optional.of(targetId), Optional.empty(), Optional.empty(), "");
  }

  public static C2SBaseMemberActionPacket breakBase(Action action) {
    return new C2SBaseMemberActionPacket(action, Optional.empty(), Optional.empty(), Optional.empty(), "");
  }

  /**
   * The argument order differs from the record's field order: targetAdminId goes into targetId,
   * then baseId, then currentOwnerId into ownerId.
   */
  public static C2SBaseMemberActionPacket promoteOwner(Action action, UUID baseId, UUID currentOwnerId, UUID targetAdminId) {
    return new C2SBaseMemberActionPacket(
        action,
        Optional.of(targetAdminId),
        Optional.of(baseId),
        Optional.of(currentOwnerId),
        "");
  }

  /**
   * Drops both pending entries for the player, the ownership transfer as well as the base break.
   */
  public static void clearPendingBaseBreak(UUID playerId) {
    PENDING_BASE_BREAKS.remove(playerId);
    PENDING_OWNERSHIP_TRANSFERS.remove(playerId);
  }

  /**
   * Writes the action, then a presence flag for each of the three optional ids, followed by the id
   * only when the flag is true, then the name with bound 64. decode must read the fields in
   * exactly this order.
   */
  public static void encode(C2SBaseMemberActionPacket packet, FriendlyByteBuf buffer) {
    buffer.m_130068_(packet.action());
    buffer.writeBoolean(packet.targetId().isPresent());
    packet.targetId().ifPresent(buffer::m_130077_);
    buffer.writeBoolean(packet.baseId().isPresent());
    packet.baseId().ifPresent(buffer::m_130077_);
    buffer.writeBoolean(packet.ownerId().isPresent());
    packet.ownerId().ifPresent(buffer::m_130077_);
    buffer.m_130072_(packet.playerName(), 64);
  }

  /**
   * Mirrors encode field by field; a false flag leaves that id empty without reading anything more
   * for it.
   */
  public static C2SBaseMemberActionPacket decode(FriendlyByteBuf buffer) {
    Action action = buffer.m_130066_(Action.class);
    Optional<UUID> targetId = buffer.readBoolean() ? Optional.of(buffer.m_130259_()) : Optional.empty();
    Optional<UUID> baseId = buffer.readBoolean() ? Optional.of(buffer.m_130259_()) : Optional.empty();
    Optional<UUID> ownerId = buffer.readBoolean() ? Optional.of(buffer.m_130259_()) : Optional.empty();
    return new C2SBaseMemberActionPacket(
        action,
        targetId,
        baseId,
        ownerId,
        buffer.m_130136_(64));
  }

  public static void handle(C2SBaseMemberActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
    ServerPlayer player = contextSupplier.get().getSender();
    // A rejected request is marked handled and dropped before any work is queued, so no reply of
    // any kind is sent.
    if (!PacketRateLimiter.allow(player, "base_member_action", 20, 1000L)) {
      contextSupplier.get().setPacketHandled(true);
      return;
    }

    // Everything below runs as queued work, not on the network thread, which is where the static
    // maps and the world are read and changed.
    contextSupplier.get().enqueueWork(() -> {
      // Both cancel actions skip the menu and base checks, so a player can drop a pending request
      // even after the menu is gone.
      if (packet.action() == C2SBaseMemberActionPacket.Action.CANCEL_BREAK_BASE) {
        PENDING_BASE_BREAKS.remove(player.m_142081_());
        return;
      }
      if (packet.action() == C2SBaseMemberActionPacket.Action.CANCEL_PROMOTE_OWNER) {
        PENDING_OWNERSHIP_TRANSFERS.remove(player.m_142081_());
        return;
      }
      AbstractContainerMenu openMenu = player.f_36096_;
      // && binds tighter than ||, so only non-SYNC actions also need canInteract, while SYNC needs
      // just an open, still-valid BaseMenu.
      if (!(openMenu instanceof BaseMenu menu) || !menu.m_6875_(player)
          || packet.action() != C2SBaseMemberActionPacket.Action.SYNC && !menu.canInteract(player)) {
        // Any failed check clears both pending requests. A failed START_BREAK_BASE also gets a
        // rejection so the client's hold does not wait for a reply.
        PENDING_BASE_BREAKS.remove(player.m_142081_());
        PENDING_OWNERSHIP_TRANSFERS.remove(player.m_142081_());
        if (packet.action() == C2SBaseMemberActionPacket.Action.START_BREAK_BASE) {
          sendBreakBaseHoldResponse(player, false);
        }
        return;
      }
      LegacyBase base = menu.getBase(player.f_19853_).orElse(null);
      if (base == null) {
        PENDING_BASE_BREAKS.remove(player.m_142081_());
        PENDING_OWNERSHIP_TRANSFERS.remove(player.m_142081_());
        if (packet.action() == C2SBaseMemberActionPacket.Action.START_BREAK_BASE) {
          sendBreakBaseHoldResponse(player, false);
        }
        // With no base, the viewer is sent an empty member list instead of stale entries.
        sendMembers(player, null);
        return;
      }
      if (isBreakBaseAction(packet.action())) {
        handleBreakBaseAction(player, menu, base, packet.action());
        return;
      }
      if (isOwnershipTransferAction(packet.action())) {
        handleOwnershipTransferAction(player, menu, base, packet);
        return;
      }
      // handleAction returns true only when the base itself changed, and only then do the flush
      // and broadcasts below run.
      boolean changed = handleAction(player, base, packet);
      if (changed) {
        // The land manager is flushed before the land-owner, member and waypoint updates go out to
        // clients.
        LevelExtension.getOrThrow(player.f_19853_).getLandManager().flush();
        syncLandOwner(player, base);
        sendMembersToViewers(player, base);
        BaseWaypointSync.syncAll(player.f_8924_);
        // A kick also removes the player's ties to the base outside the member list: sleeping
        // bags, homes inside the claim, the handler's base id, and an open base menu.
        if (packet.action() == C2SBaseMemberActionPacket.Action.KICK && packet.targetId().isPresent()) {
          UUID removedPlayerId = packet.targetId().get();
          SleepingBagData.get(player.f_8924_).removePlayerFromBase(player.f_8924_, removedPlayerId, base.getId());
          // Only a claim at the base position whose owner id equals the base id is used, so homes
          // are not removed from some other claim at that spot.
          LandClaim claim = LevelExtension.getOrThrow(player.f_19853_).getLandManager().getLandClaimAt(base.getBlockPos())
              .filter(candidate -> candidate.ownerId().equals(base.getId()))
              .orElse(null);
          if (claim != null) {
            PlayerHomeSavedData.get(player.f_8924_).removeHomeInside(
                removedPlayerId,
                player.f_19853_.m_46472_().m_135782_(),
                claim.box());
          }
          ServerPlayer removedPlayer = player.f_8924_.m_6846_().m_11259_(removedPlayerId);
          if (removedPlayer != null) {
            // The handler's base id is cleared only if it still points at this base, so a link to
            // another base is kept.
            PlayerExtension.getOrThrow(removedPlayer).getHandler(BasePlayerHandler.TYPE)
                .filter(handler -> handler.getBaseId().filter(base.getId()::equals).isPresent())
                .ifPresent(handler -> handler.setBaseId(null));
            if (removedPlayer.f_36096_ instanceof BaseMenu) {
              removedPlayer.m_6915_();
            }
          }
          // A player who kicked themselves gets no final member list; when they had a BaseMenu
          // open, m_6915_ was already called on them just above.
          if (removedPlayerId.equals(player.m_142081_())) {
            return;
          }
        }
      }
      // Reached for SYNC, for actions that changed nothing, and after changes, so the requester
      // receives the current list.
      sendMembers(player, base);
    });
    contextSupplier.get().setPacketHandled(true);
  }

  private static boolean handleAction(ServerPlayer player, LegacyBase base, C2SBaseMemberActionPacket packet) {
    // Each member case filters the target first and applies the base change only if that passes,
    // so a missing targetId gives false.
    return switch (packet.action()) {
      case SYNC -> false;
      // ADD needs the ADD_MEMBER permission, and addMember then checks the name format and
      // profile.
      case ADD -> BaseManager.hasPermission(player, base, BasePermission.ADD_MEMBER)
          && addMember(player, base, packet.playerName());
      // A holder of the other-base PROMOTE_TO_ADMIN permission may promote anyone in the base
      // except the owner, and everyone else is checked by base.canPromote.
      case PROMOTE -> packet.targetId()
          .filter(targetId -> BaseManager.hasOtherBasePermission(player, BasePermission.PROMOTE_TO_ADMIN)
              ? base.containsPlayer(targetId) && !base.isOwner(targetId)
              : base.canPromote(player.m_142081_(), targetId))
          .map(base::promoteMember)
          .orElse(false);
      // With MANAGE_MEMBER from another base, the target must be in the base, not the owner, and
      // either an admin or trusted.
      case DEMOTE -> packet.targetId()
          .filter(targetId -> BaseManager.hasOtherBasePermission(player, BasePermission.MANAGE_MEMBER)
              ? base.containsPlayer(targetId) && !base.isOwner(targetId) && (base.isAdmin(targetId) || base.isTrusted(targetId))
              : base.canDemote(player.m_142081_(), targetId))
          .map(base::demoteAdmin)
          .orElse(false);
      // Only the owner is protected from kicks by the MANAGE_MEMBER path, and the base's own rules
      // decide everything else.
      case KICK -> packet.targetId()
          .filter(targetId -> BaseManager.hasOtherBasePermission(player, BasePermission.MANAGE_MEMBER)
              ? base.containsPlayer(targetId) && !base.isOwner(targetId)
              : canKick(player.m_142081_(), base, targetId))
          .map(base::removeMember)
          .orElse(false);
      // These actions are routed before handleAction is called and appear here only because a
      // switch expression over an enum must cover every constant.
      case START_BREAK_BASE, CANCEL_BREAK_BASE, COMPLETE_BREAK_BASE, START_PROMOTE_OWNER,
          CANCEL_PROMOTE_OWNER, COMPLETE_PROMOTE_OWNER -> false;
    };
  }

  private static boolean isOwnershipTransferAction(Action action) {
    return action == Action.START_PROMOTE_OWNER || action == Action.CANCEL_PROMOTE_OWNER
        || action == Action.COMPLETE_PROMOTE_OWNER;
  }

  private static void handleOwnershipTransferAction(
      ServerPlayer player,
      BaseMenu menu,
      LegacyBase base,
      C2SBaseMemberActionPacket packet) {
    UUID playerId = player.m_142081_();
    if (packet.action() == Action.CANCEL_PROMOTE_OWNER) {
      PENDING_OWNERSHIP_TRANSFERS.remove(playerId);
      return;
    }

    // The client sends the base, owner and target it saw, and each must still match the live base
    // at this moment.
    UUID requestedBaseId = packet.baseId().orElse(null);
    UUID requestedOwnerId = packet.ownerId().orElse(null);
    UUID targetAdminId = packet.targetId().orElse(null);
    BlockPos centerPos = menu.getBaseCenterPos().orElse(null);
    // An invalid request silently drops any pending transfer without telling the client. Both
    // START and COMPLETE must pass this check.
    boolean valid = requestedBaseId != null
        && requestedBaseId.equals(base.getId())
        && requestedOwnerId != null
        && requestedOwnerId.equals(base.getOwnerId())
        && BaseManager.hasPermission(player, base, BasePermission.TRANSFER_OWNERSHIP)
        && targetAdminId != null
        && base.isAdmin(targetAdminId)
        && centerPos != null
        && centerPos.equals(base.getBlockPos())
        && BaseManager.validate(player.m_183503_(), base) == BaseManager.ValidationResult.VALID;
    if (!valid) {
      PENDING_OWNERSHIP_TRANSFERS.remove(playerId);
      return;
    }
    // A target who already owns a base is refused with a message and a false hold reply.
    if (BaseManager.findBaseOwnedBy(player.f_8924_, targetAdminId).isPresent()) {
      PENDING_OWNERSHIP_TRANSFERS.remove(playerId);
      player.m_5661_(
          new TranslatableComponent("message.tcdeuaddons.base_members.target_owns_base"),
          false);
      PacketChannel.PLAY.getSimpleChannel().send(
          PacketDistributor.PLAYER.with(() -> player),
          new S2COwnershipTransferHoldPacket(false));
      return;
    }

    long now = System.currentTimeMillis();
    // START records what was shown to the player and the time, then accepts the hold.
    if (packet.action() == Action.START_PROMOTE_OWNER) {
      PENDING_OWNERSHIP_TRANSFERS.put(
          playerId,
          new PendingOwnershipTransfer(base.getId(), requestedOwnerId, targetAdminId, now));
      PacketChannel.PLAY.getSimpleChannel().send(
          PacketDistributor.PLAYER.with(() -> player),
          new S2COwnershipTransferHoldPacket(true));
      return;
    }

    // The entry is removed before any check, so a completion that is too early, too late or
    // mismatched uses up the request, and the player must start again.
    PendingOwnershipTransfer pending = PENDING_OWNERSHIP_TRANSFERS.remove(playerId);
    if (pending == null
        || !pending.baseId().equals(base.getId())
        || !pending.ownerId().equals(requestedOwnerId)
        || !pending.targetAdminId().equals(targetAdminId)) {
      return;
    }
    // The hold must have lasted long enough and the request must not have expired.
    long elapsed = now - pending.startedAtMillis();
    // With a start at t, a completion at t+12000 gives an elapsed time of 12000, which lies
    // between 10000 and 30000 and passes, while one at t+5000 is dropped.
    if (elapsed < BREAK_BASE_HOLD_MILLIS || elapsed > BREAK_BASE_REQUEST_EXPIRY_MILLIS) {
      return;
    }

    // The transfer is only offered here, and what happens next is left to
    // BaseOwnershipTransferManager.
    BaseOwnershipTransferManager.offer(player, player.m_183503_(), base, targetAdminId);
  }

  /**
   * Stores the state that a completion must match, plus the start time used for the hold window.
   */
  private record PendingOwnershipTransfer(UUID baseId, UUID ownerId, UUID targetAdminId, long startedAtMillis) {
  }

  private static boolean isBreakBaseAction(Action action) {
    return action == Action.START_BREAK_BASE
        || action == Action.CANCEL_BREAK_BASE
        || action == Action.COMPLETE_BREAK_BASE;
  }

  /**
   * Follows the same start, complete and cancel pattern as the ownership transfer, without the
   * client-sent ids.
   */
  private static void handleBreakBaseAction(
      ServerPlayer player,
      BaseMenu menu,
      LegacyBase base,
      Action action) {
    UUID playerId = player.m_142081_();
    if (action == Action.CANCEL_BREAK_BASE) {
      PENDING_BASE_BREAKS.remove(playerId);
      return;
    }

    ServerLevel level = player.m_183503_();
    BlockPos centerPos = menu.getBaseCenterPos().orElse(null);
    // The menu's center must still be the base's block, the player needs BREAK_BASE, and the base
    // must validate as VALID.
    boolean validOwnerRequest = centerPos != null
        && centerPos.equals(base.getBlockPos())
        && BaseManager.hasPermission(player, base, BasePermission.BREAK_BASE)
        && BaseManager.validate(level, base) == BaseManager.ValidationResult.VALID;
    if (!validOwnerRequest) {
      PENDING_BASE_BREAKS.remove(playerId);
      if (action == Action.START_BREAK_BASE) {
        sendBreakBaseHoldResponse(player, false);
      }
      return;
    }

    long now = System.currentTimeMillis();
    if (action == Action.START_BREAK_BASE) {
      PENDING_BASE_BREAKS.put(playerId, new PendingBaseBreak(base.getId(), now));
      sendBreakBaseHoldResponse(player, true);
      return;
    }

    // The pending entry is removed first, so a failed completion still ends the request.
    PendingBaseBreak pending = PENDING_BASE_BREAKS.remove(playerId);
    if (pending == null || !pending.baseId().equals(base.getId())) {
      return;
    }

    // The hold must have lasted long enough and the request must not have expired.
    long elapsed = now - pending.startedAtMillis();
    // The same window of 10000 to 30000 ms since START, as in the transfer check.
    if (elapsed < BREAK_BASE_HOLD_MILLIS || elapsed > BREAK_BASE_REQUEST_EXPIRY_MILLIS) {
      return;
    }

    // The block work and m_6915_ on the player run only when removeBase reports success.
    if (BaseManager.removeBase(level, base.getId(), BaseRemovalReason.OWNER_BREAK)) {
      // The center block is used only when the level's check on that position passes.
      if (level.m_46805_(centerPos)) {
        level.m_46953_(centerPos, false, player);
      }
      player.m_6915_();
    }
  }

  private record PendingBaseBreak(UUID baseId, long startedAtMillis) {
  }

  private static void sendBreakBaseHoldResponse(ServerPlayer player, boolean accepted) {
    PacketChannel.PLAY.getSimpleChannel().send(
        PacketDistributor.PLAYER.with(() -> player),
        new S2CBaseBreakHoldPacket(accepted));
  }

  /**
   * Sends the list to every player in the server's player list whose open BaseMenu resolves to a
   * base with the same id, which includes the source if that player is viewing it.
   */
  public static void sendMembersToViewers(ServerPlayer source, LegacyBase base) {
    for (ServerPlayer viewer : source.f_8924_.m_6846_().m_11314_()) {
      if (viewer.f_36096_ instanceof BaseMenu viewerMenu
          && viewerMenu.getBase(viewer.f_19853_).filter(candidate -> candidate.getId().equals(base.getId())).isPresent()) {
        sendMembers(viewer, base);
      }
    }
  }

  private static boolean addMember(ServerPlayer player, LegacyBase base, String rawName) {
    // The name is trimmed and must be 1 to 16 letters, digits or underscores, so " Steve_1 "
    // passes as "Steve_1" and "a-b" fails without any message.
    String playerName = rawName.trim();
    if (!playerName.matches("[A-Za-z0-9_]{1,16}")) {
      return false;
    }

    // Online players are matched first, and after that the server's profile lookup by name is
    // used.
    Optional<GameProfile> targetProfile = resolveProfile(player, playerName);
    if (targetProfile.isEmpty()) {
      player.m_5661_(
          new TranslatableComponent(
              "message.tcdeuaddons.base_members.not_found",
              playerName).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
          true);
      return false;
    }

    GameProfile profile = targetProfile.get();
    // The same "not found" message is shown whether the profile is missing or the player has no
    // record of joining.
    if (!hasJoinedServer(player, profile)) {
      player.m_5661_(
          new TranslatableComponent(
              "message.tcdeuaddons.base_members.not_found",
              playerName).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
          true);
      return false;
    }

    // The stored name prefers the trimmed, non-empty name from the profile and falls back to the
    // typed name.
    return base.addMember(profile.getId(), getProfileName(profile).orElse(playerName));
  }

  /**
   * A player counts as having joined if they are online by id or a file named after their UUID
   * with ".dat" exists in the level resource directory.
   */
  private static boolean hasJoinedServer(ServerPlayer player, GameProfile profile) {
    UUID profileId = profile.getId();
    if (profileId == null) {
      return false;
    }
    if (player.f_8924_.m_6846_().m_11259_(profileId) != null) {
      return true;
    }
    return Files.isRegularFile(player.f_8924_.m_129843_(LevelResource.f_78176_).resolve(profileId + ".dat"));
  }

  private static Optional<GameProfile> resolveProfile(ServerPlayer player, String playerName) {
    ServerPlayer onlinePlayer = player.f_8924_.m_6846_().m_11255_(playerName);
    if (onlinePlayer != null) {
      return Optional.of(onlinePlayer.m_36316_());
    }
    return player.f_8924_.m_129927_().m_10996_(playerName);
  }

  private static boolean canKick(UUID actorId, LegacyBase base, UUID targetId) {
    return base.canKickMember(actorId, targetId);
  }

  /**
   * A null base produces an empty list, which is what handle sends when the menu's base cannot be
   * resolved.
   */
  public static void sendMembers(ServerPlayer player, LegacyBase base) {
    PacketChannel.PLAY.getSimpleChannel().send(
        PacketDistributor.PLAYER.with(() -> player),
        new S2CBaseMembersPacket(base == null ? List.of() : createEntries(player, base)));
  }

  /**
   * The owner comes first, then admins, then trusted players, then members, each group sorted by
   * name ignoring case, so "bob" comes before "Carl".
   */
  private static List<BaseMemberEntry> createEntries(ServerPlayer viewer, LegacyBase base) {
    ArrayList<BaseMemberEntry> entries = new ArrayList<>();
    entries.add(createEntry(viewer, base, base.getOwnerId(), BaseMemberRole.OWNER));
    base.getAdmins().stream()
        .map(adminId -> createEntry(viewer, base, adminId, BaseMemberRole.ADMIN))
        .sorted(Comparator.comparing(BaseMemberEntry::playerName, String.CASE_INSENSITIVE_ORDER))
        .forEach(entries::add);
    base.getTrusted().stream()
        .map(trustedId -> createEntry(viewer, base, trustedId, BaseMemberRole.TRUSTED))
        .sorted(Comparator.comparing(BaseMemberEntry::playerName, String.CASE_INSENSITIVE_ORDER))
        .forEach(entries::add);
    base.getMembers().stream()
        .map(memberId -> createEntry(viewer, base, memberId, BaseMemberRole.MEMBER))
        .sorted(Comparator.comparing(BaseMemberEntry::playerName, String.CASE_INSENSITIVE_ORDER))
        .forEach(entries::add);
    return entries;
  }

  private static BaseMemberEntry createEntry(
      ServerPlayer viewer,
      LegacyBase base,
      UUID playerId,
      BaseMemberRole role) {
    // Skin value and signature are looked up by id whether or not the player is online, and each
    // is null when absent.
    Property skin = InvSeeSkinData.get(viewer.f_8924_).getSkin(playerId).orElse(null);
    String skinValue = skin == null ? null : skin.getValue();
    String skinSignature = skin != null && skin.hasSignature() ? skin.getSignature() : null;
    // Online players report their live name, which is also saved on the base, plus f_8943_;
    // offline entries use -1 in that slot.
    ServerPlayer onlinePlayer = viewer.f_8924_.m_6846_().m_11259_(playerId);
    if (onlinePlayer != null) {
      String playerName = onlinePlayer.m_36316_().getName();
      base.updateKnownPlayerName(playerId, playerName);
      return new BaseMemberEntry(
          playerId,
          playerName,
          role,
          true,
          onlinePlayer.f_8943_,
          skinValue,
          skinSignature);
    }

    return new BaseMemberEntry(
        playerId,
        getPlayerName(viewer, base, playerId),
        role,
        false,
        -1,
        skinValue,
        skinSignature);
  }

  /**
   * Tries the online player's name first, then a profile looked up by id, then the base's stored
   * name, and the first two also update that stored name.
   */
  private static String getPlayerName(ServerPlayer viewer, LegacyBase base, UUID playerId) {
    ServerPlayer onlinePlayer = viewer.f_8924_.m_6846_().m_11259_(playerId);
    if (onlinePlayer != null) {
      String playerName = onlinePlayer.m_36316_().getName();
      base.updateKnownPlayerName(playerId, playerName);
      return playerName;
    }

    return viewer.f_8924_.m_129927_().m_11002_(playerId)
        .flatMap(C2SBaseMemberActionPacket::getProfileName)
        .map(name -> {
          base.updateKnownPlayerName(playerId, name);
          return name;
        })
        .orElseGet(() -> base.getKnownPlayerName(playerId));
  }

  /**
   * Returns empty for a null or blank profile name, so the caller falls back to another source.
   */
  private static Optional<String> getProfileName(GameProfile profile) {
    return Optional.ofNullable(profile.getName())
        .map(String::trim)
        .filter(name -> !name.isEmpty());
  }

  /**
   * Every player in the server's player list gets the base's land-owner packet, not only those
   * viewing the base.
   */
  private static void syncLandOwner(ServerPlayer source, LegacyBase base) {
    for (ServerPlayer player : source.f_8924_.m_6846_().m_11314_()) {
      PacketChannel.PLAY.getSimpleChannel().send(
          PacketDistributor.PLAYER.with(() -> player),
          new S2CRegisterLandOwnerPacket(base));
    }
  }
}
