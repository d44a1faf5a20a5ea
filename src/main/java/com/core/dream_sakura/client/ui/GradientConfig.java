/*
 * Turns a list of colors into an animated gradient that getColorAt samples by position and time.
 * Interpolation is per ARGB channel, and colors with no alpha byte count as opaque.
 */
package com.core.dream_sakura.client.ui;

import java.util.List;

/**
 * 渐变配置：颜色列表 + 滚动速度 + 渐变类型
 * 颜色随时间沿渐变方向滚动（速度 1 = 每 10 秒滚动一个周期）
 */
public class GradientConfig {

    public enum GradientType {
        HORIZONTAL,
        VERTICAL,
        RADIAL,
        ANIMATED,
        BORDER_CIRCULAR
    }

    private final List<Integer> colors;
    private final float speed;
    private final GradientType type;
    // 首尾循环：最后一个颜色再过渡回第一个（圆形边框无接缝）；否则来回往返
    private final boolean loop;

    public GradientConfig(List<Integer> colors, float speed, GradientType type, boolean loop) {
        this.colors = colors;
        this.speed = speed;
        this.type = type;
        this.loop = loop;
    }

    public GradientType getType() {
        return type;
    }

    /**
     * 获取渐变上 progress (0~1) 处在 timeMs 时刻的 ARGB 颜色
     */
    public int getColorAt(float progress, long timeMs) {
        int n = colors.size();
        // colors must be non-empty; with an empty list both branches below index into the list and
        // throw.
        if (n == 1) return opaque(colors.get(0));

        // 随时间滚动的偏移（double 避免时间戳精度丢失）
        double p = progress - timeMs / 1000.0 * speed * 0.1;

        if (loop) {
            // Wraps p into [0, 1): -0.25 becomes 0.75.
            p -= Math.floor(p);
            double pos = p * n;
            int i = (int) pos;
            // With n = 3, p 0.5 gives pos 1.5, halfway between colors 1 and 2. p 0.9 gives pos
            // 2.7, which blends the last color into the first.
            return lerpColor(colors.get(i % n), colors.get((i + 1) % n), (float) (pos - i));
        }

        // 来回往返，周期为 2
        p -= Math.floor(p / 2) * 2;
        // Folds p into a triangle wave: 1.3 becomes 0.7.
        if (p > 1) p = 2 - p;
        double pos = p * (n - 1);
        // The clamp covers p exactly 1: with n = 3, pos 2 gives i 1 and t 1, the last color,
        // instead of indexing past the end.
        int i = Math.min((int) pos, n - 2);
        return lerpColor(colors.get(i), colors.get(i + 1), (float) (pos - i));
    }

    // 没写 alpha 的颜色（0xRRGGBB）视为不透明
    private static int opaque(int color) {
        // A zero alpha byte counts as opaque, so 0x00FF0000 becomes 0xFFFF0000 and a fully
        // transparent color cannot be expressed.
        return (color >>> 24) == 0 ? color | 0xFF000000 : color;
    }

    private static int lerpColor(int c1, int c2, float t) {
        c1 = opaque(c1);
        c2 = opaque(c2);
        int a = lerp((c1 >>> 24) & 255, (c2 >>> 24) & 255, t);
        int r = lerp((c1 >> 16) & 255, (c2 >> 16) & 255, t);
        int g = lerp((c1 >> 8) & 255, (c2 >> 8) & 255, t);
        int b = lerp(c1 & 255, c2 & 255, t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int lerp(int a, int b, float t) {
        // Rounds to the nearest channel value.
        return Math.round(a + (b - a) * t);
    }
}
