// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class EntityViewRenderEvent extends Event {
    private final Camera camera;
    private final double partialTicks;

    /**
     * Forge's constructor also takes the game renderer and exposes it through getRenderer; this
     * stub keeps only the camera and the partial ticks.
     */
    public EntityViewRenderEvent(Camera camera, double partialTicks) {
        this.camera = camera;
        this.partialTicks = partialTicks;
    }

    public Camera getCamera() {
        return camera;
    }

    public double getPartialTicks() {
        return partialTicks;
    }

    /** The fog distances; Forge applies changed distances only when the event is cancelled. */
    @Cancelable
    public static class RenderFogEvent extends EntityViewRenderEvent {
        private float farPlaneDistance;
        private float nearPlaneDistance;

        public RenderFogEvent(Camera camera, float partialTicks, float nearPlaneDistance, float farPlaneDistance) {
            super(camera, partialTicks);
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }

        public float getNearPlaneDistance() {
            return nearPlaneDistance;
        }

        public void setFarPlaneDistance(float distance) {
            farPlaneDistance = distance;
        }

        public void setNearPlaneDistance(float distance) {
            nearPlaneDistance = distance;
        }
    }

    public static class FogColors extends EntityViewRenderEvent {
        private float red;
        private float green;
        private float blue;

        public FogColors(Camera camera, float partialTicks, float red, float green, float blue) {
            super(camera, partialTicks);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public void setRed(float red) {
            this.red = red;
        }

        public float getGreen() {
            return green;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public float getBlue() {
            return blue;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }
    }
}
