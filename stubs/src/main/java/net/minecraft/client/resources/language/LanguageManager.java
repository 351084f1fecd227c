// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.resources.language;

/** The selected language (always en_us in the stand-in). */
public class LanguageManager {
    private LanguageInfo selected = new LanguageInfo("en_us");

    /** getSelected */
    public LanguageInfo m_118983_() {
        return this.selected;
    }

    public void setSelected(LanguageInfo selected) {
        this.selected = selected;
    }
}
