package com.lorvolia.mod.commands;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import com.craftingdead.survival.world.effect.SurvivalMobEffects;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.util.Messages;
import com.lorvolia.mod.util.SupplyDropSpawnUtil;
import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.level.time.PersonalTimeManager;
import com.lorvolia.mod.world.level.weather.PersonalWeatherManager;
import com.lorvolia.mod.world.level.weather.PersonalWeatherManager.PersonalWeather;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionNode;

/**
 * Registers the addon's commands and holds what they share: the allowCustomCommands switch, the
 * permission checks and the prefixed replies. Each command checks its node when it runs, so a
 * player without it is told so instead of getting "Unknown command"; with allowCustomCommands off,
 * every addon command answers as if it did not exist.
 */
public final class AddonCommands {
    /** The level vanilla gives operators' commands; the console and operators hold it. */
    static final int OPERATOR_LEVEL = 2;

    private AddonCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        List<LiteralArgumentBuilder<CommandSourceStack>> commands = new ArrayList<>();
        commands.add(supplyDrop());
        commands.add(vanish());
        commands.add(hydrate());
        commands.add(antidote());
        commands.add(personalTime());
        commands.add(personalWeather());
        commands.add(SuicideCommand.create());
        commands.addAll(HomeCommands.create());
        commands.addAll(StorageCommands.create());
        commands.addAll(AdminCommands.create());

