/*
 * Models a player base as a claim with a fixed centre, a box-shaped build region, an owner,
 * disjoint admin, trusted and member sets, and remembered display names. getRole resolves a
 * player's role. hasPermission gates the can* checks and interaction checks, and it requires
 * containsPlayer first, so outsiders get no role's rights. The mutators move players between the
 * sets and never call the can* checks. State round-trips through CODEC with its own field names
 * and through the NBT methods, whose tag also serves as the client update tag.
 */
package com.lorvolia.mod.world.level.extension;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class LegacyBase implements LandOwner {
  /**
   * UUIDs are encoded as their standard hyphenated string and parsed with UUID.fromString, so a
   * malformed string fails decoding.
   */
  private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

  /**
   * id, ownerId, members, blockPos and buildRegion are required, while admins, trusted and
   * displayNames default to empty when absent. Role sets travel as lists and come back as
   * HashSets. Decoding goes through the eight-argument constructor, which strips overlaps between
   * roles.
   */
  public static final Codec<LegacyBase> CODEC = RecordCodecBuilder.create(instance -> instance
      .group(
          UUID_CODEC.fieldOf("id").forGetter(LegacyBase::getId),
          UUID_CODEC.fieldOf("ownerId").forGetter(LegacyBase::getOwnerId),
          UUID_CODEC.listOf().<Set<UUID>>xmap(HashSet::new, List::copyOf).fieldOf("members")
              .forGetter(LegacyBase::getMembers),
          UUID_CODEC.listOf().<Set<UUID>>xmap(HashSet::new, List::copyOf).optionalFieldOf("admins", Set.of())
              .forGetter(LegacyBase::getAdmins),
          UUID_CODEC.listOf().<Set<UUID>>xmap(HashSet::new, List::copyOf).optionalFieldOf("trusted", Set.of())
              .forGetter(LegacyBase::getTrusted),
          Codec.unboundedMap(UUID_CODEC, Codec.STRING).optionalFieldOf("displayNames", Map.of())
              .forGetter(LegacyBase::getDisplayNames),
          BlockPos.f_121852_.fieldOf("blockPos").forGetter(LegacyBase::getBlockPos),
          BoundingBox.f_162354_.fieldOf("buildRegion").forGetter(LegacyBase::getBuildRegion))
      .apply(instance, LegacyBase::new));

  private final UUID id;
  /**
   * Reassigned by transferOwnership and handleUpdateTag.
   */
  private UUID ownerId;
  /**
   * After the constructor these three sets are disjoint and free of ownerId; the getters return
   * them live rather than as copies.
   */
  private final Set<UUID> members;
  private final Set<UUID> admins;
  private final Set<UUID> trusted;
  private final Map<UUID, String> displayNames;
  private final BlockPos blockPos;
  /**
   * Replaced by handleUpdateTag when the tag carries bounds.
   */
  private BoundingBox buildRegion;

  public LegacyBase(UUID ownerId, BlockPos center, int buildRadius) {
    // Creates a base with a fresh random id and no other players, with the region built from the
    // centre and buildRadius.
    this(UUID.randomUUID(), ownerId, new HashSet<>(), new HashSet<>(), new HashSet<>(), center,
        new BoundingBox(center).m_191961_(buildRadius));
  }

  public LegacyBase(UUID id, UUID ownerId, BlockPos center, int buildRadius) {
    this(id, ownerId, new HashSet<>(), new HashSet<>(), new HashSet<>(), center,
        new BoundingBox(center).m_191961_(buildRadius));
  }

  public LegacyBase(UUID id, UUID ownerId, Set<UUID> members, BlockPos blockPos,
      BoundingBox buildRegion) {
    this(id, ownerId, members, new HashSet<>(), new HashSet<>(), blockPos, buildRegion);
  }

  public LegacyBase(UUID id, UUID ownerId, Set<UUID> members, Set<UUID> admins, BlockPos blockPos,
      BoundingBox buildRegion) {
    this(id, ownerId, members, admins, new HashSet<>(), new HashMap<>(), blockPos, buildRegion);
  }

  public LegacyBase(UUID id, UUID ownerId, Set<UUID> members, Set<UUID> admins, Set<UUID> trusted,
      BlockPos blockPos, BoundingBox buildRegion) {
    this(id, ownerId, members, admins, trusted, new HashMap<>(), blockPos, buildRegion);
  }

  /**
   * Takes names but no trusted set, so trusted starts empty.
   */
  public LegacyBase(UUID id, UUID ownerId, Set<UUID> members, Set<UUID> admins,
      Map<UUID, String> displayNames, BlockPos blockPos, BoundingBox buildRegion) {
    this(id, ownerId, members, admins, new HashSet<>(), displayNames, blockPos, buildRegion);
  }

  public LegacyBase(UUID id, UUID ownerId, Set<UUID> members, Set<UUID> admins, Set<UUID> trusted,
      Map<UUID, String> displayNames, BlockPos blockPos, BoundingBox buildRegion) {
    this.id = id;
    this.ownerId = ownerId;
    // The collections are copied, so later changes to the caller's collections do not reach this
    // base.
    this.members = new HashSet<>(members);
    this.admins = new HashSet<>(admins);
    this.trusted = new HashSet<>(trusted);
    // The removal order sets role precedence: the owner beats every set, admin beats trusted, and
    // admin or trusted beats member. For example, a UUID passed in both admins and members ends up
    // only in admins, and getRole reports ADMIN.
    this.admins.remove(ownerId);
    this.trusted.remove(ownerId);
    this.trusted.removeAll(this.admins);
    this.members.remove(ownerId);
    this.members.removeAll(this.admins);
    this.members.removeAll(this.trusted);
    this.displayNames = new HashMap<>(displayNames);
    this.blockPos = blockPos;
    this.buildRegion = buildRegion;
  }

  @Override
  public UUID getId() {
    return this.id;
  }

  @Override
  public UUID getOwnerId() {
    return this.ownerId;
  }

  public BlockPos getCenter() {
    return this.blockPos;
  }

  public BlockPos getBlockPos() {
    return this.blockPos;
  }

  public int getBuildRadius() {
    // Half the larger of two values read from the region, truncated by integer division; for 21
    // and 11 it gives 10. serializeNBT writes this, but readers use it only when a tag has no
    // bounds.
    return Math.max(this.buildRegion.m_71056_(), this.buildRegion.m_71058_()) / 2;
  }

  public BoundingBox getBuildRegion() {
    return this.buildRegion;
  }

  public Set<UUID> getMembers() {
    return this.members;
  }

  public Set<UUID> getAdmins() {
    return this.admins;
  }

  public Set<UUID> getTrusted() {
    return this.trusted;
  }

  public Map<UUID, String> getDisplayNames() {
    return this.displayNames;
  }

  public String getKnownPlayerName(UUID playerId) {
    // Falls back to the first eight characters of the UUID string, the part before the first
    // hyphen. The fallback is built on every call, so a null playerId throws.
    return this.displayNames.getOrDefault(playerId, playerId.toString().substring(0, 8));
  }

  /**
   * Stores the trimmed name and returns true only when it differs from the stored one; null or
   * whitespace-only names leave the map unchanged. For example, "  Ann " is stored as "Ann", and a
   * later update with "Ann" returns false.
   */
  public boolean updateKnownPlayerName(UUID playerId, String playerName) {
    if (playerName == null) {
      return false;
    }
    String name = playerName.trim();
    if (name.isEmpty()) {
      return false;
    }
    String previousName = this.displayNames.put(playerId, name);
    return !name.equals(previousName);
  }

  /**
   * Checks run from the highest role down, and any UUID in no set, including one that never
   * joined, falls through to MEMBER. Callers that must exclude outsiders pair this with
   * containsPlayer, as hasPermission does.
   */
  public BaseMemberRole getRole(UUID playerId) {
    if (this.ownerId.equals(playerId)) {
      return BaseMemberRole.OWNER;
    }
    if (this.admins.contains(playerId)) {
      return BaseMemberRole.ADMIN;
    }
    if (this.trusted.contains(playerId)) {
      return BaseMemberRole.TRUSTED;
    }
    return BaseMemberRole.MEMBER;
  }

  public boolean isOwner(UUID playerId) {
    return this.ownerId.equals(playerId);
  }

  public boolean isAdmin(UUID playerId) {
    return this.admins.contains(playerId);
  }

  public boolean isTrusted(UUID playerId) {
    return this.trusted.contains(playerId);
  }

  public boolean canManageMembers(UUID playerId) {
    return this.hasPermission(playerId, BasePermission.ADD_MEMBER);
  }

  /**
   * True when the player belongs to the base and its role grants either MANAGE_MEMBER or
   * MANAGE_TRUSTED in BasePermission.
   */
  public boolean canManageMemberRoles(UUID playerId) {
    BaseMemberRole role = this.getRole(playerId);
    return this.containsPlayer(playerId) && (
        BasePermission.hasPermission(role, BasePermission.MANAGE_MEMBER)
            || BasePermission.hasPermission(role, BasePermission.MANAGE_TRUSTED));
  }

  /**
   * The owner can never be kicked, and kicking oneself needs only membership. Otherwise both
   * players must belong: the owner may kick anyone, and an admin only roles whose hierarchyLevel
   * is below ADMIN's, so admins cannot kick each other.
   */
  public boolean canKickMember(UUID actorId, UUID targetId) {
    if (this.isOwner(targetId)) {
      return false;
    }
    if (actorId.equals(targetId)) {
      return this.containsPlayer(actorId);
    }

    BaseMemberRole actorRole = this.getRole(actorId);
    BaseMemberRole targetRole = this.getRole(targetId);
    return this.containsPlayer(actorId) && this.containsPlayer(targetId) && (
        this.isOwner(actorId) || (
            actorRole == BaseMemberRole.ADMIN
                && targetRole.hierarchyLevel() < BaseMemberRole.ADMIN.hierarchyLevel()));
  }

  public boolean canExportBaseStorage(UUID playerId) {
    return this.hasPermission(playerId, BasePermission.EXPORT_BASE_STORAGE);
  }

  public boolean canExportShieldStorage(UUID playerId) {
    return this.hasPermission(playerId, BasePermission.EXPORT_SHIELD_STORAGE);
  }

  public boolean canActivateShield(UUID playerId) {
    return this.hasPermission(playerId, BasePermission.RAISE_SHIELD);
  }

  public boolean canUpgradeBaseBlocks(UUID playerId) {
    return this.hasPermission(playerId, BasePermission.UPGRADE);
  }

  /**
   * Membership is checked first, then the role's entry in BasePermission.
   */
  public boolean hasPermission(UUID playerId, BasePermission permission) {
    return this.containsPlayer(playerId) && BasePermission.hasPermission(this.getRole(playerId), permission);
  }

  public boolean containsPlayer(UUID playerId) {
    // A null id short-circuits to false, so permission checks on null return false instead of
    // throwing.
    return playerId != null && (
        this.ownerId.equals(playerId) || this.admins.contains(playerId)
            || this.trusted.contains(playerId) || this.members.contains(playerId));
  }

  /**
   * Both the owner and an admin may promote a member or a trusted player, and nobody may promote
   * an admin or the owner. This matches promoteMember's single step from member to trusted and
   * from trusted to admin.
   */
  public boolean canPromote(UUID actorId, UUID targetId) {
    if (!this.containsPlayer(actorId) || !this.containsPlayer(targetId) || this.isOwner(targetId)) {
      return false;
    }

    BaseMemberRole actorRole = this.getRole(actorId);
    BaseMemberRole targetRole = this.getRole(targetId);
    if (actorRole == BaseMemberRole.OWNER) {
      return targetRole != BaseMemberRole.ADMIN;
    }
    if (actorRole == BaseMemberRole.ADMIN) {
      return targetRole == BaseMemberRole.MEMBER
          || targetRole == BaseMemberRole.TRUSTED;
    }
    return false;
  }

  /**
   * The owner may demote admins and trusted players, an admin only trusted players; members cannot
   * drop further.
   */
  public boolean canDemote(UUID actorId, UUID targetId) {
    if (!this.containsPlayer(actorId) || !this.containsPlayer(targetId) || this.isOwner(targetId)) {
      return false;
    }

    BaseMemberRole actorRole = this.getRole(actorId);
    BaseMemberRole targetRole = this.getRole(targetId);
    return (actorRole == BaseMemberRole.OWNER
        && (targetRole == BaseMemberRole.ADMIN || targetRole == BaseMemberRole.TRUSTED)) || (
        actorRole == BaseMemberRole.ADMIN && targetRole == BaseMemberRole.TRUSTED);
  }

  public boolean addMember(UUID playerId) {
    // The empty name fails the isBlank test in the other overload, so no name is recorded.
    return this.addMember(playerId, "");
  }

  public boolean addMember(UUID playerId, String playerName) {
    // The name is recorded before the role check, so an existing player's name is refreshed even
    // when no role changes, and a null playerName throws here. The result is true if the name
    // changed or the player was newly added as a member.
    boolean changed = !playerName.isBlank() && this.updateKnownPlayerName(playerId, playerName);
    if (this.ownerId.equals(playerId) || this.admins.contains(playerId)
        || this.trusted.contains(playerId) || this.members.contains(playerId)) {
      return changed;
    }
    return this.members.add(playerId) || changed;
  }

  /**
   * Does no permission check of its own; canPromote is the matching check. Admins, the owner and
   * outsiders return false.
   */
  public boolean promoteMember(UUID playerId) {
    if (this.members.remove(playerId)) {
      return this.trusted.add(playerId);
    }
    if (this.trusted.remove(playerId)) {
      return this.admins.add(playerId);
    }
    return false;
  }

  /**
   * Moves one step down, from admin to trusted or from trusted to member; members, the owner and
   * outsiders return false.
   */
  public boolean demoteAdmin(UUID playerId) {
    if (this.admins.remove(playerId)) {
      return this.trusted.add(playerId);
    }
    if (this.trusted.remove(playerId)) {
      return this.members.add(playerId);
    }
    return false;
  }

  public boolean transferOwnership(UUID currentOwnerId, UUID newOwnerId) {
    // The new owner must already be an admin. admins.remove is both the test and the removal, and
    // it sits last, so a failed earlier check leaves the sets untouched. For example, owner A
    // hands over to admin B; afterwards B is owner and A is an admin.
    if (!this.ownerId.equals(currentOwnerId) || currentOwnerId.equals(newOwnerId)
        || !this.admins.remove(newOwnerId)) {
      return false;
    }
    // Clearing the old owner from the lower sets before it joins admins leaves it with exactly one
    // role.
    this.members.remove(currentOwnerId);
    this.trusted.remove(currentOwnerId);
    this.ownerId = newOwnerId;
    this.admins.add(currentOwnerId);
    return true;
  }

  public boolean removeMember(UUID playerId) {
    if (this.ownerId.equals(playerId)) {
      return false;
    }
    // The non-short-circuit | runs all three removals, and the display name is dropped only when
    // the player actually held a role.
    boolean removed = this.members.remove(playerId) | this.trusted.remove(playerId)
        | this.admins.remove(playerId);
    if (removed) {
      this.displayNames.remove(playerId);
    }
    return removed;
  }

  @Override
  public boolean isAllowedToBuild(UUID playerId, BlockPos blockPos) {
    // Requires both the PLACE_BLUEPRINTS permission and the region's check on the position, so
    // even a permitted player cannot build outside the box.
    return this.hasPermission(playerId, BasePermission.PLACE_BLUEPRINTS)
        && this.buildRegion.m_71051_(blockPos);
  }

  @Override
  public boolean isAllowedToInteract(LivingEntity entity) {
    // Delegates with the entity's UUID, so the entity must hold a role with ACCESS_CONTAINERS.
    return this.isAllowedToInteract(entity.m_142081_());
  }

  @Override
  public boolean isAllowedToInteract(UUID playerId) {
    return this.hasPermission(playerId, BasePermission.ACCESS_CONTAINERS);
  }

  @Override
  public void playerPlacedBlock(LivingExtension<?, ?> player, BlockPos... blocks) {
    // The block entity at the base centre in the player's level receives the positions; if it is
    // missing or of another type, nothing happens.
    var blockEntity = player.level().m_7702_(this.blockPos);
    if (blockEntity instanceof BaseCenterBlockEntity baseCenter) {
      baseCenter.playerPlacedBlock(blocks);
    }
  }

  @Override
  public void playerRemovedBlock(LivingExtension<?, ?> player, BlockPos... blocks) {
    var blockEntity = player.level().m_7702_(this.blockPos);
    if (blockEntity instanceof BaseCenterBlockEntity baseCenter) {
      baseCenter.playerRemovedBlock(blocks);
    }
  }

  @Override
  public LandOwnerType getType() {
    return LandOwnerTypes.LEGACY_BASE.get();
  }

  @Override
  public CompoundTag serializeNBT() {
    // Writes both the radius and the explicit bounds. deserializeNBT rebuilds a box from Center
    // and BuildRadius only when MinX is absent. Display names go out as a list of compounds
    // holding Id and Name.
    var tag = new CompoundTag();
    tag.m_128362_("Id", this.id);
    tag.m_128362_("OwnerId", this.ownerId);
    tag.m_128356_("Center", this.blockPos.m_121878_());
    tag.m_128405_("BuildRadius", this.getBuildRadius());
    var membersTag = new ListTag();
    for (var member : this.members) {
      membersTag.add(NbtUtils.m_129226_(member));
    }
    tag.m_128365_("Members", membersTag);
    var adminsTag = new ListTag();
    for (var admin : this.admins) {
      adminsTag.add(NbtUtils.m_129226_(admin));
    }
    tag.m_128365_("Admins", adminsTag);
    var trustedTag = new ListTag();
    for (var trustedPlayer : this.trusted) {
      trustedTag.add(NbtUtils.m_129226_(trustedPlayer));
    }
    tag.m_128365_("Trusted", trustedTag);
    var displayNamesTag = new ListTag();
    this.displayNames.forEach((playerId, playerName) -> {
      var displayNameTag = new CompoundTag();
      displayNameTag.m_128362_("Id", playerId);
      displayNameTag.m_128359_("Name", playerName);
      displayNamesTag.add(displayNameTag);
    });
    tag.m_128365_("DisplayNames", displayNamesTag);
    tag.m_128405_("MinX", this.buildRegion.m_162395_());
    tag.m_128405_("MinY", this.buildRegion.m_162396_());
    tag.m_128405_("MinZ", this.buildRegion.m_162398_());
    tag.m_128405_("MaxX", this.buildRegion.m_162399_());
    tag.m_128405_("MaxY", this.buildRegion.m_162400_());
    tag.m_128405_("MaxZ", this.buildRegion.m_162401_());
    return tag;
  }

  @Override
  public CompoundTag getUpdateTag() {
    // The client update tag is the full save tag, which handleUpdateTag reads back.
    return this.serializeNBT();
  }

  @Override
  public void handleUpdateTag(CompoundTag tag) {
    // Owner, role sets and names are replaced wholesale from the tag, while id and centre stay as
    // they are. Names pass through updateKnownPlayerName, so blank ones are dropped.
    if (tag.m_128403_("OwnerId")) {
      // Without OwnerId the current owner is kept.
      this.ownerId = tag.m_128342_("OwnerId");
    }
    // The sets are cleared even when the tag lacks lists, so a tag without Members leaves no
    // members.
    this.members.clear();
    this.admins.clear();
    this.trusted.clear();
    // 11 = int array tags (UUIDs), 10 = compound tags
    var membersTag = tag.m_128437_("Members", 11);
    for (var memberTag : membersTag) {
      this.members.add(NbtUtils.m_129233_(memberTag));
    }
    var adminsTag = tag.m_128437_("Admins", 11);
    for (var adminTag : adminsTag) {
      this.admins.add(NbtUtils.m_129233_(adminTag));
    }
    var trustedTag = tag.m_128437_("Trusted", 11);
    for (var trustedPlayerTag : trustedTag) {
      this.trusted.add(NbtUtils.m_129233_(trustedPlayerTag));
    }
    this.displayNames.clear();
    var displayNamesTag = tag.m_128437_("DisplayNames", 10);
    for (var displayNameTag : displayNamesTag) {
      if (displayNameTag instanceof CompoundTag displayNameCompound
          && displayNameCompound.m_128403_("Id")) {
        this.updateKnownPlayerName(
            displayNameCompound.m_128342_("Id"),
            displayNameCompound.m_128461_("Name"));
      }
    }
    // Without MinX the current region is kept, and Center and BuildRadius are ignored here.
    if (tag.m_128441_("MinX")) {
      this.buildRegion = new BoundingBox(
          tag.m_128451_("MinX"),
          tag.m_128451_("MinY"),
          tag.m_128451_("MinZ"),
          tag.m_128451_("MaxX"),
          tag.m_128451_("MaxY"),
          tag.m_128451_("MaxZ"));
    }
  }

  /**
   * Builds through the eight-argument constructor, so overlaps between the role lists and the
   * owner are removed there. Names are trimmed and blank ones skipped, as updateKnownPlayerName
   * does.
   */
  public static LegacyBase deserializeNBT(CompoundTag tag) {
    // 11 = int array tags (UUIDs), 10 = compound tags
    var members = new HashSet<UUID>();
    var membersTag = tag.m_128437_("Members", 11);
    for (var memberTag : membersTag) {
      members.add(NbtUtils.m_129233_(memberTag));
    }
    var admins = new HashSet<UUID>();
    var adminsTag = tag.m_128437_("Admins", 11);
    for (var adminTag : adminsTag) {
      admins.add(NbtUtils.m_129233_(adminTag));
    }
    var trusted = new HashSet<UUID>();
    var trustedTag = tag.m_128437_("Trusted", 11);
    for (var trustedPlayerTag : trustedTag) {
      trusted.add(NbtUtils.m_129233_(trustedPlayerTag));
    }
    var displayNames = new HashMap<UUID, String>();
    var displayNamesTag = tag.m_128437_("DisplayNames", 10);
    for (var displayNameTag : displayNamesTag) {
      if (displayNameTag instanceof CompoundTag displayNameCompound
          && displayNameCompound.m_128403_("Id")) {
        var name = displayNameCompound.m_128461_("Name").trim();
        if (!name.isEmpty()) {
          displayNames.put(displayNameCompound.m_128342_("Id"), name);
        }
      }
    }
    var center = BlockPos.m_122022_(tag.m_128454_("Center"));
    // Tags without MinX get a box rebuilt around the centre from BuildRadius.
    var buildRegion = tag.m_128441_("MinX")
        ? new BoundingBox(
            tag.m_128451_("MinX"),
            tag.m_128451_("MinY"),
            tag.m_128451_("MinZ"),
            tag.m_128451_("MaxX"),
            tag.m_128451_("MaxY"),
            tag.m_128451_("MaxZ"))
        : new BoundingBox(center).m_191961_(tag.m_128451_("BuildRadius"));
    return new LegacyBase(tag.m_128342_("Id"), tag.m_128342_("OwnerId"), members, admins, trusted,
        displayNames, center, buildRegion);
  }
}
