// Stand-in for LWJGL's GL11 (the GPU, a device): the state queried.
package org.lwjgl.opengl;

public class GL11 {
    public static final int GL_DEPTH_TEST = 2929;

    public static boolean glIsEnabled(int capability) {
        return false;
    }
}
