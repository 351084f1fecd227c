// Stand-in for MrCrayfish's Furniture (optional mod): a plain replacement with only the members this project calls.
package com.mrcrayfish.furniture.tileentity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mrcrayfish.furniture.core.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The mail box's block entity: its owner and its mail (a container of 9 slots). */
public class MailBoxBlockEntity extends BlockEntity implements Container {
    public static final int SIZE = 9;

    private final List<ItemStack> items = new ArrayList<>();
    @Nullable
    private UUID ownerId;

    public MailBoxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.MAIL_BOX_BLOCK_ENTITY.get(), pos, state);
        for (int i = 0; i < SIZE; i++) {
            this.items.add(ItemStack.f_41583_);
        }
    }

    @Nullable
    public UUID getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(@Nullable UUID ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public boolean m_7983_() {
        return this.items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return this.items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = this.items.get(slot);
        if (stack.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = stack.m_41620_(amount);
        this.m_6596_();
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = this.items.get(slot);
        this.items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        this.m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < SIZE; i++) {
            this.items.set(i, ItemStack.f_41583_);
        }
    }
}
