/*
 * Lets the server edit a player's Ender Chest while that player is offline, as one 54-slot
 * container. Its first 27 slots are the normal ender items and the last 27 are the extra slots.
 * open reserves the player id, reads the player's file from the player data folder and fills the
 * container. close writes the container back: into the file through a temporary file and a move,
 * or into the live player if they have connected meanwhile. Every successful open needs one close,
 * because the reservation that blocks a second open for the same player is released only there, or
 * when open itself fails.
 */
package com.lorvolia.mod.data;

import com.lorvolia.mod.Addons;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Edits the <code>EnderItems</code> list and the extra Ender Chest slots kept in
 * <code>ForgeData</code> of an offline player file.
 */
public final class OfflineEnderChestStorage {
    private static final String ENDER_ITEMS = "EnderItems";
    private static final String FORGE_DATA = "ForgeData";
    private static final String EXTRA_ITEMS = "EnderChestExtraItems";
    /**
     * Ids with a session currently open. Every access synchronizes on the set itself.
     */
    private static final Set<UUID> OPEN_INVENTORIES = new HashSet<>();

    public static Session open(MinecraftServer server, UUID playerId) throws IOException {
        synchronized (OPEN_INVENTORIES) {
            // add returns false for an id already present, so a second open for the same player
            // fails until the first session closes.
            if (!OPEN_INVENTORIES.add(playerId)) {
                throw new IOException("That offline Ender Chest is already open.");
            }
        }
        try {
            Path playerFile = server.m_129843_(LevelResource.f_78176_).resolve(playerId + ".dat");
            if (!Files.isRegularFile(playerFile)) {
                throw new IOException("No saved player data exists.");
            }
            CompoundTag playerTag = NbtIo.m_128937_(playerFile.toFile());
            // Slots 0-26 hold the normal ender items and slots 27-53 the extra slots.
            SimpleContainer container = new SimpleContainer(54);
            loadItems(playerTag, container);
            return new Session(server, playerId, playerFile, container);
        } catch (IOException | RuntimeException exception) {
            // Any failure after the reservation releases it again, so later opens for this player
            // are not blocked.
            release(playerId);
            throw exception;
        }
    }

    private static void loadItems(CompoundTag playerTag, SimpleContainer container) {
        NonNullList<ItemStack> vanilla = NonNullList.m_122780_(27, ItemStack.f_41583_);
        CompoundTag vanillaWrapper = new CompoundTag();
        // The container helper reads items from an Items list, so a copy of the ender list is
        // wrapped under that key.
        vanillaWrapper.m_128365_("Items", playerTag.m_128437_(ENDER_ITEMS, 10).m_6426_());
        ContainerHelper.m_18980_(vanillaWrapper, vanilla);
        for (int slot = 0; slot < vanilla.size(); slot++) {
            container.m_6836_(slot, vanilla.get(slot));
        }

        NonNullList<ItemStack> extras = NonNullList.m_122780_(27, ItemStack.f_41583_);
        CompoundTag forgeData = playerTag.m_128469_(FORGE_DATA);
        // The extras are saved as a whole container compound inside the Forge data and are read
        // directly. If it is absent, all 27 extras stay empty.
        ContainerHelper.m_18980_(forgeData.m_128469_(EXTRA_ITEMS), extras);
        for (int slot = 0; slot < extras.size(); slot++) {
            // Extra slot n goes to container slot 27 + n; for example, extra slot 3 lands in slot
            // 30.
            container.m_6836_(27 + slot, extras.get(slot));
        }
    }

