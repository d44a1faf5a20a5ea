// Stand-in for Minecraft 1.20.1's AbstractContainerScreen: a screen showing a menu's slots; the slot under the mouse.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public Slot getSlotUnderMouse() {
        return hoveredSlot;
    }

    public void setHoveredSlot(Slot slot) {
        hoveredSlot = slot;
    }
}
