// Stand-in for Minecraft 1.20.1's GuiGraphics: 2D drawing on the GUI, which goes nowhere here; it keeps the pose,
// the GUI size, and counts the calls so what was drawn can be seen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();
    public int fills;
    public int blits;
    public int strings;

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public net.minecraft.client.renderer.MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    /**
     * Flushing does nothing here, since nothing is buffered.
     */
    public void m_280262_() {
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fills++;
    }

    /**
     * This returns x plus the text width, without the extra pixel the game adds for a drop shadow,
     * and draws nothing.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        strings++;
        return x + font.m_92895_(text);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        strings++;
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blits++;
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blits++;
    }
}
