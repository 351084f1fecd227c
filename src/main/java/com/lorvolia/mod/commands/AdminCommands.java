/*
 * Each executor first calls AddonCommands.operator, which answers the source and yields 0 when
 * custom commands are off or the source lacks the operator level. It then hands the work to a
 * server-side manager and replies through AddonCommands' prefixed notice, info or error. Executors
 * return 1 only when the action took place and 0 on every refusal or failed step.
 */
package com.lorvolia.mod.commands;

import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.util.RespawnUtil;
import com.lorvolia.mod.util.TimeUtil;
import com.lorvolia.mod.world.event.GlobalEventManager;
import com.lorvolia.mod.world.event.HourlyEventType;
import com.lorvolia.mod.world.event.ServerRestartManager;
import com.lorvolia.mod.world.level.generation.ChunkManager;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Operator commands (console or operator level): /tcdeuaddons restart, event and scan, /respawn
 * and /killfeed.
 */
final class AdminCommands {
    private AdminCommands() {
    }

    /**
     * Returned to AddonCommands.register, which registers each tree and records its root literal
     * for Permissions.
     */
    static List<LiteralArgumentBuilder<CommandSourceStack>> create() {
        return List.of(addons(), respawn(), killFeed());
    }

    // ========== /tcdeuaddons ==========

