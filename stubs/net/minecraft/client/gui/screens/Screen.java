// Stand-in for Minecraft 1.20.1's Screen: the modifier-key checks (the keys held on the stand-in keyboard).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import org.lwjgl.glfw.GLFW;

public class Screen {
    public static boolean m_96638_() {
        return Minecraft.m_91087_().isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || Minecraft.m_91087_().isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean m_96637_() {
        return Minecraft.m_91087_().isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || Minecraft.m_91087_().isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }
}
