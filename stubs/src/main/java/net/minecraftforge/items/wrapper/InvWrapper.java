// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

/** An item handler view of a vanilla Container. */
public class InvWrapper implements IItemHandlerModifiable {
    /**
     * No equals or hashCode is defined, unlike Forge's InvWrapper, so two wrappers of one
     * container are not equal.
     */
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    public Container getInv() {
        return inv;
    }

    @Override
    public int getSlots() {
        return inv.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.m_8020_(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.m_6836_(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack inSlot = inv.m_8020_(slot);
        if (!inv.m_7013_(slot, stack)) return stack;
        int limit = Math.min(stack.m_41741_(), getSlotLimit(slot));
        if (!inSlot.m_41619_()) {
            // The helper stub ignores the capability check that Forge's canItemStacksStack also
            // makes.
            if (!ItemHandlerHelper.canItemStacksStack(stack, inSlot)) return stack;
            limit -= inSlot.m_41613_();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            ItemStack put = inSlot.m_41619_() ? ItemHandlerHelper.copyStackWithSize(stack, moved)
                    : ItemHandlerHelper.copyStackWithSize(inSlot, inSlot.m_41613_() + moved);
            inv.m_6836_(slot, put);
            inv.m_6596_();
        }
        return moved >= stack.m_41613_() ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        ItemStack inSlot = inv.m_8020_(slot);
        if (inSlot.m_41619_()) return ItemStack.f_41583_;
        if (simulate) {
            return ItemHandlerHelper.copyStackWithSize(inSlot, Math.min(amount, inSlot.m_41613_()));
        }
        ItemStack taken = inv.m_7407_(slot, Math.min(amount, inSlot.m_41613_()));
        inv.m_6596_();
        return taken;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.m_7013_(slot, stack);
    }
}
