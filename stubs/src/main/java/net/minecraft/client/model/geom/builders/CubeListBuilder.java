// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** Builds the cubes of a model part (each cube: origin, size, texture offset, deformation, mirror). */
public class CubeListBuilder {
    private final List<Cube> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs */
    public CubeListBuilder m_171514_(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    /** mirror */
    public CubeListBuilder m_171480_() {
        return this.m_171555_(true);
    }

    public CubeListBuilder m_171555_(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    /** addBox */
    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        return this.m_171488_(x, y, z, width, height, depth, CubeDeformation.f_171458_);
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation) {
        this.cubes.add(new Cube(x, y, z, width, height, depth, this.xTexOffs, this.yTexOffs, deformation, this.mirror));
        return this;
    }

    public CubeListBuilder m_171496_(float x, float y, float z, float width, float height, float depth,
            boolean mirror) {
        boolean old = this.mirror;
        this.mirror = mirror;
        this.m_171481_(x, y, z, width, height, depth);
        this.mirror = old;
        return this;
    }

    public CubeListBuilder m_171506_(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation, float u, float v) {
        // u and v are ignored in this stub, unlike the engine, whose builder keeps them with the
        // cube it adds.
        return this.m_171488_(x, y, z, width, height, depth, deformation);
    }

    /** getCubes */
    public List<Cube> m_171557_() {
        return List.copyOf(this.cubes);
    }

    /** One cube of a part. */
    public record Cube(float x, float y, float z, float width, float height, float depth, int xTexOffs, int yTexOffs,
            CubeDeformation deformation, boolean mirror) {
    }
}
