// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /** Posted around a screen's init; addListener adds a widget to the screen (through the poster's adder). */
    public static class InitScreenEvent extends ScreenEvent {
        private final Consumer<Object> add;
        private final Consumer<Object> remove;

        public InitScreenEvent(Screen screen, Consumer<Object> add, Consumer<Object> remove) {
            super(screen);
            this.add = add;
            this.remove = remove;
        }

        /**
         * Any Object is passed straight to the add callback with no check, whereas Forge's
         * addListener takes a GuiEventListener.
         */
        public void addListener(Object listener) {
            add.accept(listener);
        }

        public void removeListener(Object listener) {
            remove.accept(listener);
        }

        @Cancelable
        public static class Pre extends InitScreenEvent {
            public Pre(Screen screen, Consumer<Object> add, Consumer<Object> remove) {
                super(screen, add, remove);
            }
        }

        public static class Post extends InitScreenEvent {
            public Post(Screen screen, Consumer<Object> add, Consumer<Object> remove) {
                super(screen, add, remove);
            }
        }
    }

    public static class DrawScreenEvent extends ScreenEvent {
        private final PoseStack poseStack;
        private final int mouseX;
        private final int mouseY;
        private final float partialTicks;

        public DrawScreenEvent(Screen screen, PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
            super(screen);
            this.poseStack = poseStack;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTicks = partialTicks;
        }

        public PoseStack getPoseStack() {
            return poseStack;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }

        public float getPartialTicks() {
            return partialTicks;
        }

        @Cancelable
        public static class Pre extends DrawScreenEvent {
            public Pre(Screen screen, PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
                super(screen, poseStack, mouseX, mouseY, partialTicks);
            }
        }

        public static class Post extends DrawScreenEvent {
            public Post(Screen screen, PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
                super(screen, poseStack, mouseX, mouseY, partialTicks);
            }
        }
    }
}
