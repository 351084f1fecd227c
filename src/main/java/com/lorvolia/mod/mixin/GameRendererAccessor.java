/*
 * Exposes GameRenderer's getFov through a Mixin invoker so other code can compute field of view
 * for a camera.
 */
package com.lorvolia.mod.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {

    @Invoker("getFov")
    double invokeGetFov(Camera camera, float partialTicks, boolean useFovSetting);
}
