// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** The model roots by layer: a registered layer bakes to its part tree, any other to an empty root. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> roots = new ConcurrentHashMap<>();

    public void register(ModelLayerLocation layer, Supplier<ModelPart> root) {
        this.roots.put(layer, root);
    }

    /** bakeLayer */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        Supplier<ModelPart> root = this.roots.get(layer);
        return root == null ? ModelPart.empty() : root.get();
    }
}
