/*
 * Static helpers that meter base-pump water for concrete placement. Each helper finds the
 * BaseCenterBlockEntity of the LegacyBase owning a position and converts placement units to water
 * with getPlacementWaterRequired. It then consumes, reserves, releases or checks that amount on
 * the center, or builds the red, bold message for a shortfall. When m_5776_ is true, three keys in
 * the entity's persistent data hold state across calls: a guard flag with a recorded water
 * baseline that blocks placement until the synchronized amount changes, and a flag that shows the
 * missing-water message once until water is found again or the flag is reset.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.client.ConcretePlacementClientData;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;

import org.jetbrains.annotations.Nullable;

public final class ConcreteWaterHelper {

    /**
     * Persistent-data keys, written only when m_5776_ is true: the guard flag, the baseline stored
     * with it, and the once-shown flag for the missing-water message.
     */
    private static final String CLIENT_PLACEMENT_WATER_GUARD_TAG = "ConcreteWaterPlacementGuard";
    private static final String CLIENT_PLACEMENT_WATER_BASELINE_TAG = "ConcreteWaterPlacementBaseline";
    private static final String CLIENT_MISSING_WATER_MESSAGE_SHOWN_TAG = "ConcreteMissingWaterMessageShown";

    public static final String MISSING_WATER = "message.tcdeuaddons.base_hammer.missing_water";
    public static final String MISSING_RESOURCES_AND_WATER = "message.tcdeuaddons.base_hammer.missing_resources_and_water";

    /**
     * Returns null when the center's pumps supplied the water, otherwise the required-water
     * message. Without a base center the message is returned even when required is 0.
     */
    public static @Nullable Component consumePlacementWater(LivingExtension<?, ?> performer, BlockPos placementPos,
            int units) {
        var required = getPlacementWaterRequired(units);
        var center = findCenter(performer, placementPos);
        if (center != null && center.tryConsumeWaterFromBasePumps(required, placementPos)) {
            return null;
        }
        return requiredMessage(required);
    }

    /**
     * Like consumePlacementWater but only reserves on the center. Release with the same position
     * and units so the same amount comes back.
     */
    public static @Nullable Component reservePlacementWater(LivingExtension<?, ?> performer, BlockPos placementPos,
            int units) {
        var required = getPlacementWaterRequired(units);
        var center = findCenter(performer, placementPos);
        return center != null && center.reservePlacementWater(required) ? null : requiredMessage(required);
    }

    public static boolean hasPlacementWater(LivingExtension<?, ?> performer, BlockPos placementPos, int units) {
        var required = getPlacementWaterRequired(units);
        var center = findCenter(performer, placementPos);
        // The synchronized water for this center's m_58899_ position, with the center's own pump
        // total as the second argument; 0 when there is no center.
        var synchronizedAvailable = center == null
                ? 0L
                : ConcretePlacementClientData.getAvailableWater(center.m_58899_(),
                        center.getAvailableBasePumpWater());

        // While guarded, the client waits until the synchronized water amount changes from the recorded baseline.
        if (isClientPlacementWaterGuarded(performer)) {
            var persistent = performer.entity().getPersistentData();
            var baselineWater = persistent.m_128454_(CLIENT_PLACEMENT_WATER_BASELINE_TAG);
            // While guarded, this returns false as long as the synchronized value equals the
            // baseline. With baseline 40, synchronized 40 returns false; synchronized 25 clears
            // the guard and falls through to the normal check.
            if (center == null || synchronizedAvailable == baselineWater) {
                return false;
            }

            clearClientPlacementWaterGuard(performer);
        }

        // When m_5776_ is true the synchronized amount is compared with required; otherwise the
        // center's pumps are asked directly.
        boolean available = center != null && (performer.level().m_5776_()
                ? synchronizedAvailable >= required
                : center.hasWaterInBasePumps(required));
        // Finding water removes the once-shown flag, so a later shortage shows the message again.
        if (available) {
            performer.entity().getPersistentData().m_128473_(CLIENT_MISSING_WATER_MESSAGE_SHOWN_TAG);
        }
        return available;
    }

    /**
     * Always true when m_5776_ is false. Otherwise only the first call returns true, because it
     * sets the flag that makes later calls return false until the flag is removed.
     */
    public static boolean shouldDisplayMissingWaterMessage(LivingExtension<?, ?> performer) {
        if (!performer.level().m_5776_()) {
            return true;
        }

        var persistent = performer.entity().getPersistentData();
        if (persistent.m_128471_(CLIENT_MISSING_WATER_MESSAGE_SHOWN_TAG)) {
            return false;
        }

        persistent.m_128379_(CLIENT_MISSING_WATER_MESSAGE_SHOWN_TAG, true);
        return true;
    }

    public static void resetClientMissingWaterMessage(LivingExtension<?, ?> performer) {
        if (performer.level().m_5776_()) {
            performer.entity().getPersistentData().m_128473_(CLIENT_MISSING_WATER_MESSAGE_SHOWN_TAG);
        }
    }

    public static boolean isClientPlacementWaterGuarded(LivingExtension<?, ?> performer) {
        return performer.level().m_5776_()
                && performer.entity().getPersistentData().m_128471_(CLIENT_PLACEMENT_WATER_GUARD_TAG);
    }

    /**
     * Sets the guard when the pumps cannot cover this placement and the next one. With 5 per unit
     * and 2 units, required is 10, so the guard is set unless 20 is available. The baseline is the
     * synchronized amount at that moment, or 0 without a center.
     */
    public static void guardNextClientPlacementIfWaterExhausted(LivingExtension<?, ?> performer, BlockPos placementPos,
            int units) {
        if (!performer.level().m_5776_()) {
            return;
        }

        var center = findCenter(performer, placementPos);
        var required = getPlacementWaterRequired(units);
        // Doubled in long and capped at Integer.MAX_VALUE, so a large requirement does not wrap
        // negative.
        var currentAndNextRequired = (int) Math.min(Integer.MAX_VALUE, (long) required * 2);
        if (center == null || !center.hasWaterInBasePumps(currentAndNextRequired)) {
            var persistent = performer.entity().getPersistentData();
            persistent.m_128379_(CLIENT_PLACEMENT_WATER_GUARD_TAG, true);
            persistent.m_128356_(CLIENT_PLACEMENT_WATER_BASELINE_TAG,
                    center == null
                            ? 0L
                            : ConcretePlacementClientData.getAvailableWater(center.m_58899_(),
                                    center.getAvailableBasePumpWater()));
        }
    }

    public static void clearClientPlacementWaterGuard(LivingExtension<?, ?> performer) {
        if (performer.level().m_5776_()) {
            performer.entity().getPersistentData().m_128473_(CLIENT_PLACEMENT_WATER_GUARD_TAG);
            performer.entity().getPersistentData().m_128473_(CLIENT_PLACEMENT_WATER_BASELINE_TAG);
        }
    }

    public static void releasePlacementWaterReservation(LivingExtension<?, ?> performer, BlockPos placementPos,
            int units) {
        var center = findCenter(performer, placementPos);
        if (center != null) {
            center.releasePlacementWater(getPlacementWaterRequired(units));
        }
    }

    /**
     * Exactly 1 uses the single key; any other value, 0 included, uses the multiple key with the
     * amount as its argument.
     */
    public static Component requiredMessage(int required) {
        return required == 1
                ? new TranslatableComponent("message.tcdeuaddons.water.required.single")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)
                : new TranslatableComponent("message.tcdeuaddons.water.required.multiple", required)
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    public static Component placementRequiredMessage(int units) {
        return requiredMessage(getPlacementWaterRequired(units));
    }

    /**
     * Recognises requiredMessage results by translation key alone, which lets a caller tell a
     * water shortfall from other failures.
     */
    public static boolean isPlacementWaterRequiredMessage(Component message) {
        if (message instanceof TranslatableComponent translatable) {
            return translatable.m_131328_().equals("message.tcdeuaddons.water.required.single")
                    || translatable.m_131328_().equals("message.tcdeuaddons.water.required.multiple");
        }
        return false;
    }

    /**
     * Negative config values and negative units count as 0. The product is taken in long and
     * capped: 3 per unit times 4 units gives 12.
     */
    public static int getPlacementWaterRequired(int units) {
        var required = (long) Math.max(0,
                Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get()) * Math.max(0, units);
        return (int) Math.min(Integer.MAX_VALUE, required);
    }

    /**
     * With resources available, the key is missing water whatever waterAvailable says. Without
     * resources, the key is missing resources if water is available, and missing both otherwise.
     */
    public static Component missingMessage(boolean resourcesAvailable, boolean waterAvailable) {
        var key = resourcesAvailable
                ? MISSING_WATER
                : waterAvailable
                        ? "message.tcdeuaddons.base_hammer.missing_resources"
                        : MISSING_RESOURCES_AND_WATER;
        return new TranslatableComponent(key)
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    /**
     * The center is looked up from the first position only; the whole list goes to it together
     * with units and the current time in milliseconds.
     */
    public static void trackPlacedStructure(LivingExtension<?, ?> performer, List<BlockPos> positions, int units) {
        if (positions.isEmpty()) {
            return;
        }

        var center = findCenter(performer, positions.get(0));
        if (center != null) {
            center.trackConcreteWaterStructure(positions, units, System.currentTimeMillis());
        }
    }

    /**
     * Null when no LegacyBase owns pos, or when its block position holds no BASE_CENTER block
     * entity. getOrThrow means a level without the extension throws instead of returning null.
     */
    private static BaseCenterBlockEntity findCenter(LivingExtension<?, ?> performer, BlockPos pos) {
        var base = LevelExtension.getOrThrow(performer.level()).getLandManager().getLandOwnerAt(pos)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        return base == null
                ? null
                : performer.level().m_141902_(base.getBlockPos(), AddonBlockEntityTypes.BASE_CENTER.get())
                        .orElse(null);
    }
}
