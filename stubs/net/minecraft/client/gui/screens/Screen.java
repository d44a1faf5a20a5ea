// Stand-in for Minecraft 1.20.1's Screen: a GUI screen with its widgets. Input goes to the widgets as the game sends
// it (a click to the widget under the mouse, which takes the focus; keys and typed characters to the focused one;
// Escape closes the screen); the modifier-key checks read the keys held on the stand-in keyboard.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public static boolean m_96638_() {
        return Minecraft.m_91087_().isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || Minecraft.m_91087_().isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean m_96637_() {
        return Minecraft.m_91087_().isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || Minecraft.m_91087_().isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public Minecraft getMinecraft() {
        return f_96541_;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : new ArrayList<>(renderables)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                if (focused != null && focused != child) focused.m_93692_(false);
                focused = child;
                child.m_93692_(true);
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == GLFW.GLFW_MOUSE_BUTTON_LEFT && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab moves no focus here, unlike the game's screen, which treats Tab as focus navigation
        // before passing keys to the focused child.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    public boolean m_6913_() {
        return true;
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }
}
