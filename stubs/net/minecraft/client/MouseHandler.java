// Stand-in for Minecraft 1.20.1's MouseHandler: the cursor position in window pixels.
package net.minecraft.client;

public class MouseHandler {
    /**
     * Never updated in this stub, so both stay 0; the game tracks the cursor.
     */
    private double x;
    private double y;

    public double m_91589_() {
        return x;
    }

    public double m_91594_() {
        return y;
    }
}
