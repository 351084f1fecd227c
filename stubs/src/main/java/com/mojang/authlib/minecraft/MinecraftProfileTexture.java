// Stand-in for Mojang authlib: a plain replacement with only the members this project calls.
package com.mojang.authlib.minecraft;

import java.util.Map;

public class MinecraftProfileTexture {
    private final String url;
    private final Map<String, String> metadata;

    public MinecraftProfileTexture(String url) {
        this(url, null);
    }

    public MinecraftProfileTexture(String url, Map<String, String> metadata) {
        this.url = url;
        this.metadata = metadata;
    }

    /** A metadata value (e.g. "model"), or null. */
    public String getMetadata(String key) {
        return metadata == null ? null : metadata.get(key);
    }

    public String getUrl() {
        return url;
    }

    public enum Type {
        SKIN,
        CAPE,
        ELYTRA
    }
}
