/*
 * Simulates up to 32 drips that run down the screen and turns each into coloured triangles passed
 * to a VertexSink. The caller runs advance every frame with the elapsed time and a target
 * strength, then draw with the screen size. advance eases intensity toward the target, moves
 * active drips and, on a randomised timer, reuses an inactive slot. draw builds each visible drip
 * from a banded, wobbling trail plus two elliptical beads.
 */
package com.lorvolia.mod.client.gui;

import java.util.Random;

/**
 * Procedural blood drips. A drip is a tapered fluid tail ending in a small bead
 * with a highlight.
 */
public final class BloodDripEffect {

    private static final int DRIP_COUNT = 32;
    private static final int TRAIL_SEGMENTS = 32;
    private static final int BEAD_SEGMENTS = 20;
    /**
     * Cross-section of a trail: offsets in trail widths, each paired with an alpha and a red
     * value; the zero alphas at both ends feather the edges.
     */
    private static final float[] BAND_X = {-1.35f, -0.78f, -0.35f, 0.4f, 0.82f, 1.35f};
    private static final float[] BAND_ALPHA = {0f, 0.48f, 0.78f, 0.85f, 0.5f, 0f};
    private static final float[] BAND_RED = {0.19f, 0.21f, 0.38f, 0.31f, 0.16f, 0.16f};

    private final Drip[] drips = new Drip[DRIP_COUNT];
    private final Random random = new Random();

    /**
     * Eased toward the driving strength; it scales drip speed, emission rate and overall alpha.
     */
    private float intensity;
    /**
     * Builds up with time and fires a drip when it reaches nextEmission; the first wait is 0.15,
     * later waits 0.8 to 1.2.
     */
    private float emissionProgress;
    private float nextEmission;
    /**
     * Cycles 0 to 11 and picks the screen region each new drip spawns in.
     */
    private int emissionIndex;

    public BloodDripEffect() {
        for (int i = 0; i < this.drips.length; i++) {
            this.drips[i] = new Drip();
        }
        this.reset(0L);
    }

    /**
     * The seed fixes the jitter and drip shapes that follow, so equal seeds replay the same drips
     * for the same sequence of calls.
     */
    public void reset(long seed) {
        this.random.setSeed(seed);
        this.intensity = 0.0f;
        this.emissionProgress = 0.0f;
        this.nextEmission = 0.15f;
        this.emissionIndex = 0;
        for (Drip drip : this.drips) {
            drip.active = false;
        }
    }

    /**
     * @param delta elapsed frame time in seconds
     * @param drivingStrength target intensity between 0 and 1
     */
    public void advance(float delta, float drivingStrength) {
        delta = clamp(delta, 0.0f, 0.1f);
        if (delta == 0.0f) {
            return;
        }

        float target = clamp(drivingStrength, 0.0f, 1.0f);
        // Frame-rate independent easing: with delta 0.05 the gap closes by 1 - e^-0.125 ≈ 11.75%
        // per call.
        this.intensity += (target - this.intensity)
                * (1.0f - (float) Math.exp(-delta * 2.5f));
        // Once the target is zero and intensity has faded to 0.002 or below, all drips are dropped
        // and the timer restarts at its first short wait.
        if (target == 0.0f && !this.isVisible()) {
            for (Drip drip : this.drips) {
                drip.active = false;
            }
            this.emissionProgress = 0.0f;
            this.nextEmission = 0.15f;
            return;
        }

        for (Drip drip : this.drips) {
            if (!drip.active) {
                continue;
            }
            drip.age += delta;
            // Speed is in screen heights per second, raised by up to 2x at full intensity.
            drip.head += delta * drip.speed * (0.85f + this.intensity * 0.85f);
            // A drip is retired only when the top of its tail passes 1.02, so its whole trail has
            // left the screen.
            if (drip.head - drip.length > 1.02f) {
                drip.active = false;
            }
        }

        // Written as a negated comparison so a NaN target also stops emission.
        if (!(target > 0.002f)) {
            return;
        }

        // At intensity 1 the rate is 1.12 per second, so the first drip comes after about 0.13 s
        // and later ones every 0.71 to 1.07 s; at intensity 0 the rate falls to 0.2.
        this.emissionProgress += delta * (0.25f + this.intensity * 1.15f) * 0.8f;
        if (!(this.emissionProgress >= this.nextEmission)) {
            return;
        }

        this.emissionProgress -= this.nextEmission;
        this.nextEmission = 0.8f + this.random.nextFloat() * 0.4f;
        // Spawns at most one drip per call; when all 32 slots are active the emission is dropped
        // and emissionIndex does not advance.
        for (Drip drip : this.drips) {
            if (!drip.active) {
                this.spawn(drip, this.emissionIndex);
                this.emissionIndex = (this.emissionIndex + 1) % 12;
                break;
            }
        }
    }

