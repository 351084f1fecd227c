// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class RenderGameOverlayEvent extends Event {
    public enum ElementType {
        ALL, HELMET, PORTAL, CROSSHAIRS, BOSSHEALTH, BOSSINFO, ARMOR, HEALTH, FOOD, AIR, HOTBAR, EXPERIENCE, TEXT,
        HEALTHMOUNT, JUMPBAR, CHAT, PLAYER_LIST, DEBUG, POTION_ICONS, SUBTITLES, FPS_GRAPH, VIGNETTE, LAYER
    }

    private final PoseStack mStack;
    private final float partialTicks;
    private final Window window;
    private final ElementType type;

    public RenderGameOverlayEvent(PoseStack mStack, float partialTicks, Window window, ElementType type) {
        this.mStack = mStack;
        this.partialTicks = partialTicks;
        this.window = window;
        this.type = type;
    }

    public PoseStack getMatrixStack() {
        return mStack;
    }

    public float getPartialTicks() {
        return partialTicks;
    }

    public Window getWindow() {
        return window;
    }

    public ElementType getType() {
        return type;
    }

    @Cancelable
    public static class Pre extends RenderGameOverlayEvent {
        /**
         * Forge builds Pre from its parent event, copying the partial ticks and window from it;
         * this stub takes them as arguments, so nothing ties them to an enclosing ALL event.
         */
        public Pre(PoseStack mStack, float partialTicks, Window window, ElementType type) {
            super(mStack, partialTicks, window, type);
        }
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(PoseStack mStack, float partialTicks, Window window, ElementType type) {
            super(mStack, partialTicks, window, type);
        }
    }

    /** Posted before one overlay layer is drawn; cancelling skips it. */
    @Cancelable
    public static class PreLayer extends RenderGameOverlayEvent {
        private final IIngameOverlay overlay;

        /**
         * Forge's PreLayer likewise takes the parent event rather than separate ticks and window.
         */
        public PreLayer(PoseStack mStack, float partialTicks, Window window, IIngameOverlay overlay) {
            super(mStack, partialTicks, window, ElementType.LAYER);
            this.overlay = overlay;
        }

        public IIngameOverlay getOverlay() {
            return overlay;
        }
    }

    public static class PostLayer extends RenderGameOverlayEvent {
        private final IIngameOverlay overlay;

        public PostLayer(PoseStack mStack, float partialTicks, Window window, IIngameOverlay overlay) {
            super(mStack, partialTicks, window, ElementType.LAYER);
            this.overlay = overlay;
        }

        public IIngameOverlay getOverlay() {
            return overlay;
        }
    }
}
