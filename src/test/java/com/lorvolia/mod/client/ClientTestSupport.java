package com.lorvolia.mod.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Assumptions;
import static org.junit.jupiter.api.Assertions.*;
import com.lorvolia.mod.TestServer;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The client start for tests, as net.minecraft.client.main.Main does it: the mod on the client dist, an integrated
 * server in a temporary world and one local player ({@link #LOCAL}). Client tests run in their own JVM (surefire's
 * client-tests execution): the mod loads on one dist per process.
 */
public final class ClientTestSupport {
    public static final String LOCAL = "ClLocal";
    private static MinecraftServer server;

    private ClientTestSupport() {
    }

    public static synchronized MinecraftServer get() {
        if (server == null) {
            Assumptions.assumeTrue(ModLoader.getLoadedMods().isEmpty() || FMLEnvironment.dist == Dist.CLIENT,
                    "the mod was loaded on the server dist in this JVM; client tests run in their own fork");
            try {
                // a fresh game directory (config/ with it), as on a new client install
                Path game = Files.createTempDirectory("tcdeu-client");
                System.setProperty("user.dir", game.toString());
                server = Main.start(game.resolve("world"), LOCAL);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** Tests of gated features begin behind the licence gate (after the start, whose licence check refuses). */
    public static void passLicence() {
        get();
        LicenseHandler.setClientState(true, 1);
    }

    /** The local player's server side. */
    public static ServerPlayer player() {
        return get().m_6846_().m_11255_(LOCAL);
    }

    public static Minecraft minecraft() {
        get();
        return Minecraft.m_91087_();
    }

    public static Screen screen() {
        return minecraft().f_91080_;
    }

    /** A console line of the client start ("tick N" ticks the client too). */
    public static void run(String line) {
        Main.handle(get(), line);
    }

    public static void tick(int count) {
        run("tick " + count);
    }

    public static final BlockPos CENTER = new BlockPos(42000, 65, 42000);

    /** The local player's base: the base-center blueprint built on a stone floor at CENTER (once). */
    public static BaseCenterBlockEntity localBase() {
        ServerPlayer player = player();
        var level = player.m_183503_();
        if (level.m_7702_(CENTER) instanceof BaseCenterBlockEntity base) return base;
        passLicence();
        for (int dx = -12; dx <= 12; dx++)
            for (int dz = -12; dz <= 12; dz++)
                level.m_46597_(new BlockPos(CENTER.m_123341_() + dx, 64, CENTER.m_123343_() + dz), Blocks.f_50069_.m_49966_());
        player.m_6034_(CENTER.m_123341_() + 0.5, 65, CENTER.m_123343_() + 2.5);
        var item = AddonItems.BLUEPRINT_BASE_CENTER.get();
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        String out = TestServer.output(() -> {
            assertEquals(InteractionResult.CONSUME, item.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(CENTER.m_123341_() + 0.5, 65, CENTER.m_123343_() + 0.5), Direction.UP, CENTER.m_7495_(), false))));
            serverTicks(105);
        });
        return assertInstanceOf(BaseCenterBlockEntity.class, level.m_7702_(CENTER), out);
    }

    /**
     * Server ticks alone, for long builds: a burst of client ticks would send more raid-progress views a second than
     * a real client (20 ticks a second) and than the server's rate limit allows.
     */
    public static void serverTicks(int count) {
        for (int i = 0; i < count; i++) net.minecraft.server.Main.tick(get());
    }

    /** A packet from the server to the local player, sent the way the server sends it. */
    public static void toClient(Object packet) {
        PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(ClientTestSupport::player), packet);
    }
}
