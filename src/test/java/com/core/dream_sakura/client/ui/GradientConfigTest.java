/*
 * Checks GradientConfig's colour sampling and RoundedRectRenderer's fill geometry. The first test
 * samples a horizontal two-colour gradient at its ends, its middle and at a later time, then a
 * circular border gradient whose ends must meet. The second test records every vertex the renderer
 * emits through stub buffers and sums the areas of its first ten triangles. The sum must equal the
 * rectangle less its four corner squares, counted exactly once.
 */
package com.core.dream_sakura.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import org.joml.Vector4i;
import org.junit.jupiter.api.Test;

class GradientConfigTest {
    @Test
    void coloursRunAlongTheGradientWrapOnACircleAndMoveWithTime() {
        GradientConfig sweep = new GradientConfig(List.of(0xFF0000, 0x0000FF), 1.0F, GradientConfig.GradientType.HORIZONTAL, false);
        // Colours given without alpha come back with alpha 0xFF.
        assertEquals(0xFFFF0000, sweep.getColorAt(0.0F, 0));
        // Halfway, red falls from 0xFF and blue rises from 0x00, and both meet at 0x80; green
        // stays at 0.
        assertEquals(0xFF800080, sweep.getColorAt(0.5F, 0));
        assertEquals(0xFF0000FF, sweep.getColorAt(1.0F, 0));
        // The second argument is time: at speed 1.0, time 5000 at position 0.5 gives the colour of
        // position 0.0 at time 0.
        assertEquals(sweep.getColorAt(0.0F, 0), sweep.getColorAt(0.5F, 5000), "half a cycle later the colours have moved back");

        GradientConfig ring = new GradientConfig(List.of(0xFFFF0000, 0x8000FF00), 1.0F, GradientConfig.GradientType.BORDER_CIRCULAR, true);
        assertEquals(0xFFFF0000, ring.getColorAt(0.0F, 0));
        // The second colour sits halfway round the circle, and its 0x80 alpha comes back unchanged
        // rather than forced to 0xFF.
        assertEquals(0x8000FF00, ring.getColorAt(0.5F, 0));
        assertEquals(ring.getColorAt(0.0F, 0), ring.getColorAt(1.0F, 0), "no seam where the circle closes");
    }

    @Test
    void aTranslucentRoundedRectWithUnequalCornersIsFilledOnce() {
        List<float[]> vertices = new ArrayList<>();
        // A stub buffer source. Every render type gets a consumer that keeps the x and y passed to
        // m_5483_ and adds them to vertices when m_5752_ is called, so vertices holds one entry
        // per finished vertex in emit order.
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource() {
            @Override
            public VertexConsumer m_6299_(RenderType type) {
                return new VertexConsumer() {
                    private float[] at;

                    public VertexConsumer m_5483_(double x, double y, double z) {
                        at = new float[] {(float) x, (float) y};
                        return this;
                    }

                    public void m_5752_() {
                        vertices.add(at);
                    }
                };
            }
        };
        // GuiGraphics hands back the recording buffers, so the renderer draws into them.
        GuiGraphics graphics = new GuiGraphics(Minecraft.m_91087_()) {
            @Override
            public MultiBufferSource.BufferSource m_280091_() {
                return buffers;
            }
        };
        // A 100 by 60 rectangle with corner sizes 4, 20, 8 and 12, filled white at alpha 128.
        RoundedRectRenderer.renderRoundedRect(graphics, 0, 0, 100, 60, 4, 20, 8, 12, new Vector4i(255, 255, 255, 128), 8);
        double area = 0;
        for (int i = 0; i < 30; i += 3) { // the five straight parts, two triangles each, before the corners
            float[] a = vertices.get(i), b = vertices.get(i + 1), c = vertices.get(i + 2);
            // Half the absolute cross product of two edges gives the triangle's area whatever its
            // winding.
            area += Math.abs((b[0] - a[0]) * (c[1] - a[1]) - (c[0] - a[0]) * (b[1] - a[1])) / 2;
        }
        // 6000 - (16 + 400 + 64 + 144) = 5376; any strip drawn twice would push the sum above
        // this.
        assertEquals(100 * 60 - (4 * 4 + 20 * 20 + 8 * 8 + 12 * 12), area, 1e-3, "the rectangle less its corner squares, no strip drawn twice");
    }
}
