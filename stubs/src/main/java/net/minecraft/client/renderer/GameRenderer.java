// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer;

import com.lorvolia.mod.mixin.GameRendererAccessor;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/** The world renderer's front: its camera follows the camera entity; shaders are plain handles. */
public class GameRenderer implements GameRendererAccessor {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_COLOR_TEX = new ShaderInstance("position_color_tex");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getMainCamera */
    public Camera m_109153_() {
        this.mainCamera.setEntity(this.minecraft.m_91288_());
        return this.mainCamera;
    }

    /** getFov: the options' field of view (70 degrees by default, scaled by the FOV effect setting) */
    private double getFov(Camera camera, float partialTicks, boolean useFovSetting) {
        double fov = this.minecraft.f_91066_.f_92068_;
        return useFovSetting ? fov : fov * this.minecraft.f_91066_.f_92070_;
    }

    @Override
    public double invokeGetFov(Camera camera, float partialTicks, boolean useFovSetting) {
        return this.getFov(camera, partialTicks, useFovSetting);
    }

    /** getPositionTexShader */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    /** getPositionColorTexShader */
    public static ShaderInstance m_172814_() {
        return POSITION_COLOR_TEX;
    }
}
