// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;

/** The in-game HUD (nothing is drawn). */
public class Gui extends GuiComponent {
    protected final Minecraft f_92986_;

    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
    }

    /** renderSelectedItemName */
    public void m_93069_(PoseStack poseStack) {
    }

    /** renderExperienceBar */
    public void m_93071_(PoseStack poseStack, int x) {
    }
}
