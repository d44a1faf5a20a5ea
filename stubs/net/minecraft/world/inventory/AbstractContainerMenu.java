// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: a menu's slots and the stack carried by the cursor.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    private int stateId;

    public AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    /**
     * Only PICKUP is handled, as a whole swap of slot and cursor that ignores the button;
     * Minecraft merges, splits and checks slot rules.
     */
    public void clicked(int slotId, int button, ClickType clickType, net.minecraft.world.entity.player.Player player) {
        if (clickType == ClickType.PICKUP && slotId >= 0 && slotId < f_38839_.size()) {
            Slot slot = f_38839_.get(slotId);
            ItemStack inSlot = slot.m_7993_();
            slot.m_5852_(carried);
            carried = inSlot;
        }
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    public int m_182424_() {
        return stateId;
    }

    public void m_182423_() {
        stateId++;
    }

    public void m_38946_() {
        stateId++;
    }
}
