/*
 * Home points persist in PlayerHomeSavedData, one per player UUID, while the /home cooldown lives
 * only in the in-memory LAST_HOME_TELEPORT map. /sethome and /home share isInForeignBase, which
 * asks the level's LevelExtension land manager whether a LegacyBase that does not list the player
 * covers a position. The /base commands resolve a base through findBase, which combines
 * BaseManager's owner lookup with a scan of every level's land owners. They then either print the
 * base's centre block or teleport the player onto it. Every executor passes AddonCommands' player
 * or allowed checks before touching any data.
 */
package com.lorvolia.mod.commands;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.PlayerHomeSavedData;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.util.TimeUtil;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.LandOwner;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionNode;

/**
 * /sethome, /home and /base: the player's one home point (PlayerHomeSavedData) and the base he
 * owns or belongs to.
 */
final class HomeCommands {
    /** Highest first: the first tier the player holds sets the cut, as for sleeping bags. */
    private static final List<HomeTier> HOME_COOLDOWN_TIERS = List.of(
            new HomeTier(Permissions.HOME_COOLDOWN_80, 0.80D),
            new HomeTier(Permissions.HOME_COOLDOWN_70, 0.70D),
            new HomeTier(Permissions.HOME_COOLDOWN_60, 0.60D),
            new HomeTier(Permissions.HOME_COOLDOWN_50, 0.50D),
            new HomeTier(Permissions.HOME_COOLDOWN_40, 0.40D),
            new HomeTier(Permissions.HOME_COOLDOWN_30, 0.30D),
            new HomeTier(Permissions.HOME_COOLDOWN_20, 0.20D),
            new HomeTier(Permissions.HOME_COOLDOWN_10, 0.10D));
    /** Time of each player's last successful /home, for this server run. */
    private static final Map<UUID, Long> LAST_HOME_TELEPORT = new ConcurrentHashMap<>();

    /**
     * reduction is the fraction removed from the configured cooldown, so 0.30 keeps 70 percent of
     * it.
     */
    private record HomeTier(PermissionNode<Boolean> node, double reduction) {
    }

    /**
     * Pairs a found base with the level whose land manager listed it; both the coordinates reply
     * and the teleport need that level.
     */
    private record BaseLocation(ServerLevel level, LegacyBase base) {
    }

    private HomeCommands() {
    }

    static List<LiteralArgumentBuilder<CommandSourceStack>> create() {
        return List.of(setHome(), home(), base());
    }

    // ========== /sethome, /home ==========

