// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseComponent implements MutableComponent {
    protected final List<Component> f_130578_ = new ArrayList<>();
    private Style style = Style.f_131099_;

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6270_(Style style) {
        // A null style becomes the empty style here. The real method stores the argument as given.
        this.style = style == null ? Style.f_131099_ : style;
        return this;
    }

    @Override
    public List<Component> m_7360_() {
        return f_130578_;
    }

    @Override
    public MutableComponent m_7220_(Component sibling) {
        f_130578_.add(sibling);
        return this;
    }

    @Override
    public String m_6111_() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof BaseComponent b && b.getClass() == getClass()
                && Objects.equals(b.style, style) && b.f_130578_.equals(f_130578_));
    }

    @Override
    public int hashCode() {
        return Objects.hash(style, f_130578_);
    }

    @Override
    public String toString() {
        return getString();
    }
}
