/*
 * Resets every client key binding to its default once per config directory and gives the binding
 * held in f_92093_ the InputConstants.f_84822_ key. It then writes a marker file so the reset is
 * skipped on later launches. A static checked flag stops repeat work within one session, whether
 * the marker was found, written or failed to write.
 */
package com.lorvolia.mod.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.lorvolia.mod.Addons;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.fml.loading.FMLPaths;

public final class OneTimeKeyBindingReset {

    private static final String MARKER_FILE = ".addons-keybindings-reset-v1";
    /**
     * Set on every normal exit and on IOException, so later calls in the same session return at
     * once.
     */
    private static boolean checked;

    public static void runIfNeeded(Minecraft minecraft) {
        if (checked) {
            return;
        }

        // The marker file records that the reset has already been applied once.
        Path marker = FMLPaths.CONFIGDIR.get().resolve(MARKER_FILE);
        if (Files.exists(marker)) {
            checked = true;
            return;
        }

        try {
            // m_90847_ runs before the bindings change and m_90854_ after; m_92169_ follows once
            // the loop is done.
            KeyMapping.m_90847_();
            int unboundKeyBindings = 0;
            for (KeyMapping keyBinding : minecraft.f_91066_.f_92059_) {
                keyBinding.setToDefault();
                // Only the array entry that is the same object as f_92093_ gets no modifier and
                // the f_84822_ key; unboundKeyBindings counts those entries.
                if (keyBinding == minecraft.f_91066_.f_92093_) {
                    keyBinding.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
                    unboundKeyBindings++;
                }
            }
            KeyMapping.m_90854_();
            minecraft.f_91066_.m_92169_();
            Files.createDirectories(marker.getParent());
            // CREATE_NEW throws if the file appeared after the exists check; that
            // FileAlreadyExistsException is an IOException and lands in the catch.
            Files.writeString(
                    marker,
                    "All key bindings were restored to their defaults; Swap Offhand was unbound by Addons.\n",
                    StandardOpenOption.CREATE_NEW,
                    StandardOpenOption.WRITE
            );
            checked = true;
            // The first number logged is the length of the whole binding array, not a count of
            // bindings that actually changed.
            Addons.LOGGER.info(
                    "Restored {} client key bindings to their defaults and unbound {} offhand bindings.",
                    minecraft.f_91066_.f_92059_.length,
                    unboundKeyBindings
            );
        } catch (IOException exception) {
            // The bindings were already reset before the write failed. checked blocks a retry this
            // session, but the reset runs again on the next launch if no marker was written.
            checked = true;
            Addons.LOGGER.error("Failed to store the one-time key binding reset marker at {}.", marker, exception);
        }
    }
}
