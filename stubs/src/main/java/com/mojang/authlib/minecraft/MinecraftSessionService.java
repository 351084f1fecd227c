// Stand-in for Mojang's authlib: a plain replacement with only the members this project calls.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;

/** The session service of an offline server: profiles are returned as they are (no skin lookup). */
public class MinecraftSessionService {
    public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) {
        return profile;
    }
}
