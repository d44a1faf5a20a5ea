// Stand-in for Minecraft 1.20.1's Font: text widths (6 pixels a glyph, 4 a space) from its font sets; drawing gives
// each glyph's quad to the buffer source. drawInBatch carries the name the mixin uses; the SRG names the mod calls
// lead to it.
package net.minecraft.client.gui;

import java.util.function.Function;

import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    protected static final Vector3f f_92712_ = new Vector3f(0.0F, 0.0F, 0.03F);

    public final int f_92710_ = 9;
    public final Function<ResourceLocation, FontSet> f_92713_;
    protected final boolean f_242994_;
    public int drawnInBatch;

    public Font(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) {
        this.f_92713_ = fonts;
        this.f_242994_ = filterFishyGlyphs;
    }

    public Font() {
        this(FontSet::new, false);
    }

    public FontSet m_92863_(ResourceLocation font) {
        return f_92713_.apply(font);
    }

    /**
     * This always gives false, whereas the game reports whether the current language reads right
     * to left.
     */
    public boolean m_92718_() {
        return false;
    }

    public int m_92895_(String text) {
        return text == null ? 0 : m_92724_(FormattedCharSequence.m_13714_(text.replaceAll("\u00a7.", ""), Style.f_131099_));
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        float[] width = {0};
        text.m_13731_((position, style, codePoint) -> {
            width[0] += m_92863_(style.m_131192_()).m_243128_(codePoint, f_242994_).m_83827_(style.m_131154_());
            return true;
        });
        return (int) Math.ceil(width[0]);
    }

    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                         MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text, x, y, color, dropShadow, matrix, buffer, mode, backgroundColor, packedLight);
    }

    public int m_272078_(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffer,
                         DisplayMode mode, int backgroundColor, int packedLight, boolean bidirectional) {
        // The bidirectional flag is ignored, and section-sign formatting codes are neither parsed
        // nor stripped, whereas the game reorders bidirectional text and applies those codes as
        // styles.
        return m_272191_(FormattedCharSequence.m_13714_(text, Style.f_131099_), x, y, color, dropShadow, matrix, buffer, mode, backgroundColor, packedLight);
    }

    public int m_272077_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffer,
                         DisplayMode mode, int backgroundColor, int packedLight) {
        return m_272191_(text.m_7532_(), x, y, color, dropShadow, matrix, buffer, mode, backgroundColor, packedLight);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        drawnInBatch++;
        return m_272085_(text, x, y, color, dropShadow, matrix, buffer, mode, backgroundColor, packedLight);
    }

    protected int m_272085_(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                            MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        float[] cursor = {x};
        // Only the alpha byte is read, and exactly 0 becomes opaque; every glyph gets white RGB,
        // and no shadow, background or underline is drawn, unlike the game.
        float a = (color >>> 24 & 255) / 255.0F;
        text.m_13731_((position, style, codePoint) -> {
            FontSet fontSet = m_92863_(style.m_131192_());
            BakedGlyph glyph = fontSet.m_95078_(codePoint);
            if (buffer != null) {
                glyph.m_5626_(style.m_131161_(), cursor[0], y, matrix, buffer.m_6299_(glyph.m_181387_(mode)), 1.0F, 1.0F, 1.0F, a == 0 ? 1.0F : a, packedLight);
            }
            cursor[0] += fontSet.m_243128_(codePoint, f_242994_).m_83827_(style.m_131154_());
            return true;
        });
        return (int) cursor[0] + (dropShadow ? 1 : 0);
    }
}
