package com.lorvolia.mod.client.gui.screen;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * The death screen's "quit to title?" question. Yes and No go to the callback; Esc counts as No,
 * so the player goes back to the death screen instead of being left without a screen.
 */
@OnlyIn(Dist.CLIENT)
public class DeathScreenConfirmScreen extends ConfirmScreen {

    public DeathScreenConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton,
            Component noButton) {
        super(callback, title, message, yesButton, noButton);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.f_95649_.accept(false);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