    /** /sethome: replaces the home with the player's position; not inside a base he is not part of. */
    private static LiteralArgumentBuilder<CommandSourceStack> setHome() {
        return Commands.m_82127_("sethome").executes(context -> {
            ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.SET_HOME);
            if (player == null) {
                return 0;
            }
            ServerLevel level = player.m_183503_();
            // The check uses the block the player stands in. Land held by a LandOwner that is not
            // a LegacyBase does not block the home.
            if (isInForeignBase(level, player.m_142538_(), player.m_142081_())) {
                context.getSource().m_81352_(AddonCommands.error("message.tcdeuaddons.commands.sethome.foreign_base"));
                return 0;
            }
            // The exact double position and both rotation values are stored with the dimension id,
            // replacing any earlier home of this player.
            PlayerHomeSavedData.get(player.f_8924_).set(player.m_142081_(), new PlayerHomeSavedData.Home(
                    level.m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    player.m_146908_(), player.m_146909_()));
            BlockPos pos = player.m_142538_();
            // The reply shows block coordinates, not the stored doubles.
            context.getSource().m_81354_(AddonCommands.notice("message.tcdeuaddons.commands.sethome.set",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), false);
            return 1;
        });
    }

    /**
     * /home: teleports to the home once the cooldown (config homeCooldownSeconds, cut by the
     * highest home.cooldown tier) has passed since the last use. A home whose dimension is gone or
     * that now lies in a base the player is not part of is dropped.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> home() {
        return Commands.m_82127_("home").executes(context -> {
            ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.HOME);
            if (player == null) {
                return 0;
            }
            UUID playerId = player.m_142081_();
            PlayerHomeSavedData homes = PlayerHomeSavedData.get(player.f_8924_);
            Optional<PlayerHomeSavedData.Home> home = homes.get(playerId);
            if (home.isEmpty()) {
                context.getSource().m_81352_(AddonCommands.error("message.tcdeuaddons.commands.home.none"));
                return 0;
            }

            // These are wall-clock milliseconds, so the cooldown keeps running while the player is
            // offline.
            long now = System.currentTimeMillis();
            Long last = LAST_HOME_TELEPORT.get(playerId);
            // No earlier use gives 0 and passes. Example: a cooldown of 150000 ms with the last
            // use at 1000000 and now at 1100000 leaves 50000 ms, which is refused and formatted by
            // TimeUtil.
            long remaining = last == null ? 0L : last + getHomeCooldownMillis(player) - now;
            if (remaining > 0L) {
                context.getSource().m_81352_(AddonCommands.error("message.tcdeuaddons.commands.home.cooldown",
                        TimeUtil.formatMillisAsMinutesSeconds(remaining)));
                return 0;
            }

            PlayerHomeSavedData.Home target = home.get();
            // level returns null for a dimension the server does not have. That case, or a home
            // that now lies inside someone else's base, deletes the home, so the next /home
            // answers none.
            ServerLevel level = level(player.f_8924_, target.dimension());
            if (level == null || isInForeignBase(level, target.blockPos(), playerId)) {
                homes.remove(playerId);
                context.getSource().m_81352_(AddonCommands.error("message.tcdeuaddons.commands.home.invalid"));
                return 0;
            }
            // The time is recorded only after the teleport, so refused or invalid attempts do not
            // start the cooldown.
            player.m_8999_(level, target.x(), target.y(), target.z(), target.yRot(), target.xRot());
            LAST_HOME_TELEPORT.put(playerId, now);
            context.getSource().m_81354_(AddonCommands.notice("message.tcdeuaddons.commands.home.teleported"), false);
            return 1;
        });
    }

    /**
     * The tier list is walked highest first, and the first explicit grant wins. Example: 600
     * seconds with the 0.30 tier gives round(600 * 1000 * 0.7) = 420000 ms; with no tier the
     * player waits the full 600000 ms.
     */
    private static long getHomeCooldownMillis(ServerPlayer player) {
        double reduction = 0.0D;
        for (HomeTier tier : HOME_COOLDOWN_TIERS) {
            // Explicit grants only, as the sleeping bag tiers: operators get no cut of their own.
            if (Permissions.hasExplicitPermission(player, tier.node())) {
                reduction = tier.reduction();
                break;
            }
        }
        return Math.round(Configuration.SERVER_CONFIG.homeCooldownSeconds.get() * 1000L * (1.0D - reduction));
    }

    private static boolean isInForeignBase(ServerLevel level, BlockPos pos, UUID playerId) {
        // A level without an extension has no land data, so nothing there counts as foreign.
        LevelExtension extension = LevelExtension.get(level);
        if (extension == null) {
            return false;
        }
        // Only the land owner at the exact position is checked. A base counts as foreign unless
        // containsPlayer lists the player.
        return extension.getLandManager().getLandOwnerAt(pos)
                .filter(owner -> owner instanceof LegacyBase base && !base.containsPlayer(playerId))
                .isPresent();
    }

    /**
     * Builds a dimension key from the stored id; home handles a null result as a dimension that no
     * longer exists.
     */
    private static ServerLevel level(MinecraftServer server, ResourceLocation dimension) {
        return server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, dimension));
    }

    // ========== /base ==========

    /**
     * /base [coordinates|teleport] [player]: where the base the player owns or belongs to stands,
     * and a teleport onto its center block. Another player's base needs base.others as well.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> base() {
        // Bare /base and /base coordinates share ownBaseCoordinates, which needs a player source.
        // The forms with a player argument look up any known profile, whether the player is online
        // or not.
        return Commands.m_82127_("base")
                .executes(HomeCommands::ownBaseCoordinates)
                .then(Commands.m_82127_("coordinates")
                        .executes(HomeCommands::ownBaseCoordinates)
                        .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
                                .executes(context -> {
                                    // Both nodes are checked through allowed, so the console
                                    // passes on its operator level. The short circuit means a
                                    // refused source gets a single NO_PERMISSION reply.
                                    if (!AddonCommands.allowed(context.getSource(), Permissions.BASE_COORDINATES)
                                            || !AddonCommands.allowed(context.getSource(), Permissions.BASE_OTHERS)) {
                                        return 0;
                                    }
                                    GameProfile profile = AddonCommands.profile(context, "player");
                                    return profile == null ? 0 : showBase(context, profile.getId(), profile.getName());
                                })))
                .then(Commands.m_82127_("teleport")
                        .executes(context -> {
                            ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.BASE_TELEPORT);
                            // Teleporting needs a player source even for the player's own base, so
                            // player answers the console with CONSOLE.
                            return player == null ? 0 : teleportToBase(context, player, player.m_142081_(), null);
                        })
                        .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
                                .executes(context -> {
                                    ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.BASE_TELEPORT);
                                    // player answers the console first; BASE_OTHERS is then
                                    // checked on the same source, so a player needs both nodes.
                                    if (player == null || !AddonCommands.allowed(context.getSource(), Permissions.BASE_OTHERS)) {
                                        return 0;
                                    }
                                    GameProfile profile = AddonCommands.profile(context, "player");
                                    return profile == null ? 0 : teleportToBase(context, player, profile.getId(), profile.getName());
                                })));
    }

    /**
     * ownBaseCoordinates passes a null name, which showBase and noBase read as the player's own
     * base.
     */
    private static int ownBaseCoordinates(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = AddonCommands.player(context.getSource(), Permissions.BASE_COORDINATES);
        return player == null ? 0 : showBase(context, player.m_142081_(), null);
    }

    /** A null name means the running player's own base. */
    private static int showBase(CommandContext<CommandSourceStack> context, UUID playerId, String name) {
        // The server is taken from the source, so this path also works for the console.
        Optional<BaseLocation> location = findBase(context.getSource().m_81377_(), playerId);
        if (location.isEmpty()) {
            context.getSource().m_81352_(noBase(name));
            return 0;
        }
        BlockPos center = location.get().base().getBlockPos();
        // The dimension is shown as its resource location string.
        String dimension = location.get().level().m_46472_().m_135782_().toString();
        context.getSource().m_81354_(name == null
                ? AddonCommands.info("message.tcdeuaddons.commands.base.coordinates",
                        center.m_123341_(), center.m_123342_(), center.m_123343_(), dimension)
                : AddonCommands.info("message.tcdeuaddons.commands.base.coordinates.other",
                        name, center.m_123341_(), center.m_123342_(), center.m_123343_(), dimension), false);
        return 1;
    }

    /**
     * playerId may belong to another player, but the player who is moved is always the one who ran
     * the command.
     */
    private static int teleportToBase(CommandContext<CommandSourceStack> context, ServerPlayer player, UUID playerId, String name) {
        Optional<BaseLocation> location = findBase(player.f_8924_, playerId);
        if (location.isEmpty()) {
            context.getSource().m_81352_(noBase(name));
            return 0;
        }
        BlockPos center = location.get().base().getBlockPos();
        // Adding 0.5 on x and z centres the player on the block, and adding 1.0 on y puts him on
        // its top face; his current rotation is kept.
        player.m_8999_(location.get().level(), center.m_123341_() + 0.5D, center.m_123342_() + 1.0D,
                center.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());
        context.getSource().m_81354_(name == null
                ? AddonCommands.notice("message.tcdeuaddons.commands.base.teleported")
                : AddonCommands.notice("message.tcdeuaddons.commands.base.teleported.other", name), false);
        return 1;
    }

    private static Component noBase(String name) {
        // A null name selects the self wording; any other name selects the .other key with that
        // name.
        return name == null
                ? AddonCommands.error("message.tcdeuaddons.commands.base.none")
                : AddonCommands.error("message.tcdeuaddons.commands.base.none.other", name);
    }

    /** The base the player owns (BaseManager), else the first base that lists him, with its level. */
    private static Optional<BaseLocation> findBase(MinecraftServer server, UUID playerId) {
        // When BaseManager knows a base owned by the player, only a land owner with that id
        // matches and membership is ignored. Only when he owns no base does the first base whose
        // containsPlayer lists him match.
        Optional<UUID> ownedId = BaseManager.findBaseOwnedBy(server, playerId).map(LegacyBase::getId);
        // Levels and land owners are scanned in their iteration order, so with several matching
        // bases the first one found is returned.
        for (ServerLevel level : server.m_129785_()) {
            LevelExtension extension = LevelExtension.get(level);
            if (extension == null) {
                continue;
            }
            for (LandOwner owner : extension.getLandManager().getLandOwners()) {
                if (owner instanceof LegacyBase base && (ownedId.isPresent()
                        ? base.getId().equals(ownedId.get())
                        : base.containsPlayer(playerId))) {
                    return Optional.of(new BaseLocation(level, base));
                }
            }
        }
        return Optional.empty();
    }
}
