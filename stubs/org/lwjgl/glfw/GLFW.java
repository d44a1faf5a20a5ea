// Stand-in for LWJGL's GLFW (the window and input device): the key constants used.
package org.lwjgl.glfw;

/**
 * glfwGetMouseButton here ignores its window argument and answers from a set that setMouseButton
 * fills, a method GLFW does not have, while GLFW reports the button state of that window.
 */
public class GLFW {
    private static final java.util.Set<Integer> MOUSE_BUTTONS_DOWN = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static int glfwGetMouseButton(long window, int button) {
        return MOUSE_BUTTONS_DOWN.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static void setMouseButton(int button, boolean down) {
        if (down) MOUSE_BUTTONS_DOWN.add(button);
        else MOUSE_BUTTONS_DOWN.remove(button);
    }

    public static final int GLFW_PRESS = 1;
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_MOD_CONTROL = 2;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_MIDDLE = 2;
    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_PERIOD = 46;
    public static final int GLFW_KEY_0 = 48;
    public static final int GLFW_KEY_9 = 57;
    public static final int GLFW_KEY_A = 65;
    public static final int GLFW_KEY_C = 67;
    public static final int GLFW_KEY_K = 75;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_DELETE = 261;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_HOME = 268;
    public static final int GLFW_KEY_END = 269;
    public static final int GLFW_KEY_KP_ENTER = 335;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;
}
