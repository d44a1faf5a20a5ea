// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.TransientCraftingContainer: the grid of a crafting table.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;
    private final int width;
    private final int height;

    public TransientCraftingContainer(int width, int height) {
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
        this.width = width;
        this.height = height;
    }

    public int m_6643_() {
        return items.size();
    }

    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    /**
     * Sets the stack without notifying a menu, unlike Minecraft, which calls slotsChanged on its
     * menu.
     */
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public int m_39347_() {
        return width;
    }

    public int m_39346_() {
        return height;
    }
}
