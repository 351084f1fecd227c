// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/** The English strings of the mod's language file (assets/tcdeuaddons/lang/en_us.json on the class path). */
final class Language {
    private static final String[] FILES = {"/assets/tcdeuaddons/lang/en_us.json"};
    private static volatile Map<String, String> strings;

    private Language() {
    }

    static Map<String, String> strings() {
        Map<String, String> loaded = strings;
        if (loaded == null) {
            loaded = new HashMap<>();
            for (String file : FILES) {
                try (InputStream in = Language.class.getResourceAsStream(file)) {
                    if (in == null) continue;
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) loaded.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (Exception ignored) {
                    // an unreadable language file leaves the keys untranslated
                }
            }
            strings = loaded;
        }
        return loaded;
    }

    static String render(String key, Object[] args) {
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            plain[i] = a instanceof Component c ? c.getString() : String.valueOf(a);
        }
        String pattern = strings().get(key);
        if (pattern == null) {
            // A key missing from the English file comes back with its arguments listed in
            // brackets, for example "a.b [1, x]", where Minecraft shows the bare key.
            if (plain.length == 0) return key;
            StringBuilder sb = new StringBuilder(key).append(" [");
            for (int i = 0; i < plain.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(plain[i]);
            }
            return sb.append(']').toString();
        }
        try {
            return String.format(pattern.replaceAll("%(\\d+\\$)?[dif]", "%$1s"), plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