    private static void saveItems(CompoundTag playerTag, SimpleContainer container) {
        NonNullList<ItemStack> vanilla = NonNullList.m_122780_(27, ItemStack.f_41583_);
        NonNullList<ItemStack> extras = NonNullList.m_122780_(27, ItemStack.f_41583_);
        // Splits the container back into two lists: slot s goes to the ender list and slot 27 + s
        // to the extras.
        for (int slot = 0; slot < 27; slot++) {
            vanilla.set(slot, container.m_8020_(slot));
            extras.set(slot, container.m_8020_(27 + slot));
        }

        CompoundTag vanillaWrapper = new CompoundTag();
        ContainerHelper.m_18973_(vanillaWrapper, vanilla);
        // Only the Items list goes under the ender key, the same plain list format that loadItems
        // reads.
        playerTag.m_128365_(ENDER_ITEMS, vanillaWrapper.m_128437_("Items", 10));

        CompoundTag forgeData = playerTag.m_128469_(FORGE_DATA);
        CompoundTag extraWrapper = new CompoundTag();
        ContainerHelper.m_18973_(extraWrapper, extras);
        forgeData.m_128365_(EXTRA_ITEMS, extraWrapper);
        // Put back so the extras are stored even when the player tag had no Forge data before.
        playerTag.m_128365_(FORGE_DATA, forgeData);
    }

    private static void release(UUID playerId) {
        synchronized (OPEN_INVENTORIES) {
            OPEN_INVENTORIES.remove(playerId);
        }
    }

    public static final class Session {
        private final MinecraftServer server;
        private final UUID playerId;
        private final Path playerFile;
        private final SimpleContainer container;
        private boolean closed;

        private Session(MinecraftServer server, UUID playerId, Path playerFile, SimpleContainer container) {
            this.server = server;
            this.playerId = playerId;
            this.playerFile = playerFile;
            this.container = container;
        }

        public SimpleContainer getContainer() {
            return this.container;
        }

        public synchronized void close() {
            if (this.closed) {
                return;
            }
            // Set before saving, so a repeated call does nothing and the reservation is released
            // only once.
            this.closed = true;
            try {
                ServerPlayer onlinePlayer = this.server.m_6846_().m_11259_(this.playerId);
                if (onlinePlayer != null) {
                    // The player has connected and was loaded from the file already: the edits go
                    // to their live Ender Chest and extra slots instead of the file.
                    CompoundTag liveTag = new CompoundTag();
                    // The live persistent data goes under the Forge key so saveItems writes the
                    // extras where it would for a file.
                    liveTag.m_128365_(FORGE_DATA, onlinePlayer.getPersistentData());
                    saveItems(liveTag, this.container);
                    // Only the first 27 slots are copied into the live Ender Chest inventory; the
                    // extras were handled by saveItems.
                    for (int slot = 0; slot < 27; slot++) {
                        onlinePlayer.m_36327_().m_6836_(slot, this.container.m_8020_(slot));
                    }
                    return;
                }
                // The file is read again at close rather than reusing the tag from open. Other
                // data written to the file since then is kept, and only the ender lists are
                // replaced.
                CompoundTag playerTag = NbtIo.m_128937_(this.playerFile.toFile());
                saveItems(playerTag, this.container);
                writeAtomically(playerTag, this.playerFile);
            } catch (IOException exception) {
                // A failed save is logged rather than thrown to the caller.
                Addons.LOGGER.error("Failed to save offline Ender Chest for {}", this.playerId, exception);
            } finally {
                // Releases the reservation whatever the outcome.
                release(this.playerId);
            }
        }
    }

    private static void writeAtomically(CompoundTag tag, Path destination) throws IOException {
        // The temporary file sits next to the player file, so the move stays on the same file
        // system.
        Path temporary = destination.resolveSibling(destination.getFileName() + ".enderchest.tmp");
        NbtIo.m_128944_(tag, temporary.toFile());
        try {
            // An atomic replace leaves the player file either fully old or fully new. Where the
            // file system cannot do that, a plain replacing move is used instead.
            Files.move(
                    temporary,
                    destination,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE
            );
        } catch (AtomicMoveNotSupportedException exception) {
            Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move the temporary file is gone and this does nothing. After a
            // failed write or move, it removes the leftover.
            Files.deleteIfExists(temporary);
        }
    }
}
