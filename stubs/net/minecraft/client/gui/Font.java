// Stand-in for Minecraft 1.20.1's Font: text widths (6 pixels a character, as the default font's common glyphs),
// line height 9; drawing goes nowhere but is counted. drawInBatch carries the name the mixin uses; the SRG name the
// mod calls leads to it.
package net.minecraft.client.gui;

import java.util.function.Function;

import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public final int f_92710_ = 9;
    public final Function<ResourceLocation, FontSet> f_92713_;
    public int drawnInBatch;

    public Font(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) {
        this.f_92713_ = fonts;
    }

    public Font() {
        this(FontSet::new, false);
    }

    public FontSet m_92863_(ResourceLocation font) {
        return f_92713_.apply(font);
    }

    public int m_92895_(String text) {
        if (text == null) return 0;
        String plain = text.replaceAll("\u00a7.", "");
        return plain.codePointCount(0, plain.length()) * 6;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        int[] width = {0};
        text.m_13731_((position, style, codePoint) -> {
            width[0] += 6;
            return true;
        });
        return width[0];
    }

    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                         MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text, x, y, color, dropShadow, matrix, buffer, mode, backgroundColor, packedLight);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        drawnInBatch++;
        return (int) x + m_92724_(text) + (dropShadow ? 1 : 0);
    }
}
