/*
 * Lets the server edit a player's vault while they are offline, working on a vault loaded from the
 * player's save file. open reserves the player id, reads the file and loads the vault compound if
 * there is one. close writes the vault's saved form back into the file through a temporary file
 * and a move, or into the live vault capability if the player has connected meanwhile. Every
 * successful open needs one close, because the reservation is released only there, or when open
 * fails.
 */
package com.lorvolia.mod.data;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.capabilities.VaultCapability;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Opens the vault stored under ForgeCaps/tcdeuaddons:vault in an offline player's file. At most one session
 * per player is open at a time.
 */
public final class OfflineVaultStorage {
    private static final String FORGE_CAPS_KEY = "ForgeCaps";
    private static final String VAULT_KEY = Addons.ID + ":vault";
    /**
     * Ids with a vault session open. Every access synchronizes on the set itself.
     */
    private static final Set<UUID> OPEN_VAULTS = new HashSet<>();

    public static Session open(MinecraftServer server, UUID playerId) throws IOException {
        synchronized (OPEN_VAULTS) {
            // add returns false for an id already present, so a second open for the same player
            // fails until the first session closes.
            if (!OPEN_VAULTS.add(playerId)) {
                throw new IOException("That offline vault is already open.");
            }
        }
        try {
            Path playerFile = server.m_129843_(LevelResource.f_78176_).resolve(playerId + ".dat");
            if (!Files.isRegularFile(playerFile)) {
                throw new IOException("No saved player data exists.");
            }
            CompoundTag playerTag = NbtIo.m_128937_(playerFile.toFile());
            VaultData vault = new VaultData();
            CompoundTag forgeCaps = playerTag.m_128469_(FORGE_CAPS_KEY);
            // Only a compound under the vault key is loaded. A player without one gets a freshly
            // constructed vault, and close then writes that vault into their file.
            if (forgeCaps.m_128425_(VAULT_KEY, 10)) {
                vault.load(forgeCaps.m_128469_(VAULT_KEY));
                vault.setDirty(false);
            }
            return new Session(server, playerId, playerFile, vault);
        } catch (IOException | RuntimeException exception) {
            // Any failure after the reservation releases it again, so later opens for this player
            // are not blocked.
            release(playerId);
            throw exception;
        }
    }

    private static void release(UUID playerId) {
        synchronized (OPEN_VAULTS) {
            OPEN_VAULTS.remove(playerId);
        }
    }

    public static final class Session {
        private final MinecraftServer server;
        private final UUID playerId;
        private final Path playerFile;
        private final VaultData vault;
        private boolean closed;

        private Session(MinecraftServer server, UUID playerId, Path playerFile, VaultData vault) {
            this.server = server;
            this.playerId = playerId;
            this.playerFile = playerFile;
            this.vault = vault;
        }

        public ItemStackHandler getItems() {
            // Callers edit these item slots; close saves whatever the vault holds at that point.
            return this.vault.getItems();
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
                    // The player is online: apply the edits to their live vault instead of the file.
                    onlinePlayer.getCapability(VaultCapability.VAULT)
                            .ifPresent(liveVault -> liveVault.load(this.vault.save()));
                    return;
                }
                // The file is read again at close, so other data written since open is kept and
                // only the vault entry is replaced.
                CompoundTag playerTag = NbtIo.m_128937_(this.playerFile.toFile());
                CompoundTag forgeCaps = playerTag.m_128469_(FORGE_CAPS_KEY);
                forgeCaps.m_128365_(VAULT_KEY, this.vault.save());
                // Put back so the vault is stored even when the file had no ForgeCaps compound
                // before.
                playerTag.m_128365_(FORGE_CAPS_KEY, forgeCaps);
                writeAtomically(playerTag, this.playerFile);
            } catch (IOException exception) {
                // A failed save is logged rather than thrown to the caller.
                Addons.LOGGER.error("Failed to save offline vault for {}", this.playerId, exception);
            } finally {
                // Releases the reservation whatever the outcome.
                release(this.playerId);
            }
        }

        private static void writeAtomically(CompoundTag tag, Path destination) throws IOException {
            // The temporary file sits next to the player file, so the move stays on the same file
            // system.
            Path temporary = destination.resolveSibling(destination.getFileName() + ".vault.tmp");
            NbtIo.m_128944_(tag, temporary.toFile());
            try {
                // An atomic replace leaves the player file either fully old or fully new. Where
                // the file system cannot do that, a plain replacing move is used instead.
                Files.move(
                        temporary,
                        destination,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE
                );
            } catch (AtomicMoveNotSupportedException exception) {
                Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                // After a successful move this does nothing. After a failed write or move, it
                // removes the leftover temporary file.
                Files.deleteIfExists(temporary);
            }
        }
    }
}
