/*
 * Redirects loot table ids from the survival content namespace, plus the vanilla zombie table, to
 * replacement tables in the addon namespace. A lookup first tries an exact key match, then, for
 * the two accepted source namespaces, compares normalized loot box names, so ids spelled
 * differently, such as a loot_boxes path or one with a .json suffix, still find their replacement.
 * category derives a short name from an id with the same normalization.
 */
package com.lorvolia.mod.world.level.storage.loot;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class AddonLootBoxOverrides {
    /**
     * Namespace of every key built by override, and one of the two namespaces allowed to use the
     * normalized fallback.
     */
    private static final String CRAFTING_DEAD_SURVIVAL = "craftingdeadsurvival";
    /**
     * Map.ofEntries builds an unmodifiable map and throws at class load on a duplicate key, so
     * each original id may appear only once. Each key here normalizes to a different name, so the
     * fallback in getOverride finds at most one match.
     */
    private static final Map<ResourceLocation, ResourceLocation> OVERRIDES = Map.ofEntries(
        override("blocks/military_loot", "loot_boxes/military"),
        override("blocks/police_loot", "loot_boxes/police"),
        override("blocks/medic_loot", "loot_boxes/medical"),
        override("blocks/civilian_loot", "loot_boxes/civilian"),
        override("blocks/civilian_rare_loot", "loot_boxes/civilian_rare"),
        override("supply_drops/military", "supply_drops/military"),
        override("supply_drops/medical", "supply_drops/medical"),
        override("entities/doctor_zombie", "entities/doctor_zombie"),
        override("entities/fast_zombie", "entities/fast_zombie"),
        override("entities/giant_zombie", "entities/giant_zombie"),
        override("entities/police_zombie", "entities/police_zombie"),
        override("entities/tank_zombie", "entities/tank_zombie"),
        override("entities/weak_zombie", "entities/weak_zombie"),
        Map.entry(new ResourceLocation("minecraft", "entities/zombie"),
            new ResourceLocation("tcdeuaddons", "entities/zombie")),
        override("vests/alfa_zombie_vest_loot", "vests/alfa_zombie_vest_loot"),
        override("vests/desert_raider_zombie_vest_loot", "vests/desert_raider_zombie_vest_loot"),
        override("vests/juggernaut_zombie_vest_loot", "vests/juggernaut_zombie_vest_loot"),
        override("vests/pilot_zombie_vest_loot", "vests/pilot_zombie_vest_loot"),
        override("vests/sniper_zombie_vest_loot", "vests/sniper_zombie_vest_loot"),
        override("vests/soldier_zombie_vest_loot", "vests/soldier_zombie_vest_loot"),
        override("vests/swat_zombie_vest_loot", "vests/swat_zombie_vest_loot"),
        override("vests/winter_soldier_zombie_vest_loot", "vests/winter_soldier_zombie_vest_loot"),
        override("backpacks/alfa_zombie_backpack_loot", "backpacks/alfa_zombie_backpack_loot"),
        override("backpacks/desert_raider_zombie_backpack_loot",
            "backpacks/desert_raider_zombie_backpack_loot"),
        override("backpacks/miner_zombie_backpack_loot", "backpacks/miner_zombie_backpack_loot"),
        override("backpacks/scout_zombie_backpack_loot", "backpacks/scout_zombie_backpack_loot"),
        override("backpacks/soldier_zombie_backpack_loot", "backpacks/soldier_zombie_backpack_loot"),
        override("backpacks/swat_zombie_backpack_loot", "backpacks/swat_zombie_backpack_loot"),
        override("backpacks/winter_soldier_zombie_backpack_loot",
            "backpacks/winter_soldier_zombie_backpack_loot"));

    /**
     * Returns the same unmodifiable map, so callers cannot add overrides through it.
     */
    public static Map<ResourceLocation, ResourceLocation> entries() {
        return OVERRIDES;
    }

    public static Optional<ResourceLocation> getOverride(ResourceLocation original) {
        if (original == null) {
            return Optional.empty();
        }
        ResourceLocation exact = OVERRIDES.get(original);
        if (exact != null) {
            return Optional.of(exact);
        }
        // Ids outside the craftingdead and craftingdeadsurvival namespaces get no fallback, so
        // only an exact key match redirects them.
        if (!original.m_135827_().equals("craftingdead")
                && !original.m_135827_().equals(CRAFTING_DEAD_SURVIVAL)) {
            return Optional.empty();
        }
        // Fall back to matching on the normalized loot box name
        String category = normalizeLootBoxId(original);
        return OVERRIDES.entrySet().stream()
            .filter(entry -> normalizeLootBoxId(entry.getKey()).equals(category))
            .map(Map.Entry::getValue)
            .findFirst();
    }

    /**
     * Unlike getOverride this has no null check. The name medic is mapped to medical, so
     * craftingdeadsurvival:blocks/medic_loot gives medical, while blocks/civilian_rare_loot gives
     * civilian_rare.
     */
    public static String category(ResourceLocation original) {
        String id = normalizeLootBoxId(original);
        return id.equals("medic") ? "medical" : id;
    }

    private static String normalizeLootBoxId(ResourceLocation original) {
        // Lowercasing with Locale.ROOT keeps the result independent of the server's default
        // locale.
        String path = original.m_135815_().toLowerCase(Locale.ROOT);
        // The .json suffix is removed first so that a trailing _loot before it is still found
        // below; 5 is the length of that suffix.
        if (path.endsWith(".json")) {
            path = path.substring(0, path.length() - 5);
        }
        // Only one prefix is removed; other folders such as vests/ or supply_drops/ stay part of
        // the name.
        if (path.startsWith("loot_boxes/")) {
            path = path.substring("loot_boxes/".length());
        } else if (path.startsWith("blocks/")) {
            path = path.substring("blocks/".length());
        }
        if (path.endsWith("_loot")) {
            path = path.substring(0, path.length() - "_loot".length());
        }
        return path;
    }

    private static Map.Entry<ResourceLocation, ResourceLocation> override(String originalPath,
            String replacementPath) {
        return Map.entry(new ResourceLocation(CRAFTING_DEAD_SURVIVAL, originalPath),
            new ResourceLocation("tcdeuaddons", replacementPath));
    }
}