    private static LiteralArgumentBuilder<CommandSourceStack> addons() {
        // The event test type is a free word. The suggestions list the HourlyEventType names in
        // lower case, but any word is accepted here, and eventTest rejects unknown ones.
        return Commands.m_82127_("tcdeuaddons")
                .then(Commands.m_82127_("restart").executes(AdminCommands::restart))
                .then(Commands.m_82127_("event")
                        .then(Commands.m_82127_("status").executes(AdminCommands::eventStatus))
                        .then(Commands.m_82127_("test")
                                .then(Commands.m_82129_("type", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                                Arrays.stream(HourlyEventType.values())
                                                        .map(type -> type.name().toLowerCase(Locale.ROOT)), builder))
                                        .executes(AdminCommands::eventTest))))
                .then(Commands.m_82127_("scan")
                        .then(Commands.m_82127_("start").executes(AdminCommands::scanStart))
                        .then(Commands.m_82127_("pause").executes(context ->
                                scanStep(context, ChunkManager::pauseScan, "paused")))
                        .then(Commands.m_82127_("cancel").executes(context ->
                                scanStep(context, ChunkManager::cancelScan, "cancelled")))
                        .then(Commands.m_82127_("rescan").executes(context -> scanStep(context, server -> {
                            // rescan always reports success, so its branch of scanStep never sends
                            // not_running.
                            ChunkManager.rescan(server);
                            return true;
                        }, "restarted"))));
    }

    /** Starts the 15-minute restart countdown; one at a time. */
    private static int restart(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!AddonCommands.operator(source)) {
            return 0;
        }
        // A false result from schedule is reported as already_scheduled; the countdown itself is
        // kept by ServerRestartManager.
        if (!ServerRestartManager.schedule(source.m_81377_())) {
            source.m_81352_(AddonCommands.error("message.tcdeuaddons.commands.restart.already_scheduled"));
            return 0;
        }
        source.m_81354_(AddonCommands.notice("message.tcdeuaddons.commands.restart.scheduled"), true);
        return 1;
    }

    private static int eventStatus(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!AddonCommands.operator(source)) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        // With no active event the reply is an info line, but the result is still 0.
        if (!GlobalEventManager.hasActiveEvent(server)) {
            source.m_81354_(AddonCommands.info("message.tcdeuaddons.commands.event.none"), false);
            return 0;
        }
        // The remaining milliseconds come from GlobalEventManager and are shown through TimeUtil
        // as minutes and seconds.
        source.m_81354_(AddonCommands.info("message.tcdeuaddons.commands.event.active",
                TimeUtil.formatMillisAsMinutesSeconds(GlobalEventManager.getRemainingMillis(server))), false);
        return 1;
    }

    /** A one-minute 2x event of the given type, replacing any running one. */
    private static int eventTest(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!AddonCommands.operator(source)) {
            return 0;
        }
        String name = StringArgumentType.getString(context, "type");
        HourlyEventType type;
        try {
            // valueOf matches constant names exactly, so the lower-case suggestion is upper-cased
            // again; Locale.ROOT keeps this mapping independent of the server's default locale.
            // The replies echo the name as typed.
            type = HourlyEventType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            source.m_81352_(AddonCommands.error("message.tcdeuaddons.commands.event.unknown_type", name));
            return 0;
        }
        // startTestEvent receives only the type; GlobalEventManager decides the event's length and
        // what happens to a running event.
        GlobalEventManager.startTestEvent(source.m_81377_(), type);
        source.m_81354_(AddonCommands.notice("message.tcdeuaddons.commands.event.test_started", name), true);
        return 1;
    }

    /** Starts or resumes the resource-map scan; says so when it runs already or the map is complete. */
    private static int scanStart(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!AddonCommands.operator(source)) {
            return 0;
        }
        ChunkManager.ScanStartResult result = ChunkManager.startScan(source.m_81377_());
        // The message key follows the result, so STARTED gives
        // message.tcdeuaddons.commands.scan.started. Only STARTED and RESUMED count as success;
        // every other result becomes an error reply under its own lower-cased name.
        String key = "message.tcdeuaddons.commands.scan." + result.name().toLowerCase(Locale.ROOT);
        switch (result) {
            case STARTED, RESUMED -> {
                source.m_81354_(AddonCommands.notice(key), true);
                return 1;
            }
            default -> {
                source.m_81352_(AddonCommands.error(key));
                return 0;
            }
        }
    }

    /** pause and cancel need a scan (or cancel an unfinished one) to act on; rescan starts over in any state. */
    private static int scanStep(CommandContext<CommandSourceStack> context, Predicate<MinecraftServer> step, String doneKey) {
        CommandSourceStack source = context.getSource();
        if (!AddonCommands.operator(source)) {
            return 0;
        }
        // Any false from the step, whatever its cause, is answered with the same not_running
        // error. doneKey is used only on success, as in scan.paused.
        if (!step.test(source.m_81377_())) {
            source.m_81352_(AddonCommands.error("message.tcdeuaddons.commands.scan.not_running"));
            return 0;
        }
        source.m_81354_(AddonCommands.notice("message.tcdeuaddons.commands.scan." + doneKey), true);
        return 1;
    }

    // ========== /respawn ==========

    /** /respawn [player]: a random respawn point, with RespawnUtil's parachute and messages. */
    private static LiteralArgumentBuilder<CommandSourceStack> respawn() {
        return Commands.m_82127_("respawn")
                .executes(context -> {
                    // operator runs first, so player is given a null node: it then only rejects
                    // non-player sources with CONSOLE, and its enabled check runs a second time.
                    if (!AddonCommands.operator(context.getSource())) {
                        return 0;
                    }
                    ServerPlayer player = AddonCommands.player(context.getSource(), null);
                    if (player == null) {
                        return 0;
                    }
                    RespawnUtil.teleportWithCommand(player);
                    return 1;
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(context -> {
                    if (!AddonCommands.operator(context.getSource())) {
                        return 0;
                    }
                    // onlinePlayer has already answered PLAYER_NOT_FOUND when it returns null.
                    ServerPlayer target = AddonCommands.onlinePlayer(context, "player");
                    if (target == null) {
                        return 0;
                    }
                    RespawnUtil.teleportWithCommand(target);
                    return 1;
                }));
    }

    // ========== /killfeed ==========

    /** /killfeed [on|off [player]]: whether the player receives the kill feed; alone, it toggles the own. */
    private static LiteralArgumentBuilder<CommandSourceStack> killFeed() {
        // The self branches need a player source; the console is answered CONSOLE by player.
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.m_82127_("killfeed").executes(context -> {
            if (!AddonCommands.operator(context.getSource())) {
                return 0;
            }
            ServerPlayer player = AddonCommands.player(context.getSource(), null);
            // The bare command inverts the stored flag, so a player with the feed on turns it off.
            return player == null ? 0 : setKillFeed(context, player, !UserDataProvider.isKillFeedEnabled(player), false);
        });
        // One loop builds both the on and off branches; each lambda captures the enabled value of
        // its own iteration.
        for (boolean enabled : new boolean[] {true, false}) {
            command.then(Commands.m_82127_(enabled ? "on" : "off")
                    .executes(context -> {
                        if (!AddonCommands.operator(context.getSource())) {
                            return 0;
                        }
                        ServerPlayer player = AddonCommands.player(context.getSource(), null);
                        return player == null ? 0 : setKillFeed(context, player, enabled, false);
                    })
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(context -> {
                        if (!AddonCommands.operator(context.getSource())) {
                            return 0;
                        }
                        // Setting another player's flag needs no player source, so the console may
                        // use this branch.
                        ServerPlayer target = AddonCommands.onlinePlayer(context, "player");
                        return target == null ? 0 : setKillFeed(context, target, enabled, true);
                    })));
        }
        return command;
    }

    /**
     * The flag is written through UserDataProvider before the reply. other selects the .other key,
     * with the target's m_5446_ as argument, and is also passed as the second argument of
     * m_81354_; only replies about someone else set it true.
     */
    private static int setKillFeed(CommandContext<CommandSourceStack> context, ServerPlayer player, boolean enabled, boolean other) {
        UserDataProvider.setKillFeedEnabled(player, enabled);
        String key = "message.tcdeuaddons.commands.killfeed." + (enabled ? "enabled" : "disabled");
        context.getSource().m_81354_(other
                ? AddonCommands.notice(key + ".other", player.m_5446_())
                : AddonCommands.notice(key), other);
        return 1;
    }
}