    public boolean isVisible() {
        return this.intensity > 0.002f;
    }

    public void draw(int width, int height, VertexSink sink) {
        if (width <= 0 || height <= 0 || !this.isVisible()) {
            return;
        }

        // Radii are tuned for a 1080-pixel-high screen and scale with height.
        float screenScale = height / 1080.0f;
        for (Drip drip : this.drips) {
            if (!drip.active || drip.head <= 0.0f) {
                continue;
            }

            // Fades in as intensity reaches 0.25 and over the first 0.8 s of each drip's age; full
            // strength ranges from 0.48 to 0.88.
            float alpha = smooth(this.intensity * 4.0f) * (0.48f + this.intensity * 0.4f)
                    * smooth(Math.min(drip.age / 0.8f, 1.0f));
            if (alpha < 0.002f) {
                continue;
            }

            float baseRadius = drip.radius * screenScale;
            float headY = drip.head * height;
            // The tail top is clamped to the screen edge, so a drip that has just started draws a
            // shorter trail.
            float topY = Math.max(0.0f, (drip.head - drip.length) * height);

            for (int i = 0; i < TRAIL_SEGMENTS; i++) {
                float v0 = i / (float) TRAIL_SEGMENTS;
                float v1 = (i + 1) / (float) TRAIL_SEGMENTS;
                float y0 = topY + (headY - topY) * v0;
                float y1 = topY + (headY - topY) * v1;
                float x0 = pathX(drip, y0 / height, width, baseRadius);
                float x1 = pathX(drip, y1 / height, width, baseRadius);
                float width0 = trailWidth(drip, y0 / height, v0, baseRadius);
                float width1 = trailWidth(drip, y1 / height, v1, baseRadius);
                float alpha0 = alpha * trailAlpha(v0);
                float alpha1 = alpha * trailAlpha(v1);

                // Each segment spans five bands between neighbouring BAND_X edges, and each band
                // is two triangles, giving 960 trail vertices per drip.
                for (int band = 0; band < BAND_X.length - 1; band++) {
                    trailVertex(sink, x0, y0, width0, band, alpha0);
                    trailVertex(sink, x1, y1, width1, band, alpha1);
                    trailVertex(sink, x1, y1, width1, band + 1, alpha1);
                    trailVertex(sink, x0, y0, width0, band, alpha0);
                    trailVertex(sink, x1, y1, width1, band + 1, alpha1);
                    trailVertex(sink, x0, y0, width0, band + 1, alpha0);
                }
            }

            float headX = pathX(drip, drip.head, width, baseRadius);
            // Main bead at the head, plus a small, faint, lighter glint shifted up and to the
            // left.
            bead(sink, headX, headY, baseRadius, baseRadius * 1.6f, alpha, false);
            bead(sink, headX - baseRadius * 0.3f, headY - baseRadius * 0.45f,
                    baseRadius * 0.22f, baseRadius * 0.65f, alpha * 0.23f, true);
        }
    }

    private void spawn(Drip drip, int index) {
        // With region 0 drips start near the left edge (x 0.015 to 0.265) and with region 2 near
        // the right edge; with region 1 they start near a centre that index/3 picks, e.g. index 4
        // gives 0.6 ± 0.04.
        int region = index % 3;
        float lateralJitter = this.random.nextFloat();
        if (region == 1) {
            float centerX = switch (index / 3) {
                case 0 -> 0.46f;
                case 1 -> 0.6f;
                case 2 -> 0.38f;
                default -> 0.54f;
            };
            drip.x = centerX + (lateralJitter - 0.5f) * 0.08f;
        } else {
            float localOffset = 0.015f + lateralJitter * 0.25f;
            drip.x = region == 2 ? 1.0f - localOffset : localOffset;
        }

        drip.radius = 3.0f + this.random.nextFloat() * 3.5f;
        drip.length = 0.18f + this.random.nextFloat() * 0.28f;
        drip.speed = 0.045f + this.random.nextFloat() * 0.025f;
        // A random phase keeps the sideways wobble and width ripple of different drips out of
        // step.
        drip.phase = this.random.nextFloat() * (float) (Math.PI * 2.0);
        // Starts just above the screen; draw skips a drip until its head goes past 0.
        drip.head = -0.008f;
        drip.age = 0.0f;
        drip.active = true;
    }

