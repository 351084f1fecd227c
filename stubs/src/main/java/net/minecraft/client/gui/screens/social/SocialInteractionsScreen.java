// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens.social;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;

/** The player social interactions screen. */
public class SocialInteractionsScreen extends Screen {
    public SocialInteractionsScreen() {
        super(new TranslatableComponent("gui.socialInteractions.title"));
    }
}
