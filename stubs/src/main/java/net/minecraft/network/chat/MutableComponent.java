// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public interface MutableComponent extends Component {
    /** setStyle */
    MutableComponent m_6270_(Style style);

    /** append(component) */
    MutableComponent m_7220_(Component sibling);

    /** append(text) */
    default MutableComponent m_130946_(String text) {
        return m_7220_(new TextComponent(text));
    }

    /** withStyle(operator) */
    default MutableComponent m_130938_(UnaryOperator<Style> operator) {
        return m_6270_(operator.apply(m_7383_()));
    }

    /** withStyle(style): the given style's set values take over. */
    default MutableComponent m_130948_(Style style) {
        return m_6270_(style.m_131146_(m_7383_()));
    }

    /** withStyle(formats...) */
    default MutableComponent m_130944_(ChatFormatting... formats) {
        return m_6270_(m_7383_().m_131152_(formats));
    }

    /** withStyle(format) */
    default MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(m_7383_().m_131157_(format));
    }
}
