// Stand-in for Minecraft 1.20.1's Slot: one slot of a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    public final int f_40219_;
    public int f_40217_;
    /**
     * This slot holds its own stack, while the game's slot reads and writes its container.
     */
    private ItemStack item = ItemStack.f_41583_;

    public Slot(int index) {
        this.f_40219_ = index;
        this.f_40217_ = index;
    }

    public ItemStack m_7993_() {
        return item;
    }

    public boolean m_6657_() {
        return !item.m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        item = stack;
    }
}
