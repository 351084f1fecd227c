// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.voice.server;

import java.util.UUID;

import javax.annotation.Nullable;

/** A voice chat group, optionally protected by a password. */
public class Group {
    private final UUID id;
    private final String name;
    @Nullable
    private final String password;

    public Group(UUID id, String name, @Nullable String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }

    public UUID getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Nullable
    public String getPassword() {
        return this.password;
    }
}
