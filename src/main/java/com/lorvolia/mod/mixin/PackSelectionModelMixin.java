/*
 * Reorders PackSelectionModel's f_99903_ list so that the "mod_resources" pack comes first and
 * "vanilla" comes last, and every other pack keeps its relative order. The reorder runs at the
 * head of both getSelected and commit, so each original method reads the list only after it has
 * been rearranged.
 */
package com.lorvolia.mod.mixin;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.server.packs.repository.Pack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PackSelectionModel.class)
public abstract class PackSelectionModelMixin {

    @Shadow
    @Final
    List<Pack> f_99903_;

    @Inject(method = "getSelected", at = @At("HEAD"))
    private void tcdeuaddons$forcePackOrderOnGetSelected(CallbackInfoReturnable<Stream<PackSelectionModel.Entry>> cir) {
        tcdeuaddons$forcePackOrder();
    }

    @Inject(method = "commit", at = @At("HEAD"))
    private void tcdeuaddons$forcePackOrderOnCommit(CallbackInfo ci) {
        tcdeuaddons$forcePackOrder();
    }

    @Unique
    private void tcdeuaddons$forcePackOrder() {
        Pack vanilla = null;
        Pack modResources = null;
        for (Pack pack : f_99903_) {
            if ("vanilla".equals(pack.m_10446_())) {
                vanilla = pack;
            }
            if ("mod_resources".equals(pack.m_10446_())) {
                modResources = pack;
            }
        }
        // Removes every matching entry, but the loop kept only the last one of each, so duplicates
        // collapse to a single entry.
        f_99903_.removeIf(candidate -> "vanilla".equals(candidate.m_10446_()) || "mod_resources".equals(candidate.m_10446_()));
        if (modResources != null) {
            f_99903_.add(0, modResources);
        }
        if (vanilla != null) {
            f_99903_.add(vanilla);
        }
    }
}
