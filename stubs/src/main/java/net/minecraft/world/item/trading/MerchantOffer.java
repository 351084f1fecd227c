// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One trade: up to two cost stacks for a result, with a use limit. */
public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int maxUses, int xp,
            float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack m_45352_() {
        return this.baseCostA;
    }

    public ItemStack getCostB() {
        return this.costB;
    }

    public ItemStack m_45368_() {
        return this.result;
    }

    public int m_45373_() {
        return this.maxUses;
    }

    public int getUses() {
        return this.uses;
    }

    public void increaseUses() {
        this.uses++;
    }

    public boolean isOutOfStock() {
        return this.uses >= this.maxUses;
    }

    public int getXp() {
        return this.xp;
    }

    public float getPriceMultiplier() {
        return this.priceMultiplier;
    }
}
