// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.voice.common;

import java.util.UUID;

import javax.annotation.Nullable;

/** A player's voice chat state: who, and which group. */
public class PlayerState {
    private final UUID uuid;
    private final String name;
    @Nullable
    private UUID group;

    public PlayerState(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getName() {
        return this.name;
    }

    @Nullable
    public UUID getGroup() {
        return this.group;
    }

    public void setGroup(@Nullable UUID group) {
        this.group = group;
    }
}
