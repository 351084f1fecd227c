// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.server.permission.nodes;

/** A value given to a permission check (e.g. the target of an action). */
public record PermissionDynamicContext<T>(PermissionDynamicContextKey<T> getDynamic, T getValue) {
}
