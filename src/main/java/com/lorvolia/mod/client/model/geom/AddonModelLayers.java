/*
 * Defines one model layer id per code-built mesh as constants fixed when the class loads. The
 * registration of each layer definition and the renderer that bakes it can then refer to the same
 * value.
 */
package com.lorvolia.mod.client.model.geom;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

/**
 * Ids of the addon's code-defined model layers. ClientDist registers a layer definition for each,
 * and the renderers bake them by these ids.
 */
public final class AddonModelLayers {
    public static final ModelLayerLocation PARACHUTE = create("parachute");
    public static final ModelLayerLocation FLY = create("fly");
    public static final ModelLayerLocation SUPPLY_DROP = create("supply_drop");
    public static final ModelLayerLocation PERCH = create("perch");
    public static final ModelLayerLocation CYLINDER_GRENADE = create("cylinder_grenade");
    public static final ModelLayerLocation FRAG_GRENADE = create("frag_grenade");
    public static final ModelLayerLocation SLIM_GRENADE = create("slim_grenade");
    public static final ModelLayerLocation C4_EXPLOSIVE = create("c4_explosive");
    public static final ModelLayerLocation CHEST = create("chest");
    public static final ModelLayerLocation DOUBLE_CHEST_LEFT = create("double_chest_left");
    public static final ModelLayerLocation DOUBLE_CHEST_RIGHT = create("double_chest_right");

    /**
     * The private constructor keeps this holder of constants from being instantiated outside
     * itself.
     */
    private AddonModelLayers() {
    }

    /**
     * Every id shares the addon namespace and the layer name "main", so ids differ only by model
     * name; two calls with the same name would give equal ids.
     */
    private static ModelLayerLocation create(String model) {
        return new ModelLayerLocation(new ResourceLocation("tcdeuaddons", model), "main");
    }
}
