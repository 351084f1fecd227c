// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The JSON form of components used by FriendlyByteBuf and Component.Serializer. */
final class ComponentJson {
    private ComponentJson() {
    }

    static JsonElement toJson(Component component) {
        JsonObject json = new JsonObject();
        if (component instanceof TranslatableComponent t) {
            json.addProperty("translate", t.m_131328_());
            if (t.m_131329_().length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : t.m_131329_()) {
                    with.add(arg instanceof Component c ? toJson(c) : new JsonPrimitive(String.valueOf(arg)));
                }
                json.add("with", with);
            }
        } else {
            json.addProperty("text", component.m_6111_());
        }
        Style style = component.m_7383_();
        if (style.m_131135_() != null) json.addProperty("color", style.m_131135_().m_131274_());
        flag(json, "bold", style, style.m_131154_());
        flag(json, "italic", style, style.m_131161_());
        flag(json, "underlined", style, style.m_131171_());
        flag(json, "strikethrough", style, style.m_131168_());
        flag(json, "obfuscated", style, style.m_131176_());
        if (style.m_131166_() != null) json.addProperty("insertion", style.m_131166_());
        if (style.m_131182_() != null) {
            JsonObject click = new JsonObject();
            // This writes the enum constant's name(), not the lowercase action name that Minecraft
            // writes.
            click.addProperty("action", style.m_131182_().m_130622_().name());
            click.addProperty("value", style.m_131182_().m_130623_());
            json.add("clickEvent", click);
        }
        if (style.m_131186_() != null) {
            Component shown = style.m_131186_().m_130823_(HoverEvent.Action.f_130831_);
            // This stub uses its own "hoverText" key holding just the shown text, not Minecraft's
            // "hoverEvent" object with action and contents.
            if (shown != null) json.add("hoverText", toJson(shown));
        }
        if (!component.m_7360_().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : component.m_7360_()) extra.add(toJson(sibling));
            json.add("extra", extra);
        }
        return json;
    }

    private static void flag(JsonObject json, String name, Style style, boolean value) {
        if (value) json.addProperty(name, true);
    }

    static MutableComponent fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonPrimitive()) return new TextComponent(element.getAsString());
        if (element.isJsonArray()) {
            MutableComponent result = null;
            for (JsonElement part : element.getAsJsonArray()) {
                MutableComponent c = fromJson(part);
                if (result == null) result = c; else result.m_7220_(c);
            }
            return result == null ? new TextComponent("") : result;
        }
        JsonObject json = element.getAsJsonObject();
        MutableComponent component;
        if (json.has("translate")) {
            Object[] args = new Object[0];
            if (json.has("with")) {
                JsonArray with = json.getAsJsonArray("with");
                args = new Object[with.size()];
                for (int i = 0; i < with.size(); i++) {
                    JsonElement arg = with.get(i);
                    args[i] = arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg);
                }
            }
            component = new TranslatableComponent(json.get("translate").getAsString(), args);
        } else {
            // An object with neither "text" nor "translate" becomes an empty text component here,
            // where Minecraft throws a JsonParseException.
            component = new TextComponent(json.has("text") ? json.get("text").getAsString() : "");
        }
        Style style = Style.f_131099_;
        if (json.has("color")) style = style.m_131148_(TextColor.m_131268_(json.get("color").getAsString()));
        if (json.has("bold")) style = style.m_131136_(json.get("bold").getAsBoolean());
        if (json.has("italic")) style = style.m_131155_(json.get("italic").getAsBoolean());
        if (json.has("underlined")) style = style.m_131162_(json.get("underlined").getAsBoolean());
        if (json.has("strikethrough")) style = style.m_178522_(json.get("strikethrough").getAsBoolean());
        if (json.has("obfuscated")) style = style.m_178524_(json.get("obfuscated").getAsBoolean());
        if (json.has("insertion")) style = style.m_131138_(json.get("insertion").getAsString());
        if (json.has("clickEvent")) {
            JsonObject click = json.getAsJsonObject("clickEvent");
            style = style.m_131142_(new ClickEvent(ClickEvent.Action.valueOf(click.get("action").getAsString()),
                    click.get("value").getAsString()));
        }
        if (json.has("hoverText")) {
            style = style.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, fromJson(json.get("hoverText"))));
        }
        component.m_6270_(style);
        if (json.has("extra")) {
            for (JsonElement sibling : json.getAsJsonArray("extra")) component.m_7220_(fromJson(sibling));
        }
        return component;
    }
}
