// Stand-in for Minecraft 1.20.1's KeyMapping: a named key binding, its key and its press count.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private int clickCount;

    /**
     * The category is ignored here; the game stores it.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(keyCode);
    }

    public String m_90860_() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void press(boolean pressed) {
        if (pressed) clickCount++;
    }
}
