// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

/** A player in the tab list. */
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }


    /** getProfile */
    public GameProfile m_105312_() {
        return profile;
    }

    /** getModelName */
    public String m_105336_() {
        return "default";
    }

    /** getSkinLocation */
    public ResourceLocation m_105337_() {
        return new ResourceLocation("minecraft", "textures/entity/steve.png");
    }
}
