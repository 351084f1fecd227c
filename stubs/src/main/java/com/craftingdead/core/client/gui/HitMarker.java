// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.gui;

import java.util.Optional;

import com.lorvolia.mod.mixin.craftingdead.HitMarkerTypeAccessor;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.Vec3;

/** A hit marker shown at a world position for a short time (nothing is drawn). */
public class HitMarker {
    private static final long LIFETIME_MILLIS = 500L;

    private final Vec3 position;
    private final Type type;
    private final long createdMillis = System.currentTimeMillis();

    public HitMarker(Vec3 position, Type type) {
        this.position = position;
        this.type = type;
    }

    public Vec3 getPosition() {
        return this.position;
    }

    public Type getType() {
        return this.type;
    }

    /** Draws the marker; returns true once it has expired (and should be dropped). */
    public boolean render(PoseStack poseStack, int width, int height, float partialTicks) {
        return System.currentTimeMillis() - this.createdMillis >= LIFETIME_MILLIS;
    }

    /** The kind of marker, with its colour. */
    public enum Type implements HitMarkerTypeAccessor {
        HIT(0xFFFFFF),
        KILL(0xFF0000);

        private int colour;

        Type(int colour) {
            this.colour = colour;
        }

        @Override
        public int getColour() {
            return this.colour;
        }

        @Override
        public void setColour(int colour) {
            this.colour = colour;
        }
    }

    /** Which hits show a marker. */
    public enum Mode {
        OFF,
        HIT,
        KILL,
        HIT_AND_KILL;

        public Optional<HitMarker> createHitMarker(Vec3 position, boolean kill) {
            return switch (this) {
                case OFF -> Optional.empty();
                case HIT -> kill ? Optional.empty() : Optional.of(new HitMarker(position, Type.HIT));
                case KILL -> kill ? Optional.of(new HitMarker(position, Type.KILL)) : Optional.empty();
                case HIT_AND_KILL -> Optional.of(new HitMarker(position, kill ? Type.KILL : Type.HIT));
            };
        }
    }
}
