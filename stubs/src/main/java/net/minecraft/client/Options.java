// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

/** The client options: key bindings, camera type and a few values; saving does nothing. */
public class Options {
    public final KeyMapping f_92090_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", GLFW.GLFW_KEY_F, "key.categories.inventory");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping f_92103_ = new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    public KeyMapping[] f_92059_ = {this.f_92090_, this.f_92095_, this.f_92093_, this.f_92092_, this.f_92103_};
    public float f_92070_ = 1.0F;
    /** fov, in degrees */
    public double f_92068_ = 70.0D;
    public boolean f_92125_;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private int renderDistance = 12;

    /** getCameraType */
    public CameraType m_92176_() {
        return this.cameraType;
    }

    /** setCameraType */
    public void m_92157_(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** getEffectiveRenderDistance */
    public int m_193772_() {
        return this.renderDistance;
    }

    /** save */
    public void m_92169_() {
    }
}