        List<String> roots = new ArrayList<>();
        for (LiteralArgumentBuilder<CommandSourceStack> command : commands) {
            dispatcher.register(command);
            roots.add(command.getLiteral());
        }
        Permissions.recordCommandRoots(roots);
    }

    // ========== Player commands ==========

    /** /supplydrop: schedules a supply drop at a random configured location, as the half-hour roll does. */
    private static LiteralArgumentBuilder<CommandSourceStack> supplyDrop() {
        return Commands.m_82127_("supplydrop").executes(context -> {
            CommandSourceStack source = context.getSource();
            if (!allowed(source, Permissions.SUPPLY_DROP)) {
                return 0;
            }
            if (!SupplyDropSpawnUtil.beginAutomaticEvent(source.m_81377_(), System.currentTimeMillis())) {
                source.m_81352_(error("message.tcdeuaddons.commands.supplydrop.no_locations"));
                return 0;
            }
            source.m_81354_(notice("message.tcdeuaddons.commands.supplydrop.started"), true);
            return 1;
        });
    }

    /**
     * /vanish toggles vanish until turned visible; /vanish auto toggles the userdata flag that
     * vanishes the player again at each login (and vanishes him now when turned on).
     */
    private static LiteralArgumentBuilder<CommandSourceStack> vanish() {
        return Commands.m_82127_("vanish")
                .executes(context -> {
                    ServerPlayer player = player(context.getSource(), Permissions.VANISH);
                    if (player == null) {
                        return 0;
                    }
                    boolean vanished = !VanishUtil.isVanished(player);
                    VanishUtil.setVanished(player, vanished);
                    context.getSource().m_81354_(notice(vanished
                            ? "message.tcdeuaddons.commands.vanish.enabled"
                            : "message.tcdeuaddons.commands.vanish.disabled"), false);
                    return 1;
                })
                .then(Commands.m_82127_("auto").executes(context -> {
                    ServerPlayer player = player(context.getSource(), Permissions.VANISH);
                    if (player == null) {
                        return 0;
                    }
                    boolean automatic = !UserDataProvider.hasAutomaticVanish(player);
                    UserDataProvider.modifyPlayerData(player.m_20194_(), player.m_142081_(),
                            data -> data.vanish = automatic);
                    if (automatic && !VanishUtil.isVanished(player)) {
                        VanishUtil.setVanished(player, true);
                    }
                    context.getSource().m_81354_(notice(automatic
                            ? "message.tcdeuaddons.commands.vanish.auto_enabled"
                            : "message.tcdeuaddons.commands.vanish.auto_disabled"), false);
                    return 1;
                }));
    }

    /** /hydrate: fills the player's thirst through Crafting Dead's survival handler. */
    private static LiteralArgumentBuilder<CommandSourceStack> hydrate() {
        return Commands.m_82127_("hydrate").executes(context -> {
            ServerPlayer player = player(context.getSource(), Permissions.HYDRATE);
            if (player == null) {
                return 0;
            }
            var survival = PlayerExtension.getOptional(player)
                    .flatMap(extension -> extension.getHandler(SurvivalPlayerHandler.TYPE));
            if (survival.isEmpty()) {
                context.getSource().m_81352_(error("message.tcdeuaddons.commands.hydrate.unavailable"));
                return 0;
            }
            survival.get().hydrate();
            context.getSource().m_81354_(notice("message.tcdeuaddons.commands.hydrate.done"), false);
            return 1;
        });
    }

    /** /antidote: removes Crafting Dead's infection and the addon's poison. */
    private static LiteralArgumentBuilder<CommandSourceStack> antidote() {
        return Commands.m_82127_("antidote").executes(context -> {
            ServerPlayer player = player(context.getSource(), Permissions.ANTIDOTE);
            if (player == null) {
                return 0;
            }
            boolean infected = player.m_21023_(SurvivalMobEffects.INFECTION.get());
            boolean poisoned = player.m_21023_(AddonEffectTypes.POISON.get());
            if (!infected && !poisoned) {
                context.getSource().m_81354_(info("message.tcdeuaddons.commands.antidote.not_infected"), false);
                return 0;
            }
            player.m_21195_(SurvivalMobEffects.INFECTION.get());
            player.m_21195_(AddonEffectTypes.POISON.get());
            context.getSource().m_81354_(notice("message.tcdeuaddons.commands.antidote.cured"), false);
            return 1;
        });
    }

    /** /ptime day|night|reset: the player's own clock; reset goes back to the level's time. */
    private static LiteralArgumentBuilder<CommandSourceStack> personalTime() {
        return Commands.m_82127_("ptime")
                .then(Commands.m_82127_("day").executes(context -> {
                    ServerPlayer player = player(context.getSource(), Permissions.PLAYER_TIME);
                    if (player == null) {
                        return 0;
                    }
                    PersonalTimeManager.setDay(player);
                    context.getSource().m_81354_(notice("message.tcdeuaddons.commands.ptime.day"), false);
                    return 1;
                }))
                .then(Commands.m_82127_("night").executes(context -> {
                    ServerPlayer player = player(context.getSource(), Permissions.PLAYER_TIME);
                    if (player == null) {
                        return 0;
                    }
                    PersonalTimeManager.setNight(player);
                    context.getSource().m_81354_(notice("message.tcdeuaddons.commands.ptime.night"), false);
                    return 1;
                }))
                .then(Commands.m_82127_("reset").executes(context -> {
                    ServerPlayer player = player(context.getSource(), Permissions.PLAYER_TIME);
                    if (player == null) {
                        return 0;
                    }
                    PersonalTimeManager.clearAndSendWorldTime(player);
                    context.getSource().m_81354_(notice("message.tcdeuaddons.commands.ptime.reset"), false);
                    return 1;
                }));
    }

    /** /pweather clear|rain|thunder|reset: the player's own weather; reset goes back to the level's. */
    private static LiteralArgumentBuilder<CommandSourceStack> personalWeather() {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.m_82127_("pweather");
        for (PersonalWeather weather : PersonalWeather.values()) {
            String name = weather.name().toLowerCase(Locale.ROOT);
            command.then(Commands.m_82127_(name).executes(context -> {
                ServerPlayer player = player(context.getSource(), Permissions.PLAYER_WEATHER);
                if (player == null) {
                    return 0;
                }
                PersonalWeatherManager.set(player, weather);
                context.getSource().m_81354_(notice("message.tcdeuaddons.commands.pweather." + name), false);
                return 1;
            }));
        }
        return command.then(Commands.m_82127_("reset").executes(context -> {
            ServerPlayer player = player(context.getSource(), Permissions.PLAYER_WEATHER);
            if (player == null) {
                return 0;
            }
            PersonalWeatherManager.clearAndSendWorldWeather(player);
            context.getSource().m_81354_(notice("message.tcdeuaddons.commands.pweather.reset"), false);
            return 1;
        }));
    }

    // ========== Shared checks ==========

    /**
     * The config value is read when a command runs: commands are registered before the server
     * config is loaded, and an unloaded config counts as allowed (its default).
     */
    static boolean commandsAllowed() {
        try {
            return Configuration.SERVER_CONFIG.allowCustomCommands.get();
        } catch (IllegalStateException notLoaded) {
            return true;
        }
    }

    /** False, after answering the source, while allowCustomCommands is off. */
    static boolean enabled(CommandSourceStack source) {
        if (commandsAllowed()) {
            return true;
        }
        source.m_81352_(new TextComponent(Messages.UNKNOWN));
        return false;
    }

    /**
     * The player running a player-only command, or null after answering: the console gets
     * CONSOLE, a player without the node NO_PERMISSION (operators pass). A null node checks none.
     */
    @Nullable
    static ServerPlayer player(CommandSourceStack source, @Nullable PermissionNode<Boolean> node) {
        if (!enabled(source)) {
            return null;
        }
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(new TextComponent(Messages.CONSOLE));
            return null;
        }
        if (node != null && !Permissions.hasPermission(player, node)) {
            source.m_81352_(new TextComponent(Messages.NO_PERMISSION));
            return null;
        }
        return player;
    }

    /**
     * For commands the console may run too: a player needs the node, any other source the
     * operator level. False after answering.
     */
    static boolean allowed(CommandSourceStack source, PermissionNode<Boolean> node) {
        if (!enabled(source)) {
            return false;
        }
        boolean allowed = source.m_81373_() instanceof ServerPlayer player
                ? Permissions.hasPermission(player, node)
                : source.m_6761_(OPERATOR_LEVEL);
        if (!allowed) {
            source.m_81352_(new TextComponent(Messages.NO_PERMISSION));
        }
        return allowed;
    }

    /** Operator commands: the console and players with the operator level. False after answering. */
    static boolean operator(CommandSourceStack source) {
        if (!enabled(source)) {
            return false;
        }
        if (!source.m_6761_(OPERATOR_LEVEL)) {
            source.m_81352_(new TextComponent(Messages.NO_PERMISSION));
            return false;
        }
        return true;
    }

    /** An online player argument, or null after answering PLAYER_NOT_FOUND. */
    @Nullable
    static ServerPlayer onlinePlayer(CommandContext<CommandSourceStack> context, String name) {
        try {
            return EntityArgument.m_91474_(context, name);
        } catch (CommandSyntaxException notFound) {
            context.getSource().m_81352_(new TextComponent(Messages.PLAYER_NOT_FOUND));
            return null;
        }
    }

    /** An online or known offline player argument, or null after answering PLAYER_NOT_FOUND. */
    @Nullable
    static GameProfile profile(CommandContext<CommandSourceStack> context, String name) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, name);
            if (profiles.size() == 1) {
                return profiles.iterator().next();
            }
        } catch (CommandSyntaxException notFound) {
            // Answered below.
        }
        context.getSource().m_81352_(new TextComponent(Messages.PLAYER_NOT_FOUND));
        return null;
    }

    // ========== Replies ==========
    // The Messages prefixes end in a colour code that does not carry into an appended component,
    // so the translated text gets the same colour itself.

    static Component notice(String key, Object... args) {
        return prefixed(Messages.NOTICE, ChatFormatting.GREEN, key, args);
    }

    static Component info(String key, Object... args) {
        return prefixed(Messages.INFO, ChatFormatting.YELLOW, key, args);
    }

    static Component error(String key, Object... args) {
        return prefixed(Messages.ERROR, ChatFormatting.RED, key, args);
    }

    private static Component prefixed(String prefix, ChatFormatting colour, String key, Object... args) {
        return new TextComponent(prefix).m_7220_(new TranslatableComponent(key, args).m_130940_(colour));
    }
}
