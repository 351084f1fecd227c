// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LogicalSidedProvider;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The client start: the mod loaded on the client dist, an integrated server on a world folder (--world DIR, default
 * "world") and one local player (--username NAME, default "Player") who joins it. Server-to-client packets for the
 * local player run their client handlers, its client packets go to the server, a menu the server opens for it opens
 * its registered screen. Reads the server start's console lines; "tick N" runs N server ticks, each followed by a
 * client tick.
 */
public class Main {
    private static MinecraftServer integrated;
    private static GameProfile localProfile;

    /** The local player's server side (looked up each time: a respawn makes a new server player). */
    private static ServerPlayer serverPlayer() {
        return integrated == null ? null : integrated.m_6846_().m_11259_(localProfile.getId());
    }

    public static void main(String[] args) throws IOException {
        if (System.getProperty("log4j2.level") == null) System.setProperty("log4j2.level", "INFO");
        String username = "Player";
        String world = "world";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--username")) username = args[++i];
            else if (args[i].equals("--world")) world = args[++i];
        }
        MinecraftServer server = start(Path.of(world), username);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.m_130010_() && (line = console.readLine()) != null) {
            line = line.strip();
            if (line.equals("stop") || line.equals("/stop")) break;
            if (line.isEmpty()) continue;
            try {
                handle(server, line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        stop(server);
        System.exit(0);
    }

    /** Loads the mod on the client dist, starts the integrated server and logs the local player in. */
    public static MinecraftServer start(Path world, String username) {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(world);
        net.minecraft.server.Main.start(server);
        Minecraft minecraft = Minecraft.m_91087_();
        GameProfile profile = new GameProfile(net.minecraft.server.Main.offlineUUID(username), username);
        integrated = server;
        localProfile = profile;
        minecraft.f_91073_ = new ClientLevel(server.m_129783_());
        minecraft.f_91074_ = new LocalPlayer(minecraft, minecraft.f_91073_, profile);
        minecraft.setConnection(new ClientPacketListener());
        LogicalSidedProvider.setClientLevel(() -> minecraft.f_91073_);
        SimpleChannel.setLocalPlayer(Main::serverPlayer);
        SimpleChannel.setClientRouter((target, delivery) -> {
            if (reachesLocalPlayer(target, profile)) delivery.run();
        });
        NetworkHooks.setClientMenuHook((player, windowId, serverMenu, provider, data) -> {
            if (player.m_142081_().equals(profile.getId())) openMenu(minecraft, serverMenu.m_6772_(), windowId, provider.m_5446_(), data);
        });
        net.minecraft.server.Main.join(server, username);
        mirror(minecraft);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedInEvent(minecraft.f_91074_, new Connection()));
        journeymap.client.JourneyMapStandIn.start();
        mezz.jei.startup.JeiStarter.start(server.m_129783_());
        return server;
    }

    private static boolean reachesLocalPlayer(PacketDistributor.PacketTarget target, GameProfile local) {
        Object to = target.getTarget();
        boolean self = to instanceof ServerPlayer p && p.m_142081_().equals(local.getId());
        if (target.getDistributor() == PacketDistributor.PLAYER) return self;
        if (target.getDistributor() == PacketDistributor.TRACKING_ENTITY) return !self;
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void openMenu(Minecraft minecraft, MenuType type, int windowId, net.minecraft.network.chat.Component title,
                                 net.minecraft.network.FriendlyByteBuf data) {
        Inventory inventory = minecraft.f_91074_.m_150109_();
        AbstractContainerMenu menu = type.getConstructor() instanceof IContainerFactory<?> factory
                ? factory.create(windowId, inventory, data) : type.m_39985_(windowId, inventory);
        minecraft.f_91074_.f_36096_ = menu;
        MenuScreens.m_96201_(type, minecraft, menu, title);
    }

    /** The local player mirrors the server player: id, position, rotation and inventory; the tab list the online players. */
    private static void mirror(Minecraft minecraft) {
        LocalPlayer local = minecraft.f_91074_;
        ServerPlayer serverPlayer = serverPlayer();
        if (serverPlayer == null) return;
        local.m_20234_(serverPlayer.m_142049_());
        local.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
        Inventory from = serverPlayer.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) local.m_150109_().m_6836_(i, from.m_8020_(i).m_41777_());
        local.m_150109_().f_35977_ = from.f_35977_;
        for (ServerPlayer online : serverPlayer.f_8924_.m_6846_().m_11314_()) {
            if (minecraft.m_91403_().m_104949_(online.m_142081_()) == null) {
                minecraft.m_91403_().addPlayerInfo(online.m_142081_(), new PlayerInfo(online.m_36316_()));
            }
        }
    }

    /** A console line of the server start; "tick N" ticks the client with the server. */
    public static void handle(MinecraftServer server, String line) {
        if (line.startsWith("tick")) {
            String arg = line.substring(4).strip();
            int count = arg.isEmpty() ? 1 : Integer.parseInt(arg);
            for (int i = 0; i < count && server.m_130010_(); i++) tick(server);
        } else {
            net.minecraft.server.Main.handle(server, line);
        }
    }

    /** One server tick, then one client tick: ClientTickEvent START, the local player mirrored, the screen ticked, END. */
    public static void tick(MinecraftServer server) {
        net.minecraft.server.Main.tick(server);
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mirror(minecraft);
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_96624_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The local player logs out (client side), then the integrated server stops. */
    public static void stop(MinecraftServer server) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent(minecraft.f_91074_, new Connection()));
        net.minecraft.server.Main.stop(server);
    }
}
