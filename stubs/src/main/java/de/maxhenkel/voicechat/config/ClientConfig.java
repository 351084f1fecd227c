// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.config;

import de.maxhenkel.voicechat.configbuilder.entry.AbstractConfigEntry;

/** The voice chat client settings the project touches. */
public class ClientConfig {
    public final AbstractConfigEntry<Boolean> hideIcons = new AbstractConfigEntry<>("hide_icons", false);
}
