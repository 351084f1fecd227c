/*
 * Gives the chat translation key from a text file in the world's addons data folder. The key is
 * cached together with the path it came from. The file is read again only when the resolved path
 * differs from the cached one; both static fields are read and written only inside the
 * synchronized get.
 */
package com.lorvolia.mod.translator.key;

import com.lorvolia.mod.Addons;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The chat translation key, read from the world's addons/chatgpt-api-key.txt file.
 */
public final class OpenAIKey {
    private static final String FILE_NAME = "chatgpt-api-key.txt";

    private static Path loadedFrom;
    private static String key;

    private OpenAIKey() {
    }

    /**
     * The key in the file, cached per file; null when the file is missing or blank.
     */
    @Nullable
    public static synchronized String get(MinecraftServer server) {
        Path file = server.m_129843_(LevelResource.f_78182_).resolve(Addons.WORLD_DATA_FOLDER).resolve(FILE_NAME);
        // On the first call loadedFrom is null, so equals is false and the file is read. After
        // that, the same path returns the cached value without touching the disk.
        if (!file.equals(loadedFrom)) {
            loadedFrom = file;
            // A null result is cached as well, so a missing or blank file is not looked at again
            // until the path changes.
            key = read(file);
        }
        return key;
    }

    @Nullable
    private static String read(Path file) {
        // A missing file or a directory gives null without logging anything.
        if (!Files.isRegularFile(file)) return null;
        try {
            // strip removes surrounding whitespace including a trailing newline, so "abc\n" gives
            // "abc". A file holding only whitespace is treated as having no key.
            String value = Files.readString(file, StandardCharsets.UTF_8).strip();
            return value.isEmpty() ? null : value;
        } catch (IOException e) {
            Addons.LOGGER.warn("Could not read the chat translation key from {}", file, e);
            return null;
        }
    }
}
