// Stand-in for Forge's ItemStackHandler: an item handler backed by a fixed list of stacks.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * Uses Forge's insert and extract arithmetic over a fixed list of stacks, but unlike Forge's
 * ItemStackHandler it has no isItemValid, no NBT saving or loading and no setSize.
 */
public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler() {
        this(1);
    }

    public ItemStackHandler(int size) {
        stacks = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        checkSlot(slot);
        return stacks.get(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        checkSlot(slot);
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Forge also returns the stack unchanged here when isItemValid refuses it, while this stub
        // accepts any item.
        if (stack.m_41619_()) return ItemStack.f_41583_;
        checkSlot(slot);
        ItemStack existing = stacks.get(slot);
        int room = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!existing.m_41619_()) {
            if (!ItemStack.m_150942_(stack, existing)) return stack;
            room -= existing.m_41613_();
        }
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            if (existing.m_41619_()) {
                stacks.set(slot, withCount(stack, moved));
            } else {
                existing.m_41764_(existing.m_41613_() + moved);
            }
            onContentsChanged(slot);
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : withCount(stack, stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.f_41583_;
        checkSlot(slot);
        ItemStack existing = stacks.get(slot);
        if (existing.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, existing.m_41741_());
        if (taken >= existing.m_41613_()) {
            if (simulate) return existing.m_41777_();
            stacks.set(slot, ItemStack.f_41583_);
            onContentsChanged(slot);
            return existing;
        }
        if (!simulate) {
            stacks.set(slot, withCount(existing, existing.m_41613_() - taken));
            onContentsChanged(slot);
        }
        return withCount(existing, taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    protected void onContentsChanged(int slot) {
    }

    private void checkSlot(int slot) {
        if (slot < 0 || slot >= stacks.size()) {
            throw new RuntimeException("Slot " + slot + " not in valid range - [0," + stacks.size() + ")");
        }
    }

    private static ItemStack withCount(ItemStack stack, int count) {
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(count);
        return copy;
    }
}
