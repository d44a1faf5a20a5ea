// Stand-in for Blaze3D's Window (a device): its size in pixels and in GUI units (GUI scale 2).
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    private final int guiScale = 2;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public long m_85439_() {
        return 1L;
    }

    public int m_85445_() {
        return width / guiScale;
    }

    public int m_85446_() {
        return height / guiScale;
    }
}
