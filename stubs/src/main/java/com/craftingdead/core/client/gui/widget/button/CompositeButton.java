// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.gui.widget.button;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;

/** A button drawn from a texture atlas (normal, hover and inactive atlas positions). */
public class CompositeButton extends Button {
    /**
     * The atlas and its normal, hover and inactive positions are only stored in this stub: no
     * render method is overridden, so the button draws as a plain Button instead of from the
     * atlas, and only getAtlas reads any of them back.
     */
    private final ResourceLocation atlas;
    private final int atlasX;
    private final int atlasY;
    private final int hoverAtlasX;
    private final int hoverAtlasY;
    private final int inactiveAtlasX;
    private final int inactiveAtlasY;

    protected CompositeButton(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height, builder.message, builder.action);
        this.atlas = builder.atlas;
        this.atlasX = builder.atlasX;
        this.atlasY = builder.atlasY;
        this.hoverAtlasX = builder.hoverAtlasX;
        this.hoverAtlasY = builder.hoverAtlasY;
        this.inactiveAtlasX = builder.inactiveAtlasX;
        this.inactiveAtlasY = builder.inactiveAtlasY;
    }

    public static Builder button(int x, int y, int width, int height, ResourceLocation atlas) {
        return new Builder(x, y, width, height, atlas);
    }

    public ResourceLocation getAtlas() {
        return this.atlas;
    }

    public static class Builder {
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final ResourceLocation atlas;
        private int atlasX;
        private int atlasY;
        private int hoverAtlasX;
        private int hoverAtlasY;
        private int inactiveAtlasX;
        private int inactiveAtlasY;
        private Component message = TextComponent.f_131282_;
        private Button.OnPress action = button -> {
        };

        private Builder(int x, int y, int width, int height, ResourceLocation atlas) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.atlas = atlas;
        }

        public Builder setAtlasPos(int x, int y) {
            this.atlasX = x;
            this.atlasY = y;
            return this;
        }

        public Builder setHoverAtlasPos(int x, int y) {
            this.hoverAtlasX = x;
            this.hoverAtlasY = y;
            return this;
        }

        public Builder setInactiveAtlasPos(int x, int y) {
            this.inactiveAtlasX = x;
            this.inactiveAtlasY = y;
            return this;
        }

        public Builder setMessage(Component message) {
            this.message = message;
            return this;
        }

        public Builder setAction(Button.OnPress action) {
            this.action = action;
            return this;
        }

        public CompositeButton build() {
            return new CompositeButton(this);
        }
    }
}
