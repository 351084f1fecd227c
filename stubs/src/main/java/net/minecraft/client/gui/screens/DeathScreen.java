// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;

/** The death screen: the cause of death and the respawn / title screen buttons. */
public class DeathScreen extends Screen {
    private int f_95906_;
    @Nullable
    private final Component f_95907_;
    private final boolean f_95908_;
    private final List<Button> f_169295_ = new ArrayList<>();

    public DeathScreen(@Nullable Component causeOfDeath, boolean hardcore) {
        super(new TranslatableComponent(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.f_95907_ = causeOfDeath;
        this.f_95908_ = hardcore;
    }

    @Override
    protected void m_7856_() {
        this.f_95906_ = 0;
        this.f_169295_.clear();
        // Both buttons only close the screen; in the game the respawn button also respawns the
        // player and the title screen button leaves the world.
        this.f_169295_.add(this.m_142416_(new Button(this.f_96543_ / 2 - 100, this.f_96544_ / 4 + 72, 200, 20,
                new TranslatableComponent(this.f_95908_ ? "deathScreen.spectate" : "deathScreen.respawn"), button -> this.f_96541_.m_91152_(null))));
        this.f_169295_.add(this.m_142416_(new Button(this.f_96543_ / 2 - 100, this.f_96544_ / 4 + 96, 200, 20,
                new TranslatableComponent("deathScreen.titleScreen"), button -> this.f_96541_.m_91152_(null))));
        for (Button button : this.f_169295_) {
            button.f_93623_ = false;
        }
    }

    @Override
    public void m_96624_() {
        if (++this.f_95906_ == 20) {
            for (Button button : this.f_169295_) {
                button.f_93623_ = true;
            }
        }
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
