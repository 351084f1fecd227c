/*
 * Exposes static helpers for a Discord bridge addon, covering account lookups, linking and base
 * queries. Account calls delegate to UserDataProvider, and its link and unlink result codes are
 * mapped one to one onto the public AccountLinkResult enum, so callers never handle the internal
 * type. Base helpers take a plain Entity, BlockEntity or event and use instanceof checks or a
 * BaseManager lookup. When the input is not the expected kind they return an empty Optional, -1 or
 * an empty set. The class has no fields and every method is static, so no call order is required.
 */
package com.lorvolia.mod.api;

import com.lorvolia.mod.api.event.base.BaseDestroyedEvent;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.world.entity.BouncingProjectile;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Public integration surface for Discord bridge addons.
 *
 * <p>Use this class to resolve linked account data and base information
 * without depending on internal data-provider classes.</p>
 */
public final class DiscordIntegrationApi {

    /**
     * Each prefix is a constant string; callers append their message text after it, so the text
     * follows the prefix's trailing formatting code.
     */
    public static String errorMessagePrefix() {
        return "§8§l[§4✘§8§l] §4§lError! §c";
    }

    public static String informationMessagePrefix() {
        return "§8§l[§6Info§8§l] §e";
    }

    public static String successMessagePrefix() {
        return "§8§l[§a✔§8§l] §7";
    }

    public static String getNameFromUuid(MinecraftServer server, UUID uuid) {
        return UserDataProvider.getNameFromUUID(server, uuid);
    }

    public static UUID getUuidFromName(MinecraftServer server, String name) {
        return UserDataProvider.getUUIDFromName(server, name);
    }

    public static String getDiscordId(MinecraftServer server, UUID uuid) {
        return UserDataProvider.getDiscordId(server, uuid);
    }

    public static UUID getUuidFromDiscordId(MinecraftServer server, String discordId) {
        return UserDataProvider.getUUIDFromDiscordId(server, discordId);
    }

    public static boolean isAccountLinked(ServerPlayer player) {
        return UserDataProvider.isAccountLinked(player);
    }

    /**
     * The switch expression has no default branch, so it must name every constant of the
     * provider's result type. A new constant there will not compile here until it is mapped.
     */
    public static AccountLinkResult linkDiscordAccount(ServerPlayer player, String discordId) {
        return switch (UserDataProvider.linkDiscordAccount(player, discordId)) {
            case SUCCESS -> AccountLinkResult.SUCCESS;
            case ALREADY_LINKED -> AccountLinkResult.ALREADY_LINKED;
            case PLAYER_ALREADY_LINKED -> AccountLinkResult.PLAYER_ALREADY_LINKED;
            case DISCORD_ALREADY_LINKED -> AccountLinkResult.DISCORD_ALREADY_LINKED;
            case DATA_NOT_FOUND -> AccountLinkResult.DATA_NOT_FOUND;
            case SAVE_FAILED -> AccountLinkResult.SAVE_FAILED;
        };
    }

    /**
     * Unlike linking, this takes the server and a Discord id rather than a player, and its
     * provider result type has NOT_LINKED in place of the three already-linked outcomes.
     */
    public static AccountLinkResult unlinkDiscordAccount(MinecraftServer server, String discordId) {
        return switch (UserDataProvider.unlinkDiscordAccount(server, discordId)) {
            case SUCCESS -> AccountLinkResult.SUCCESS;
            case NOT_LINKED -> AccountLinkResult.NOT_LINKED;
            case DATA_NOT_FOUND -> AccountLinkResult.DATA_NOT_FOUND;
            case SAVE_FAILED -> AccountLinkResult.SAVE_FAILED;
        };
    }

    /**
     * Only RAID_DESTROYED yields true; every other BaseRemovalReason yields false.
     */
    public static boolean wasRaidDestroyed(BaseDestroyedEvent event) {
        return event.getReason() == BaseRemovalReason.RAID_DESTROYED;
    }

    /**
     * A Player exploder is itself the raider. A BouncingProjectile defers to its responsible
     * player id, which may itself be empty. Any other entity, and null (which fails both
     * instanceof tests), gives an empty Optional.
     */
    public static Optional<UUID> resolveRaider(Entity exploder) {
        if (exploder instanceof Player player) {
            return Optional.of(player.m_142081_());
        }
        if (exploder instanceof BouncingProjectile projectile) {
            return projectile.getResponsiblePlayerId();
        }
        return Optional.empty();
    }

    /**
     * -1 marks a block entity that is not a BaseCenterBlockEntity, so callers must check for a
     * negative value before treating the result as a tick count.
     */
    public static int getSiegeTicksRemaining(BlockEntity baseCenter) {
        return baseCenter instanceof BaseCenterBlockEntity center ? center.getSiegeTicksRemaining() : -1;
    }

    /**
     * For example, a center reporting 250 health out of 1000 yields BaseHealth(250.0, 1000.0); a
     * non-center block entity yields empty.
     */
    public static Optional<BaseHealth> getBaseHealth(BlockEntity baseCenter) {
        if (baseCenter instanceof BaseCenterBlockEntity center) {
            return Optional.of(new BaseHealth(center.getBaseCenterHealth(), center.getBaseCenterTotalHealth()));
        }
        return Optional.empty();
    }

    /**
     * Admins, trusted players and members are added in that order, and the LinkedHashSet drops a
     * player listed under more than one role. Set.copyOf then returns an unmodifiable set whose
     * iteration order is unspecified. An unknown base id gives an empty set, never null.
     */
    public static Set<UUID> getBaseMembers(MinecraftServer server, UUID baseId) {
        return BaseManager.findBase(server, baseId)
                .map(base -> {
                    Set<UUID> members = new LinkedHashSet<>();
                    members.addAll(base.getAdmins());
                    members.addAll(base.getTrusted());
                    members.addAll(base.getMembers());
                    return Set.copyOf(members);
                })
                .orElseGet(Set::of);
    }

    /**
     * Shared by both operations: NOT_LINKED only comes from unlinking, and the three
     * already-linked values only come from linking.
     */
    public enum AccountLinkResult {
        SUCCESS,
        ALREADY_LINKED,
        PLAYER_ALREADY_LINKED,
        DISCORD_ALREADY_LINKED,
        NOT_LINKED,
        DATA_NOT_FOUND,
        SAVE_FAILED
    }

    /**
     * Holds the center's current and total health in that order.
     */
    public record BaseHealth(double current, double maximum) {}
}
