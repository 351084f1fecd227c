// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity with slots and a menu, and an optional custom name. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    private Component name;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void m_58638_(Component name) {
        this.name = name;
    }

    public boolean m_8077_() {
        return name != null;
    }

    public Component getCustomName() {
        return name;
    }

    public Component m_7755_() {
        return name != null ? name : m_6820_();
    }

    @Override
    public Component m_5446_() {
        return m_7755_();
    }

    protected abstract Component m_6820_();

    /**
     * The game decides this by the container's lock code instead; this stub keeps and checks no
     * lock.
     */
    public boolean m_7525_(Player player) {
        return !player.m_5833_();
    }

    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return m_7525_(player) ? m_6555_(containerId, inventory) : null;
    }

    protected abstract AbstractContainerMenu m_6555_(int containerId, Inventory inventory);
}
