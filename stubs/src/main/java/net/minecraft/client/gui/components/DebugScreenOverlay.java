// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.ClientBrandRetriever;
import net.minecraft.client.Minecraft;

/** The F3 overlay (its text lines; nothing is drawn). */
public class DebugScreenOverlay {
    private final Minecraft f_94031_;

    public DebugScreenOverlay(Minecraft minecraft) {
        this.f_94031_ = minecraft;
    }

    protected List<String> getGameInformation() {
        List<String> lines = new ArrayList<>();
        lines.add("Minecraft 1.18.2 (" + ClientBrandRetriever.getClientModName() + ")");
        return lines;
    }
}
