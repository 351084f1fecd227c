// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The dedicated server start: loads the mod, starts the server on a world folder (args[0], default "world") and
 * reads console lines until EOF or "stop": a command (with or without /) runs as the console; "join NAME",
 * "leave NAME", "as NAME COMMAND", "tick N" and "op NAME" drive players and time; "reload" reloads the data packs.
 */
public class Main {
    /** Prints a message received by NAME on stdout as "[NAME] text". */
    public static void print(String receiver, Component message) {
        System.out.println("[" + receiver + "] " + (message == null ? "" : message.getString()));
    }

    public static void main(String[] args) throws IOException {
        // The game's log shows INFO and above on the console.
        if (System.getProperty("log4j2.level") == null) System.setProperty("log4j2.level", "INFO");
        Path world = Path.of(args.length > 0 ? args[0] : "world");
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(world);
        start(server);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.m_130010_() && (line = console.readLine()) != null) {
            line = line.strip();
            if (line.equals("stop") || line.equals("/stop")) {
                break;
            }
            if (!line.isEmpty()) {
                try {
                    handle(server, line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        stop(server);
        System.exit(0);
    }

    /** Loads the world's server configs and data, and posts the start events, the commands registration among them. */
    public static void start(MinecraftServer server) {
        ServerLifecycleHooks.setCurrentServer(server);
        ModLoader.loadServerConfigs(server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_).resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        reloadData(server);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        System.out.println("[Server] Done: world " + server.getWorldDir().toAbsolutePath().normalize());
    }

    /** Loads the data packs' tags and recipes, then runs the data reload listeners the mods add (recipes, trades...) against the server's data resources. */
    public static void reloadData(MinecraftServer server) {
        new net.minecraft.tags.TagManager().reload(server.m_177941_());
        for (ServerLevel level : server.m_129785_()) level.m_7465_().reload(server.m_177941_());
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(server.m_177941_());
        }
    }

    /** One console line. */
    public static void handle(MinecraftServer server, String line) {
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1].strip() : "";
        switch (parts[0]) {
            case "join" -> join(server, arg);
            case "leave" -> leave(server, arg);
            case "op" -> {
                ServerPlayer online = server.m_6846_().m_11255_(arg);
                server.ops.add(online != null ? online.m_142081_() : offlineUUID(arg));
                System.out.println("[Server] Made " + arg + " a server operator");
            }
            case "reload", "/reload" -> {
                reloadData(server);
                System.out.println("[Server] Reloaded the data packs");
            }
            case "tick" -> {
                int count = arg.isEmpty() ? 1 : Integer.parseInt(arg);
                for (int i = 0; i < count && server.m_130010_(); i++) {
                    tick(server);
                }
            }
            case "as" -> {
                String[] rest = arg.split(" ", 2);
                ServerPlayer player = server.m_6846_().m_11255_(rest[0]);
                if (player == null) {
                    System.out.println("[Server] No player named " + rest[0] + " is online");
                } else {
                    server.m_129892_().m_82117_(player.m_20203_(), rest.length > 1 ? rest[1] : "");
                }
            }
            default -> server.m_129892_().m_82117_(server.m_129893_(), line);
        }
    }

    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Logs a player in: its saved data read, into the player list and the overworld, then PlayerLoggedInEvent. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer existing = server.m_6846_().m_11255_(name);
        if (existing != null) {
            System.out.println("[Server] " + name + " is already online");
            return existing;
        }
        GameProfile profile = new GameProfile(offlineUUID(name), name);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        server.m_129927_().m_10991_(profile);
        server.m_6846_().m_11224_(player);
        server.m_6846_().addPlayer(player);
        level.addPlayer(player);
        System.out.println("[Server] " + name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: PlayerLoggedOutEvent, then its data saved and out of the level and the player list. */
    public static void leave(MinecraftServer server, String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) {
            System.out.println("[Server] No player named " + name + " is online");
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.f_8906_.m_7026_(new net.minecraft.network.chat.TextComponent("Disconnected"));
    }

    /**
     * One server tick: scheduled tasks, then each level (time, block entities, entities) inside the tick events; a
     * player that moved to another chunk watches the chunks that came into view.
     */
    public static void tick(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        server.tickServer();
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.tickTime();
            level.tickScheduled();
            level.tickBlockEntities();
            for (Entity entity : level.entities()) {
                if (entity instanceof ServerPlayer player) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                    player.m_8119_();
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
                    player.m_183503_().m_7726_().m_8385_(player);
                } else if (!entity.m_146910_()) {
                    entity.m_8119_();
                }
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Stopping event, players logged out, saved data written, server configs saved. */
    public static void stop(MinecraftServer server) {
        System.out.println("[Server] Stopping the server");
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
            leave(server, player.m_36316_().getName());
        }
        for (ServerLevel level : server.m_129785_()) {
            level.m_8895_().m_78151_();
        }
        ModLoader.unloadServerConfigs();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        System.out.println("[Server] Stopped");
    }
}
