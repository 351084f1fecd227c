package com.lorvolia.mod;

import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * One dedicated server for the whole test run, started as the server start does: the mod loaded on the
 * dedicated-server dist, a world in a temporary folder, the start events posted.
 */
public final class TestServer {
    private static MinecraftServer server;

    private TestServer() {
    }

    public static synchronized MinecraftServer get() {
        if (server == null) {
            try {
                ModLoader.load(Dist.DEDICATED_SERVER);
                server = new MinecraftServer(Files.createTempDirectory("tcdeu-world"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Main.start(server);
        }
        return server;
    }

    /** Tests of gated features begin behind the licence gate (after the start, whose licence check refuses). */
    public static void passLicence() {
        get();
        LicenseHandler.setClientState(true, 1);
    }

    public static ServerPlayer join(String name) {
        return Main.join(get(), name);
    }

    /** A console line: a command, "join NAME", "as NAME COMMAND", "tick N"… */
    public static void run(String line) {
        Main.handle(get(), line);
    }

    public static void tick(int count) {
        for (int i = 0; i < count; i++) {
            Main.tick(get());
        }
    }

    /** What the given work prints on the console and to players ("[NAME] text" lines). */
    public static synchronized String output(Runnable work) {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            work.run();
        } finally {
            System.setOut(original);
        }
        String text = buffer.toString(StandardCharsets.UTF_8);
        original.print(text);
        return text;
    }
}
