package com.lorvolia.mod.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

/**
 * Contents and lid of one half of a base chest: 27 slots, a count of the players viewing it and a
 * lid that opens while that count is above zero.
 */
public class BaseChestBlockEntity extends RandomizableContainerBlockEntity implements LidBlockEntity {
    private static final int SLOT_COUNT = 27;
    /**
     * Block event id that carries the viewer count to clients.
     */
    private static final int OPEN_COUNT_EVENT = 1;
    /**
     * Ticks between rechecks of the viewer count while someone has the chest open.
     */
    private static final int RECHECK_DELAY_TICKS = 5;

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    private int openCount;
    private boolean lidShouldBeOpen;
    private float openness;
    private float oOpenness;

    public BaseChestBlockEntity(BlockPos pos, BlockState state) {
        this(AddonBlockEntityTypes.WOOD_CHEST.get(), pos, state);
    }

    protected BaseChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static BaseChestBlockEntity createWood(BlockPos pos, BlockState state) {
        return new BaseChestBlockEntity(AddonBlockEntityTypes.WOOD_CHEST.get(), pos, state);
    }

    /**
     * Client ticker: moves the lid a tenth of the way toward open or closed each tick.
     */
    public static void lidAnimateTick(Level level, BlockPos pos, BlockState state, BaseChestBlockEntity blockEntity) {
        blockEntity.oOpenness = blockEntity.openness;
        if (blockEntity.lidShouldBeOpen) {
            blockEntity.openness = Math.min(blockEntity.openness + 0.1F, 1.0F);
        } else {
            blockEntity.openness = Math.max(blockEntity.openness - 0.1F, 0.0F);
        }
    }

    @Override
    public float m_6683_(float partialTicks) {
        return this.oOpenness + partialTicks * (this.openness - this.oOpenness);
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    protected NonNullList<ItemStack> m_7086_() {
        return this.items;
    }

    @Override
    protected void m_6520_(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component m_6820_() {
        return new TranslatableComponent("container.chest");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int containerId, Inventory inventory) {
        return ChestMenu.m_39246_(containerId, inventory, this);
    }

    @Override
    public void m_5856_(@NotNull Player player) {
        if (!this.f_58859_ && !player.m_5833_()) {
            this.setOpenCount(Math.max(0, this.openCount) + 1);
        }
    }

    @Override
    public void m_5785_(@NotNull Player player) {
        if (!this.f_58859_ && !player.m_5833_()) {
            this.setOpenCount(Math.max(0, this.openCount - 1));
        }
    }

    /**
     * Recounts the players within five blocks whose open chest menu shows this chest, so a viewer
     * who left without closing the menu no longer holds the lid open.
     */
    public void recheckOpen() {
        if (!this.f_58859_ && this.f_58857_ != null) {
            AABB area = new AABB(this.f_58858_).m_82400_(5.0D);
            this.setOpenCount(this.f_58857_.m_6443_(Player.class, area, this::isViewing).size());
        }
    }

    private boolean isViewing(Player player) {
        if (player.f_36096_ instanceof ChestMenu menu) {
            Container container = menu.m_39261_();
            return container == this || container instanceof CompoundContainer compound && compound.m_18927_(this);
        }
        return false;
    }

    /**
     * Sends the count to clients and keeps rechecking it while it is above zero.
     */
    private void setOpenCount(int count) {
        this.openCount = count;
        if (this.f_58857_ == null) {
            return;
        }
        BlockState state = this.m_58900_();
        this.f_58857_.m_7696_(this.f_58858_, state.m_60734_(), OPEN_COUNT_EVENT, count);
        if (count > 0) {
            this.f_58857_.m_186460_(this.f_58858_, state.m_60734_(), RECHECK_DELAY_TICKS);
        }
    }

    @Override
    public boolean m_7531_(int id, int param) {
        if (id == OPEN_COUNT_EVENT) {
            this.lidShouldBeOpen = param > 0;
            return true;
        }
        return super.m_7531_(id, param);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        this.items = NonNullList.m_122780_(this.m_6643_(), ItemStack.f_41583_);
        // A chest with a loot table keeps its slots empty until the table is used.
        if (!this.m_59631_(tag)) {
            ContainerHelper.m_18980_(tag, this.items);
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        if (!this.m_59634_(tag)) {
            ContainerHelper.m_18973_(tag, this.items);
        }
    }
}
