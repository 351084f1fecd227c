// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.level.block.entity.SignBlockEntity;

/** Editing the four lines of a sign. */
public class SignEditScreen extends Screen {
    private final SignBlockEntity f_99253_;
    public final String[] f_99258_ = {"", "", "", ""};

    public SignEditScreen(SignBlockEntity sign, boolean filtered) {
        super(new TranslatableComponent("sign.edit"));
        this.f_99253_ = sign;
    }

    @Override
    public void m_96624_() {
    }
}
