// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import com.lorvolia.mod.mixin.AbstractContainerMenuAccessor;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * A menu: its type, id and slots (each a Slot over a container index), the stack carried by the
 * cursor, and the click and shift-click hooks. There is no remote side here, so syncing does nothing.
 */
public abstract class AbstractContainerMenu implements AbstractContainerMenuAccessor {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (this.menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return this.menuType;
    }

    /** What the project's AbstractContainerMenuAccessor mixin exposes. */
    public void setMenuType(MenuType<?> menuType) {
        this.menuType = menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = this.f_38839_.size();
        this.f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        this.dataSlots.add(data);
    }

    public List<ContainerData> getDataSlots() {
        return this.dataSlots;
    }

    public Slot m_38853_(int index) {
        return this.f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return this.carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack == null ? ItemStack.f_41583_ : stack;
    }

    /**
     * Always true by default here; in Minecraft each menu supplies its own check.
     */
    public boolean m_6875_(Player player) {
        return true;
    }

    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    /**
     * The carried stack is simply discarded here; when a menu closes, Minecraft gives it back to
     * the player's inventory or drops it.
     */
    public void m_6877_(Player player) {
        this.carried = ItemStack.f_41583_;
    }

    public void m_38946_() {
    }

    public void m_150429_() {
    }

    /** A click on a slot: PICKUP takes, places, merges or swaps with the carried stack; QUICK_MOVE shift-moves. */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Other click types do nothing here. Clicks outside the slots also do nothing, whereas
        // Minecraft drops the carried stack when a pickup click lands on slot -999.
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= this.f_38839_.size()) {
                return;
            }
            Slot slot = this.f_38839_.get(slotId);
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = this.m_7648_(player, slotId);
            // Minecraft repeats the shift-move with no bound; here it stops after 64 extra calls.
            for (int guard = 0; guard < 64 && !moved.m_41619_()
                    && ItemStack.m_150942_(slot.m_7993_(), moved); guard++) {
                moved = this.m_7648_(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            if (slotId < 0 || slotId >= this.f_38839_.size()) {
                return;
            }
            Slot slot = this.f_38839_.get(slotId);
            ItemStack inSlot = slot.m_7993_();
            if (this.carried.m_41619_()) {
                if (!inSlot.m_41619_() && slot.m_8010_(player)) {
                    int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                    this.carried = slot.m_6201_(amount);
                    slot.m_142406_(player, this.carried);
                }
            } else if (slot.m_5857_(this.carried)) {
                if (inSlot.m_41619_()) {
                    int amount = Math.min(button == 0 ? this.carried.m_41613_() : 1, slot.m_5866_(this.carried));
                    slot.m_5852_(this.carried.m_41620_(amount));
                } else if (ItemStack.m_150942_(inSlot, this.carried)) {
                    int room = slot.m_5866_(inSlot) - inSlot.m_41613_();
                    int amount = Math.min(room, button == 0 ? this.carried.m_41613_() : 1);
                    if (amount > 0) {
                        inSlot.m_41769_(amount);
                        this.carried.m_41774_(amount);
                        slot.m_6654_();
                    }
                } else if (this.carried.m_41613_() <= slot.m_5866_(this.carried) && slot.m_8010_(player)) {
                    slot.m_5852_(this.carried);
                    this.carried = inSlot;
                }
            }
            if (this.carried.m_41619_()) {
                this.carried = ItemStack.f_41583_;
            }
        }
    }

    /** Moves the stack into slots start (inclusive) to end (exclusive): first onto equal stacks, then into an empty slot. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = this.f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int limit = Math.min(slot.m_5866_(target), stack.m_41741_());
                    int total = target.m_41613_() + stack.m_41613_();
                    if (total <= limit) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < limit) {
                        stack.m_41774_(limit - target.m_41613_());
                        target.m_41764_(limit);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = this.f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int amount = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                    slot.m_5852_(stack.m_41620_(amount));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    protected static void m_38869_(Container container, int minSize) {
        if (container.m_6643_() < minSize) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + minSize);
        }
    }

    protected static void m_38886_(ContainerData data, int minCount) {
        if (data.m_6499_() < minCount) {
            throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + minCount);
        }
    }

    /** True while the block at the access position is still the given block and the player is within 8 blocks. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }

    /** Comparator signal 0 to 15 from how full the container is. */
    public static int m_38938_(Container container) {
        if (container == null || container.m_6643_() == 0) {
            return 0;
        }
        float fullness = 0.0F;
        boolean any = false;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!stack.m_41619_()) {
                fullness += (float) stack.m_41613_() / (float) Math.min(container.m_6893_(), stack.m_41741_());
                any = true;
            }
        }
        fullness /= container.m_6643_();
        return (int) Math.floor(fullness * 14.0F) + (any ? 1 : 0);
    }
}
