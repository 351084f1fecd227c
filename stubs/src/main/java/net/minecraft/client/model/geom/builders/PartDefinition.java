// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** A part of a model definition: its cubes, pose and named children; bakes into a ModelPart tree. */
public class PartDefinition {
    private final List<CubeListBuilder.Cube> cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.Cube> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    /** addOrReplaceChild */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose partPose) {
        PartDefinition child = new PartDefinition(cubes.m_171557_(), partPose);
        PartDefinition previous = this.children.put(name, child);
        if (previous != null) {
            child.children.putAll(previous.children);
        }
        return child;
    }

    /** getChild */
    public PartDefinition m_171597_(String name) {
        return this.children.get(name);
    }

    public Map<String, PartDefinition> getChildren() {
        return this.children;
    }

    /** bake */
    public ModelPart m_171583_(int textureWidth, int textureHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        this.children.forEach((name, child) -> baked.put(name, child.m_171583_(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(this.cubes, baked);
        part.m_104227_(this.partPose.f_171405_, this.partPose.f_171406_, this.partPose.f_171407_);
        part.f_104203_ = this.partPose.f_171408_;
        part.f_104204_ = this.partPose.f_171409_;
        part.f_104205_ = this.partPose.f_171410_;
        return part;
    }
}
