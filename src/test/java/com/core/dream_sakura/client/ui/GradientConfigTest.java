package com.core.dream_sakura.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class GradientConfigTest {
    @Test
    void coloursRunAlongTheGradientWrapOnACircleAndMoveWithTime() {
        GradientConfig sweep = new GradientConfig(List.of(0xFF0000, 0x0000FF), 1.0F, GradientConfig.GradientType.HORIZONTAL, false);
        assertEquals(0xFFFF0000, sweep.getColorAt(0.0F, 0));
        assertEquals(0xFF800080, sweep.getColorAt(0.5F, 0));
        assertEquals(0xFF0000FF, sweep.getColorAt(1.0F, 0));
        assertEquals(sweep.getColorAt(0.0F, 0), sweep.getColorAt(0.5F, 5000), "half a cycle later the colours have moved back");

        GradientConfig ring = new GradientConfig(List.of(0xFFFF0000, 0x8000FF00), 1.0F, GradientConfig.GradientType.BORDER_CIRCULAR, true);
        assertEquals(0xFFFF0000, ring.getColorAt(0.0F, 0));
        assertEquals(0x8000FF00, ring.getColorAt(0.5F, 0));
        assertEquals(ring.getColorAt(0.0F, 0), ring.getColorAt(1.0F, 0), "no seam where the circle closes");
    }
}