    /**
     * Sideways offset from two sine waves, up to 0.9 bead radii, at v, a fraction of the screen
     * height.
     */
    private static float pathX(Drip drip, float v, int width, float baseRadius) {
        return drip.x * width + baseRadius * (0.7f * (float) Math.sin(v * 11.0f + drip.phase)
                + 0.2f * (float) Math.sin(v * 31.0f + drip.phase));
    }

    /**
     * Widens from 0.24 radii at the tail top to 0.56 at the head, with a ±13% ripple along the
     * screen.
     */
    private static float trailWidth(Drip drip, float v, float along, float baseRadius) {
        return baseRadius * (0.24f + 0.32f * along)
                * (0.87f + 0.13f * (float) Math.sin(v * 47.0f + drip.phase));
    }

    /**
     * Ramps up over the first quarter of the trail, then rises from about 0.53 to 0.87 toward the
     * head.
     */
    private static float trailAlpha(float along) {
        return smooth(Math.min(along * 4.0f, 1.0f)) * (0.42f + along * 0.45f);
    }

    private static void trailVertex(VertexSink sink, float x, float y, float width, int band,
                                    float alpha) {
        sink.vertex(x + BAND_X[band] * width, y, BAND_RED[band],
                0.012f, 0.021f, alpha * BAND_ALPHA[band]);
    }

    private static void bead(VertexSink sink, float x, float y, float radiusX, float radiusY,
                             float alpha, boolean glint) {
        for (int ring = 0; ring < 3; ring++) {
            // Rings cover radii 0 to 0.65, 0.65 to 1.0 and 1.0 to 1.22; the outermost fades to
            // alpha 0 for a soft edge.
            float inner = ring == 0 ? 0.0f : ring == 1 ? 0.65f : 1.0f;
            float outer = ring == 0 ? 0.65f : ring == 1 ? 1.0f : 1.22f;
            for (int i = 0; i < BEAD_SEGMENTS; i++) {
                float a0 = (float) (-Math.PI * 2.0 * i / BEAD_SEGMENTS);
                float a1 = (float) (-Math.PI * 2.0 * (i + 1) / BEAD_SEGMENTS);
                beadVertex(sink, x, y, radiusX, radiusY, inner, a0, alpha, glint);
                beadVertex(sink, x, y, radiusX, radiusY, outer, a0, alpha, glint);
                beadVertex(sink, x, y, radiusX, radiusY, outer, a1, alpha, glint);
                beadVertex(sink, x, y, radiusX, radiusY, inner, a0, alpha, glint);
                beadVertex(sink, x, y, radiusX, radiusY, outer, a1, alpha, glint);
                beadVertex(sink, x, y, radiusX, radiusY, inner, a1, alpha, glint);
            }
        }
    }

    private static void beadVertex(VertexSink sink, float centerX, float centerY, float radiusX,
                                   float radiusY, float ring, float angle, float alpha,
                                   boolean glint) {
        float v = (float) Math.sin(angle);
        // Alpha 0.94 at radii 0 and 0.65, 0.66 at radius 1.0 and 0 at 1.22; outer radii also get a
        // darker red.
        float edge = ring > 1.0f ? 0.0f : ring == 1.0f ? 0.66f : 0.94f;
        float red = glint ? 0.72f : ring >= 1.0f ? 0.17f : 0.34f;
        // Multiplying x by 0.87 + 0.13·sin makes the bead wider where sin is positive, the side
        // with larger y.
        sink.vertex(centerX + (float) Math.cos(angle) * radiusX * ring * (0.87f + 0.13f * v),
                centerY + v * radiusY * ring, red, glint ? 0.22f : 0.009f,
                glint ? 0.19f : 0.017f, edge * alpha);
    }

    /**
     * Smoothstep: 0.25 maps to 0.15625 and 0.5 to 0.5, and input is clamped to 0..1.
     */
    private static float smooth(float value) {
        float clamped = clamp(value, 0.0f, 1.0f);
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static final class Drip {
        private boolean active;
        private float x;
        private float radius;
        private float length;
        private float speed;
        private float phase;
        private float head;
        private float age;
    }

    /**
     * Gets vertices in groups of three, each group one triangle, with positions in screen pixels.
     */
    @FunctionalInterface
    public interface VertexSink {
        void vertex(float x, float y, float red, float green, float blue, float alpha);
    }
}
