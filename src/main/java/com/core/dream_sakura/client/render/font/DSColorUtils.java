/*
 * Builds ARGB colours for animated text. Colours are split into four 8-bit channels and blended
 * channel by channel. A palette is walked with a cosine-eased blend between neighbouring entries.
 * Two helpers turn a time value plus a character index or position into a cycling colour.
 */
package com.core.dream_sakura.client.render.font;

import net.minecraft.util.Mth;

public class DSColorUtils {

    public static int lerpPaletteColor(float t, int[] palette) {
        if (palette.length == 0) return 0;
        // With a one-entry palette, segment is infinite, so i becomes 0 and the next check returns
        // palette[0]. With three entries, segment is 0.5: t 0.75 gives i 1, f 0.5 and an eased
        // weight of 0.5, halfway between entries 1 and 2.
        float segment = 1.0f / (palette.length - 1);
        int i = (int) (t / segment);
        if (i >= palette.length - 1) return palette[palette.length - 1];
        float f = (t - (i * segment)) / segment;
        float smoothF = (float) (1 - Math.cos(f * Math.PI)) / 2;
        return lerpColor(palette[i], palette[Math.min(i + 1, palette.length - 1)], smoothF);
    }

    public static int lerpColor(int c1, int c2, float t) {
        int a = (int) Mth.m_14179_(t, (c1 >> 24) & 0xFF, (c2 >> 24) & 0xFF);
        int r = (int) Mth.m_14179_(t, (c1 >> 16) & 0xFF, (c2 >> 16) & 0xFF);
        int g = (int) Mth.m_14179_(t, (c1 >> 8) & 0xFF, (c2 >> 8) & 0xFF);
        int b = (int) Mth.m_14179_(t, c1 & 0xFF, c2 & 0xFF);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int computeBlackWhiteGlow(long time, int index) {
        // Each index is shifted by 0.18 of a cycle. The first half of t rises from c1 to c2 and
        // the second half falls back, so the colour pulses once per 1000 time units.
        float t = (time * 0.001f + index * 0.18f) % 1.0f;
        
        int c1 = 0xFF4B0082; // 深紫色
        int c2 = 0xFF9B59FF; // 高亮紫光
        int c3 = 0xFF4B0082; // 深紫色

        int purpleColor = t < 0.5f ? lerpColor(c1, c2, t * 2.0f)
                          : lerpColor(c2, c3, (t - 0.5f) * 2.0f);
        
        // 强制使用半透明（0x55）
        return 0x55000000 | (purpleColor & 0x00FFFFFF);
    }

    public static int computeGlobalGradientColor(long time, float globalX, float charWidth, int[] palette, float timeFactor, float spaceFactor, int alpha) {
        float globalIndex = (globalX / charWidth);
        // The second modulo keeps negative sums in [0, 1): -0.3 % 1 is -0.3, plus 1 gives 0.7.
        float gradT = ((time * timeFactor + globalIndex * spaceFactor) % 1.0f + 1.0f) % 1.0f;
        int rgb = lerpPaletteColor(gradT, palette);
        // alpha is expected in 0 to 255; higher bits shift out of the int.
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }
}
