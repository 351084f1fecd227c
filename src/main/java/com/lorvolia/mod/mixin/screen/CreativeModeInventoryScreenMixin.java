/*
 * Hides or restores the addon creative tab each time the creative inventory screen runs init,
 * depending on Addons.isEnabled(). Compacting snapshots the static CreativeModeTab.f_40748_ array,
 * drops null entries and AddonItems.CREATIVE_TAB, renumbers the remaining tabs through
 * CreativeModeTabAccessor.setId, and re-points the static index f_98507_ at the same tab object.
 * Restoring swaps the snapshot back and renumbers by original position. The static originalTabs
 * and compacted fields are shared by both paths, so each direction does its work once until the
 * other undoes it.
 */
package com.lorvolia.mod.mixin.screen;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.item.AddonItems;

import java.util.Arrays;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeModeInventoryScreenMixin {
    /**
     * Holds the full tab array from before compacting, and is null again after restoreTabs.
     */
    private static CreativeModeTab[] originalTabs;
    private static boolean compacted;

    @Shadow
    private static int f_98507_;

    @Inject(method = "init", at = @At("HEAD"))
    private void updateAddonsTabVisibility(CallbackInfo ci) {
        if (Addons.isEnabled()) {
            restoreTabs();
        } else {
            compactTabs();
        }
    }

    private static void compactTabs() {
        // Without this guard a second call would snapshot the already compacted array, and the
        // addon tab could never be restored.
        if (compacted) return;

        originalTabs = Arrays.copyOf(CreativeModeTab.f_40748_, CreativeModeTab.f_40748_.length);
        // Resolve the current index to a tab object before the array changes, because the same
        // index points at a different tab afterwards; an out-of-range index gives null.
        CreativeModeTab selected = f_98507_ >= 0 && f_98507_ < CreativeModeTab.f_40748_.length ? CreativeModeTab.f_40748_[f_98507_] : null;

        CreativeModeTab[] compactedTabs = Arrays.stream(originalTabs)
                .filter(tab -> tab != null && tab != AddonItems.CREATIVE_TAB)
                .toArray(CreativeModeTab[]::new);

        // Ids follow the new positions: with the addon tab at 5 of 12 entries, tabs 6 to 11 become
        // 5 to 10.
        for (int id = 0; id < compactedTabs.length; id++) {
            ((CreativeModeTabAccessor) compactedTabs[id]).setId(id);
        }

        CreativeModeTab.f_40748_ = compactedTabs;
        // If nothing valid was selected, or the addon tab itself was, the index falls back to
        // f_40754_.
        f_98507_ = selected != null && selected != AddonItems.CREATIVE_TAB ? selected.m_40775_() : CreativeModeTab.f_40754_.m_40775_();
        compacted = true;
    }

    private static void restoreTabs() {
        if (!compacted || originalTabs == null) return;

        // The index is resolved against the compacted array before it is swapped out.
        CreativeModeTab selected = f_98507_ >= 0 && f_98507_ < CreativeModeTab.f_40748_.length ? CreativeModeTab.f_40748_[f_98507_] : null;
        CreativeModeTab.f_40748_ = originalTabs;

        for (int id = 0; id < originalTabs.length; id++) {
            CreativeModeTab tab = originalTabs[id];
            // Null slots keep their place in the restored array but get no id.
            if (tab != null) {
                ((CreativeModeTabAccessor) tab).setId(id);
            }
        }

        f_98507_ = selected == null ? CreativeModeTab.f_40754_.m_40775_() : selected.m_40775_();
        originalTabs = null;
        compacted = false;
    }
}
