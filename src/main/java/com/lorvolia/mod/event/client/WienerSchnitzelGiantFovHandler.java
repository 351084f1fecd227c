/*
 * On the client, cancels the FOV widening for players with the GIANT effect by treating half the
 * speed attribute as the unboosted speed. It compares the FOV factor at the current speed with the
 * factor at that halved speed and rescales the event's FOV by their ratio.
 */
package com.lorvolia.mod.event.client;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.FOVModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons", value = Dist.CLIENT)
public final class WienerSchnitzelGiantFovHandler {

    @SubscribeEvent
    public static void removeGiantSpeedFov(FOVModifierEvent event) {
        Player player = event.getEntity();
        if (Addons.isEnabled() && player.m_21023_(AddonEffectTypes.GIANT.get())) {
            float walkingSpeed = player.m_150110_().m_35947_();
            // A zero walking speed would put zero in both divisors below, so the event is left
            // untouched.
            if (walkingSpeed == 0.0f) {
                return;
            }
            float boostedSpeed = (float) player.m_21133_(Attributes.f_22279_);
            // Example: walking speed 0.1 and attribute 0.2 give a boosted factor of (2+1)/2=1.5
            // and a normal factor of (1+1)/2=1.0, so the FOV is multiplied by 1.0/1.5.
            float normalSpeed = boostedSpeed / 2.0f;
            float boostedFovFactor = (boostedSpeed / walkingSpeed + 1.0f) / 2.0f;
            float normalFovFactor = (normalSpeed / walkingSpeed + 1.0f) / 2.0f;
            // Guards the division below against a zero or non-finite factor; returning leaves the
            // FOV unchanged.
            if (boostedFovFactor == 0.0f || !Float.isFinite(boostedFovFactor) || !Float.isFinite(normalFovFactor)) {
                return;
            }
            float correctedFov = event.getFov() * normalFovFactor / boostedFovFactor;
            float fovEffectScale = Minecraft.m_91087_().f_91066_.f_92070_;
            event.setNewfov(Mth.m_14179_(fovEffectScale, 1.0f, correctedFov));
        }
    }
}
