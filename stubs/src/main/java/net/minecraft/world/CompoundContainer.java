// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Two containers seen as one (a double chest): the first one's slots, then the second's. */
public class CompoundContainer implements Container {
    private final Container container1;
    private final Container container2;

    public CompoundContainer(Container container1, Container container2) {
        this.container1 = container1 == null ? container2 : container1;
        this.container2 = container2 == null ? container1 : container2;
    }

    public boolean m_18927_(Container container) {
        return this.container1 == container || this.container2 == container;
    }

    @Override
    public int m_6643_() {
        return this.container1.m_6643_() + this.container2.m_6643_();
    }

    @Override
    public boolean m_7983_() {
        return this.container1.m_7983_() && this.container2.m_7983_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        int first = this.container1.m_6643_();
        return slot >= first ? this.container2.m_8020_(slot - first) : this.container1.m_8020_(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        int first = this.container1.m_6643_();
        return slot >= first ? this.container2.m_7407_(slot - first, amount) : this.container1.m_7407_(slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        int first = this.container1.m_6643_();
        return slot >= first ? this.container2.m_8016_(slot - first) : this.container1.m_8016_(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        int first = this.container1.m_6643_();
        if (slot >= first) {
            this.container2.m_6836_(slot - first, stack);
        } else {
            this.container1.m_6836_(slot, stack);
        }
    }

    @Override
    public int m_6893_() {
        return this.container1.m_6893_();
    }

    @Override
    public void m_6596_() {
        this.container1.m_6596_();
        this.container2.m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return this.container1.m_6542_(player) && this.container2.m_6542_(player);
    }

    @Override
    public void m_5856_(Player player) {
        this.container1.m_5856_(player);
        this.container2.m_5856_(player);
    }

    @Override
    public void m_5785_(Player player) {
        this.container1.m_5785_(player);
        this.container2.m_5785_(player);
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        int first = this.container1.m_6643_();
        return slot >= first ? this.container2.m_7013_(slot - first, stack) : this.container1.m_7013_(slot, stack);
    }

    @Override
    public void m_6211_() {
        this.container1.m_6211_();
        this.container2.m_6211_();
    }
}
