// Stand-in for GeckoLib (optional mod): a plain replacement with only the members this project calls.
package software.bernie.geckolib3.geo.render.built;

/** A baked GeckoLib model (its bones are not loaded in the stand-in). */
public class GeoModel {
}
