// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.config.ClientConfig;

/** The voice chat client side; its config exists once the client has started. */
public class VoicechatClient {
    public static ClientConfig CLIENT_CONFIG;
}
