// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A one-line text field: keeps its text (typed characters are appended), limit, suggestion and responder. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private String suggestion;
    @Nullable
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** tick */
    public void m_94120_() {
    }

    /** setValue */
    public void m_94144_(String text) {
        if (this.filter.test(text)) {
            this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
            this.onValueChange();
        }
    }

    /** getValue */
    public String m_94155_() {
        return this.value;
    }

    /** insertText */
    public void m_94164_(String text) {
        // Appends at the end of the text; the game's EditBox inserts at the cursor and replaces
        // any selected text.
        this.m_94144_(this.value + text);
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) {
            this.value = this.value.substring(0, maxLength);
            this.onValueChange();
        }
    }

    /** setSuggestion */
    public void m_94167_(@Nullable String suggestion) {
        this.suggestion = suggestion;
    }

    /** setFocus */
    public void m_94178_(boolean focused) {
        this.m_93692_(focused);
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** setTextColor */
    public void m_94202_(int color) {
        this.textColor = color;
    }

    /** setTextColorUneditable */
    public void m_94205_(int color) {
        this.textColorUneditable = color;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!this.editable || !this.m_93696_() || Character.isISOControl(codePoint)) {
            return false;
        }
        this.m_94164_(String.valueOf(codePoint));
        return true;
    }

    /**
     * Only backspace at the end of the text is handled here; the game's EditBox also moves the
     * cursor, deletes forward, selects all, copies, cuts and pastes.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 259 = GLFW_KEY_BACKSPACE
        if (this.editable && this.m_93696_() && keyCode == 259 && !this.value.isEmpty()) {
            this.m_94144_(this.value.substring(0, this.value.length() - 1));
            return true;
        }
        return false;
    }

    private void onValueChange() {
        if (this.responder != null) {
            this.responder.accept(this.value);
        }
    }
}
