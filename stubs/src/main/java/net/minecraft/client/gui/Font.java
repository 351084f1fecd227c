// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

/** The text renderer: measures text (6 pixels a character, 9 a line); drawing does nothing. */
public class Font {
    public final int f_92710_ = 9;

    /** width */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int m_92852_(Component text) {
        return this.m_92895_(text.getString());
    }

    /** plainSubstrByWidth */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / 6);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /** draw */
    public int m_92883_(PoseStack poseStack, String text, float x, float y, int color) {
        return (int) x + this.m_92895_(text);
    }

    public int m_92889_(PoseStack poseStack, Component text, float x, float y, int color) {
        return (int) x + this.m_92852_(text);
    }

    /** drawShadow */
    public int m_92750_(PoseStack poseStack, String text, float x, float y, int color) {
        return (int) x + this.m_92895_(text);
    }

    public int m_92763_(PoseStack poseStack, Component text, float x, float y, int color) {
        return (int) x + this.m_92852_(text);
    }

    /** drawInBatch */
    public int m_92841_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
            MultiBufferSource buffer, boolean seeThrough, int backgroundColor, int packedLight) {
        return (int) x + this.m_92852_(text);
    }
}
