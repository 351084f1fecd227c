/*
 * Merges an ordered list of material sources into one view for checking and paying item
 * requirements. forRecipe starts with the player's inventory. Outside RECIPE_BOOK, and only when
 * the given base center passes resolveContext, it appends the center's recipe storage and the
 * base's dedicated storages. forManualBaseAction puts the center storage first, then the player
 * inventory. Source order decides which source consume drains first; validate and canPay only
 * count. findAccessibleBaseCenter separately locates the center of the base under the player's
 * position.
 */
package com.lorvolia.mod.world.inventory.material;

import com.lorvolia.mod.world.inventory.recipes.RecipeDomain;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public final class BaseMaterialResolver {

    private final List<BaseMaterialSource> sources;

    private BaseMaterialResolver(List<BaseMaterialSource> sources) {
        // List.copyOf keeps the list unaffected by later changes to the caller's list and rejects
        // null elements.
        this.sources = List.copyOf(sources);
    }

    public static BaseMaterialResolver forRecipe(Player player, RecipeDomain domain, @Nullable BaseCenterBlockEntity baseCenter) {
        List<BaseMaterialSource> sources = new ArrayList<>();
        sources.add(new PlayerInventoryMaterialSource(player));
        // A RECIPE_BOOK domain or a null center leaves only the player inventory. The context
        // check also requires the player's position inside the base's build region.
        if (domain != RecipeDomain.RECIPE_BOOK && baseCenter != null) {
            resolveContext(player, baseCenter, player.m_142538_(), true).ifPresent(context -> {
                sources.add(new BaseCenterStorageMaterialSource(context.baseCenter()));
                sources.add(new DedicatedStorageMaterialSource(player.f_19853_, context.base()));
            });
        }
        return new BaseMaterialResolver(sources);
    }

    public static BaseMaterialResolver forManualBaseAction(Player player, BaseCenterBlockEntity baseCenter) {
        return new BaseMaterialResolver(List.of(
                new BaseCenterStorageMaterialSource(baseCenter),
                new PlayerInventoryMaterialSource(player)));
    }

    public static Optional<BaseCenterBlockEntity> findAccessibleBaseCenter(Player player) {
        if (player == null) {
            return Optional.empty();
        }
        LevelExtension extension = LevelExtension.get(player.f_19853_);
        if (extension == null) {
            return Optional.empty();
        }
        BlockPos actionPos = player.m_142538_();
        // The land owner at the position must be a LegacyBase whose build region passes m_71051_
        // for that position.
        LegacyBase base = extension.getLandManager().getLandOwnerAt(actionPos)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .filter(candidate -> candidate.getBuildRegion().m_71051_(actionPos))
                .orElse(null);
        if (base == null) {
            return Optional.empty();
        }
        // Either a missing ACCESS_CONTAINERS permission or a failed m_46805_ check on the base
        // position yields empty.
        if (!BaseManager.hasPermission(player.f_19853_, player.m_142081_(), base, BasePermission.ACCESS_CONTAINERS)
                || !player.f_19853_.m_46805_(base.getBlockPos())) {
            return Optional.empty();
        }
        // Takes the base-center block entity at the base's position, then applies the same center
        // checks as resolveContext.
        BaseCenterBlockEntity center = player.f_19853_.m_141902_(base.getBlockPos(), AddonBlockEntityTypes.BASE_CENTER.get())
                .orElse(null);
        return isValidCenter(player, base, center) ? Optional.of(center) : Optional.empty();
    }

    private static Optional<BaseContext> resolveContext(Player player, BaseCenterBlockEntity baseCenter, @Nullable BlockPos actionPos, boolean requireActionInsideBase) {
        // The center must be in the player's level (compared by reference) and must carry a base
        // id.
        if (player == null || baseCenter == null
                || baseCenter.m_58904_() != player.f_19853_
                || baseCenter.getBaseId() == null) {
            return Optional.empty();
        }
        LevelExtension extension = LevelExtension.get(player.f_19853_);
        if (extension == null) {
            return Optional.empty();
        }
        LegacyBase base = extension.getLandManager().getLandOwner(baseCenter.getBaseId())
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        // Because && binds tighter than ||, the action-position clause applies only when
        // requireActionInsideBase is true, and a null position then counts as outside. The base
        // found by id must also sit exactly at the center's position.
        if (base == null
                || !base.getBlockPos().equals(baseCenter.m_58899_())
                || requireActionInsideBase && (actionPos == null || !base.getBuildRegion().m_71051_(actionPos))
                || !BaseManager.hasPermission(player.f_19853_, player.m_142081_(), base, BasePermission.ACCESS_CONTAINERS)
                || !isValidCenter(player, base, baseCenter)) {
            return Optional.empty();
        }
        return Optional.of(new BaseContext(base, baseCenter));
    }

    private static boolean isValidCenter(Player player, LegacyBase base, @Nullable BaseCenterBlockEntity center) {
        // The center must point back to this base, and the block at the base position must be the
        // base-center block.
        if (center == null
                || !base.getId().equals(center.getBaseId())
                || !player.f_19853_.m_8055_(base.getBlockPos()).m_60713_(AddonBlocks.BASE_CENTER.get())) {
            return false;
        }
        // Outside a ServerLevel the checks above are enough. On a server, BaseManager.validate
        // must also return VALID.
        return !(player.f_19853_ instanceof ServerLevel serverLevel)
                || BaseManager.validate(serverLevel, base) == BaseManager.ValidationResult.VALID;
    }

    public int count(Item item) {
        // Sums in a long, treats negative source counts as zero and stops at Integer.MAX_VALUE.
        // For example, two sources of 1.5 billion each return Integer.MAX_VALUE.
        long count = 0;
        for (BaseMaterialSource source : this.sources) {
            count += Math.max(0, source.count(item));
            if (count >= Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
        }
        return (int) count;
    }

    public ValidationResult validate(Map<Item, Integer> requirements) {
        // The LinkedHashMap keeps the requirements' iteration order. An empty requirement map
        // gives an empty result with canPay true.
        LinkedHashMap<Item, MaterialAvailability> availability = new LinkedHashMap<>();
        boolean payable = true;
        for (Map.Entry<Item, Integer> entry : requirements.entrySet()) {
            // Negative requirements count as zero, so they are always met.
            int required = Math.max(0, entry.getValue());
            int available = this.count(entry.getKey());
            availability.put(entry.getKey(), new MaterialAvailability(entry.getKey(), required, available));
            payable &= available >= required;
        }
        return new ValidationResult(Collections.unmodifiableMap(availability), payable);
    }

    public boolean canPay(Map<Item, Integer> requirements) {
        return this.validate(requirements).canPay();
    }

    public boolean consume(Map<Item, Integer> requirements) {
        // Planning pass: each item takes from the sources in order, up to each source's count. For
        // example, needing 10 with 4 in the player inventory and 20 in center storage plans 4 then
        // 6. Any shortfall returns false before anything is extracted.
        List<Allocation> allocations = new ArrayList<>();
        for (Map.Entry<Item, Integer> entry : requirements.entrySet()) {
            int remaining = Math.max(0, entry.getValue());
            for (BaseMaterialSource source : this.sources) {
                if (remaining <= 0) {
                    break;
                }
                int amount = Math.min(remaining, Math.max(0, source.count(entry.getKey())));
                if (amount > 0) {
                    allocations.add(new Allocation(source, entry.getKey(), amount));
                    remaining -= amount;
                }
            }
            if (remaining > 0) {
                return false;
            }
        }

        // Rechecks every planned draw against a fresh count before any extraction, and returns
        // false if one no longer fits.
        for (Allocation allocation : allocations) {
            if (allocation.source().count(allocation.item()) < allocation.amount()) {
                return false;
            }
        }
        for (Allocation allocation : allocations) {
            // A source that extracts any amount other than the planned one makes this throw
            // IllegalStateException partway through the commit loop.
            if (allocation.source().extract(allocation.item(), allocation.amount()) != allocation.amount()) {
                throw new IllegalStateException("Material source changed during a committed transaction");
            }
        }
        return true;
    }

    public record MaterialAvailability(Item item, int required, int availableCount) {
        public boolean available() {
            // True whenever the count meets the requirement, including any item with required 0.
            return this.availableCount >= this.required;
        }
    }

    public record ValidationResult(Map<Item, MaterialAvailability> materials, boolean canPay) {
        public MaterialAvailability get(Item item) {
            // An item that was not in the requirements gets a 0/0 entry, which reports available.
            return this.materials.getOrDefault(item, new MaterialAvailability(item, 0, 0));
        }
    }

    /**
     * One planned draw of an amount of one item from one source.
     */
    private record Allocation(BaseMaterialSource source, Item item, int amount) {
    }

    /**
     * Pairs a base with its verified center once resolveContext accepts them.
     */
    private record BaseContext(LegacyBase base, BaseCenterBlockEntity baseCenter) {
    }
}
