// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.chat;

public class TextComponent extends BaseComponent {
    public static final Component f_131282_ = new TextComponent("");

    private final String text;

    public TextComponent(String text) {
        this.text = text == null ? "" : text;
    }

    /** getText */
    public String m_131292_() {
        return text;
    }

    @Override
    public String m_6111_() {
        return text;
    }

    @Override
    public TextComponent m_6879_() {
        return new TextComponent(text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextComponent t && t.text.equals(text) && super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + text.hashCode();
    }
}
