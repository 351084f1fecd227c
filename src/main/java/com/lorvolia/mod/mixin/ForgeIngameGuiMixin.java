/*
 * Makes Forge's in-game HUD show the status of the player being spectated instead of the local
 * player's own. Each redirect swaps one LocalPlayer query inside a render method (armor, food,
 * hunger effect, helmet, frost, spyglass) for the same query on
 * SpectatorClient.getSpectatedPlayer(), and falls back to the local player when that returns null.
 * The survival-elements hook makes those parts draw at all while spectating, and the experience
 * hook copies the target's experience fields onto the local player for the length of one render
 * call. Nothing is stored here; each call asks SpectatorClient again, so the normal HUD comes back
 * on the next frame after spectating ends.
 */
package com.lorvolia.mod.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.client.SpectatorClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemRenderProperties;
import net.minecraftforge.client.gui.ForgeIngameGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ForgeIngameGui.class, remap = false)
public abstract class ForgeIngameGuiMixin {
    
    /**
     * Force survival HUD elements to render while spectating a player.
     */
    @Inject(
        method = "shouldDrawSurvivalElements",
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void tcdeuaddons$showSpectatedSurvivalHud(CallbackInfoReturnable<Boolean> cir) {
        // Always return true when spectating regardless of other conditions
        if (SpectatorClient.getSpectatedPlayer() != null) {
            // Applied at RETURN, so the vanilla answer stands when nobody is spectated and is
            // replaced by true only while a target exists.
            cir.setReturnValue(true);
        }
    }

    @Redirect(
        method = "renderArmor",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;getArmorValue()I",
            remap = true
        ),
        remap = false
    )
    private int tcdeuaddons$useSpectatedArmor(LocalPlayer player) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        // The armor bar draws the target's armor value even if the local player wears nothing.
        return target == null ? player.m_21230_() : target.m_21230_();
    }

    @Redirect(
        method = "renderFood",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;getFoodData()Lnet/minecraft/world/food/FoodData;",
            remap = true
        ),
        remap = false
    )
    private FoodData tcdeuaddons$useSpectatedFood(LocalPlayer player) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        // The whole FoodData object comes from the target, so every value renderFood reads from it
        // follows the target.
        return target == null ? player.m_36324_() : target.m_36324_();
    }

    @Redirect(
        method = "renderFood",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;hasEffect(Lnet/minecraft/world/effect/MobEffect;)Z",
            remap = true
        ),
        remap = false
    )
    private boolean tcdeuaddons$useSpectatedHungerEffect(LocalPlayer player, MobEffect effect) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        // Keeps the effect check on the same player as the food data above, so the bar never mixes
        // the target's food with the local player's effect state.
        return target == null ? player.m_21023_(effect) : target.m_21023_(effect);
    }

    @Redirect(
        method = "renderHelmet",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;getInventory()Lnet/minecraft/world/entity/player/Inventory;",
            remap = true
        ),
        remap = false
    )
    private Inventory tcdeuaddons$useSpectatedHelmet(LocalPlayer player) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        // renderHelmet then reads the helmet slot from the target's inventory, so the overlay
        // chosen matches what the target wears.
        return target == null ? player.m_150109_() : target.m_150109_();
    }

    @Redirect(
        method = "renderHelmet",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraftforge/client/IItemRenderProperties;renderHelmetOverlay(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/player/Player;IIF)V",
            remap = false
        ),
        remap = false
    )
    private void tcdeuaddons$useSpectatedPlayerForHelmetOverlay(
        IItemRenderProperties properties,
        ItemStack stack,
        Player player,
        int width,
        int height,
        float deltaTracker
    ) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        // Only the player argument changes; the stack already comes from the target through the
        // inventory redirect, and size and partial tick pass through unchanged.
        properties.renderHelmetOverlay(stack, target == null ? player : target, width, height, deltaTracker);
    }

    @Redirect(
        method = "renderFrostbite",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;getTicksFrozen()I",
            remap = true
        ),
        remap = false
    )
    private int tcdeuaddons$useSpectatedFrozenTicks(LocalPlayer player) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        // Frozen ticks here and frozen percent below are redirected together so both reads in
        // renderFrostbite describe the same player.
        return target == null ? player.m_146888_() : target.m_146888_();
    }

    @Redirect(
        method = "renderFrostbite",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;getPercentFrozen()F",
            remap = true
        ),
        remap = false
    )
    private float tcdeuaddons$useSpectatedFrozenPercent(LocalPlayer player) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        return target == null ? player.m_146889_() : target.m_146889_();
    }

    @Redirect(
        method = "renderSpyglassOverlay",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;isScoping()Z",
            remap = true
        ),
        remap = false
    )
    private boolean tcdeuaddons$useSpectatedScoping(LocalPlayer player) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        // The spyglass overlay follows whether the target is scoping, whatever the local player is
        // doing.
        return target == null ? player.m_150108_() : target.m_150108_();
    }

    @Inject(
        method = "renderExperience",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void tcdeuaddons$renderSpectatedExperience(int screenY, PoseStack poseStack, CallbackInfo ci) {
        AbstractClientPlayer target = SpectatorClient.getSpectatedPlayer();
        // Both players are needed: the target supplies the values, and the local player is the
        // object whose fields the base render reads.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (target == null || player == null) {
            return;
        }

        // Saves the three experience fields before overwriting them with the target's, so a target
        // at level 30 makes the bar show 30 for this call only.
        float oldProgress = player.f_36080_;
        int oldLevel = player.f_36078_;
        int oldTotal = player.f_36079_;
        player.f_36080_ = target.f_36080_;
        player.f_36078_ = target.f_36078_;
        player.f_36079_ = target.f_36079_;
        // The finally block restores the local player's own values even if the render throws, so
        // the swap never outlives this call.
        try {
            ((Gui) (Object) this).m_93071_(poseStack, screenY);
        } finally {
            player.f_36080_ = oldProgress;
            player.f_36078_ = oldLevel;
            player.f_36079_ = oldTotal;
        }
        // Cancels the Forge method after drawing so the bar is not drawn again with the local
        // player's values.
        ci.cancel();
    }
}
