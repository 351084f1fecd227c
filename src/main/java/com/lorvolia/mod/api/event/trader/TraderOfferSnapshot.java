/*
 * Record holding one trader offer: the result item id, the result count, the scrap metal price and
 * the maximum number of uses.
 */
package com.lorvolia.mod.api.event.trader;

import net.minecraft.resources.ResourceLocation;

public record TraderOfferSnapshot(
        ResourceLocation resultItem,
        int resultCount,
        int scrapMetalPrice,
        int maxUses
) {
}
