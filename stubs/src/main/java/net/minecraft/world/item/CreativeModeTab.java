// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item;

import java.util.Arrays;

import net.minecraft.core.NonNullList;

public abstract class CreativeModeTab {
    public static CreativeModeTab[] f_40748_ = new CreativeModeTab[0];

    public static final CreativeModeTab f_40753_ = simple("misc");
    public static final CreativeModeTab f_40754_ = simple("search");

    private final int id;
    private final String label;
    private ItemStack iconItemStack;

    public CreativeModeTab(String label) {
        this.label = label;
        synchronized (CreativeModeTab.class) {
            this.id = f_40748_.length;
            f_40748_ = Arrays.copyOf(f_40748_, this.id + 1);
            f_40748_[this.id] = this;
        }
    }

    private static CreativeModeTab simple(String label) {
        return new CreativeModeTab(label) {
            @Override
            public ItemStack m_6976_() {
                return ItemStack.f_41583_;
            }
        };
    }

    public int m_40775_() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public abstract ItemStack m_6976_();

    public ItemStack getIconItem() {
        if (this.iconItemStack == null) {
            this.iconItemStack = this.m_6976_();
        }
        return this.iconItemStack;
    }

    /** Fills the list with the stacks of every item placed in this tab. */
    public void m_6151_(NonNullList<ItemStack> stacks) {
    }
}
