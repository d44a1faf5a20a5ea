// Stand-in for Forge's RenderTooltipEvent: an item tooltip is about to be drawn (Pre) or coloured (Color).
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final GuiGraphics graphics;
    private final int x;
    private final int y;
    private final Font font;
    private final List<ClientTooltipComponent> components;

    public RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y, Font font, List<ClientTooltipComponent> components) {
        this.itemStack = itemStack;
        this.graphics = graphics;
        this.x = x;
        this.y = y;
        this.font = font;
        this.components = components;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public GuiGraphics getGraphics() {
        return graphics;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Font getFont() {
        return font;
    }

    public List<ClientTooltipComponent> getComponents() {
        return components;
    }

    @Cancelable
    public static class Pre extends RenderTooltipEvent {
        private final int screenWidth;
        private final int screenHeight;

        /**
         * Position and font stay fixed; Forge's Pre lets a listener move the tooltip or change its
         * font.
         */
        public Pre(ItemStack stack, GuiGraphics graphics, int x, int y, int screenWidth, int screenHeight, Font font, List<ClientTooltipComponent> components) {
            super(stack, graphics, x, y, font, components);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }
    }

    public static class Color extends RenderTooltipEvent {
        private int backgroundStart;
        private int backgroundEnd;
        private int borderStart;
        private int borderEnd;

        public Color(ItemStack stack, GuiGraphics graphics, int x, int y, Font font, int background, int borderStart, int borderEnd, List<ClientTooltipComponent> components) {
            super(stack, graphics, x, y, font, components);
            this.backgroundStart = background;
            this.backgroundEnd = background;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        /**
         * Only the background start has a getter; Forge's class also exposes end and border
         * colours, so the values set below cannot be read back.
         */
        public int getBackgroundStart() {
            return backgroundStart;
        }

        public void setBackgroundStart(int color) {
            backgroundStart = color;
        }

        public void setBackgroundEnd(int color) {
            backgroundEnd = color;
        }

        public void setBorderStart(int color) {
            borderStart = color;
        }

        public void setBorderEnd(int color) {
            borderEnd = color;
        }
    }
}
