// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

/** The model of a skull block. */
public class SkullModel {
    private final ModelPart root;

    public SkullModel(ModelPart root) {
        this.root = root;
    }
}
