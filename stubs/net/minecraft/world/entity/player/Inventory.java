// Stand-in for Minecraft 1.20.1's player Inventory: 36 main slots (the first 9 the hotbar), then 4 armour slots and the
// off-hand slot, and the selected slot.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;

    public static boolean m_36045_(int slot) {
        return slot >= 0 && slot < 9;
    }

    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot >= 0 && slot < compartment.size()) return compartment.get(slot);
            slot -= compartment.size();
        }
        return ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot >= 0 && slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    /**
     * The game gives the empty stack when the selected slot is outside the hotbar, while here a
     * selected slot of 36 reads the first armour slot.
     */
    public ItemStack m_36056_() {
        return m_8020_(f_35977_);
    }

    /**
     * Unlike the game, an empty stack gives true here, and one free slot takes the whole count,
     * even past its max stack size.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack here = f_35974_.get(i);
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack) && here.m_41613_() < here.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                here.m_41764_(here.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }
}
