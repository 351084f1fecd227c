// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** getStyle */
    Style m_7383_();

    /** getContents: this component's own text, without siblings. */
    String m_6111_();

    /** getSiblings */
    List<Component> m_7360_();

    /** plainCopy: this component without style or siblings. */
    MutableComponent m_6879_();

    /** copy: a deep copy with style and siblings. */
    default MutableComponent m_6881_() {
        MutableComponent copy = m_6879_();
        copy.m_6270_(m_7383_());
        for (Component sibling : m_7360_()) copy.m_7220_(sibling.m_6881_());
        return copy;
    }

    /** The plain text: this component's contents followed by its siblings'. */
    default String getString() {
        StringBuilder sb = new StringBuilder(m_6111_());
        for (Component sibling : m_7360_()) sibling.appendString(sb);
        return sb.toString();
    }

    private void appendString(StringBuilder sb) {
        sb.append(getString());
    }

    /** Writes and reads components as JSON text. */
    class Serializer {
        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component component) {
            return ComponentJson.toJson(component).toString();
        }

        /** fromJson */
        public static MutableComponent m_130701_(String json) {
            return ComponentJson.fromJson(com.google.gson.JsonParser.parseString(json));
        }
    }

    /** nullToEmpty */
    static Component m_130674_(String text) {
        return text != null ? new TextComponent(text) : TextComponent.f_131282_;
    }
}
