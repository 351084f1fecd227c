// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;

/** A yes/no question; the answer goes to the callback. The buttons are active after the delay (in ticks). */
public class ConfirmScreen extends Screen {
    protected final BooleanConsumer f_95649_;
    private final Component message;
    protected Component f_95647_;
    protected Component f_95648_;
    private int delayTicker;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        this(callback, title, message, new TranslatableComponent("gui.yes"), new TranslatableComponent("gui.no"));
    }

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton,
            Component noButton) {
        super(title);
        this.f_95649_ = callback;
        this.message = message;
        this.f_95647_ = yesButton;
        this.f_95648_ = noButton;
    }

    public Component getMessage() {
        return this.message;
    }

    /**
     * Only adds the two buttons; the game's ConfirmScreen also wraps the message into lines to fit
     * the screen width here.
     */
    @Override
    protected void m_7856_() {
        this.m_142416_(new Button(this.f_96543_ / 2 - 155, this.f_96544_ / 6 + 96, 150, 20, this.f_95647_,
                button -> this.f_95649_.accept(true)));
        this.m_142416_(new Button(this.f_96543_ / 2 + 5, this.f_96544_ / 6 + 96, 150, 20, this.f_95648_,
                button -> this.f_95649_.accept(false)));
        this.setButtonsActive(this.delayTicker <= 0);
    }

    /** setDelay */
    public void m_95663_(int delay) {
        this.delayTicker = delay;
        this.setButtonsActive(delay <= 0);
    }

    @Override
    public void m_96624_() {
        if (this.delayTicker > 0 && --this.delayTicker == 0) {
            this.setButtonsActive(true);
        }
    }

    private void setButtonsActive(boolean active) {
        for (Object child : this.m_6702_()) {
            if (child instanceof Button button) {
                button.f_93623_ = active;
            }
        }
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
