// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.m_41777_();
    }

    /** getContainerId */
    public int m_131982_() {
        return containerId;
    }

    /** getSlot */
    public int m_131984_() {
        return slot;
    }

    /** getItem */
    public ItemStack m_131985_() {
        return itemStack;
    }

    /** getStateId */
    public int m_182716_() {
        return stateId;
    }
}
