// Stand-in for LWJGL's GLFW (the window and input device): the key constants used.
package org.lwjgl.glfw;

public class GLFW {
    public static final int GLFW_KEY_K = 75;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;
}
