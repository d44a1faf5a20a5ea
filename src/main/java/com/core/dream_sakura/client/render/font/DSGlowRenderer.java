/*
 * Draws a glow pass behind text and then the text itself, both through
 * DSFontRenderer.drawInternal, whose final flag is true for the glow pass and false for the main
 * pass. The font passed in must be a DSFontRenderer, or the casts throw ClassCastException. In
 * NORMAL mode both passes go to the given buffers. In any other mode they are drawn only when
 * buffers is a MultiBufferSource.BufferSource, and nothing is drawn otherwise.
 */
package com.core.dream_sakura.client.render.font;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class DSGlowRenderer {
    
    public static void renderGlowLayer(Font font, FormattedCharSequence seq, 
                                      float x, float y,
                                      int glowColor, 
                                      Matrix4f matrix,
                                      MultiBufferSource buffers,
                                      Font.DisplayMode mode,
                                      int backgroundColor,
                                      int packedLight,
                                      int index) {
        
        if (mode == Font.DisplayMode.NORMAL) {
            // The matrix is copied so the caller's transform is left unchanged. The glow is
            // shifted half a unit on x and y and pushed 250 units along z.
            Matrix4f glowMat = new Matrix4f(matrix);
            glowMat.translate(0.5f, 0.5f, -250.0f); 
            
            ((DSFontRenderer)font).drawInternal(
                seq, x, y, glowColor, false, glowMat, buffers, mode, backgroundColor, packedLight, index, true
            );
            
        } else if (buffers instanceof MultiBufferSource.BufferSource) {
            MultiBufferSource.BufferSource source = (MultiBufferSource.BufferSource) buffers;
            source.m_109911_();

            Matrix4f glowMat = new Matrix4f(matrix);
            // A smaller shift than in NORMAL mode: 0.4 on x and y and only -0.01 on z.
            glowMat.translate(0.4f, 0.4f, -0.01f);
            
            FontSet fontSet = font.m_92863_(Style.f_131100_);
            // The glow render type comes only from the glyph of the first code point, looked up in
            // the font set for Style.f_131100_, and is then wrapped through the glow-layer cache.
            BakedGlyph baked = fontSet.m_95078_(DSFontRenderer.firstCodePoint(seq));
            RenderType glowRt = DSFontRenderTypes.getCachedGlowLayer(
                baked.m_181387_(mode), mode
            );
            
            ((DSFontRenderer)font).drawInternal(
                seq, x, y, glowColor, false, glowMat, source, mode, backgroundColor, packedLight, index, true
            );

            // Called with the cached glow layer after drawInternal has written the glow pass into
            // the source.
            source.m_109912_(glowRt);
        }
    }
    
    public static void renderCharWithGlow(Font font, FormattedCharSequence seq,
                                         float x, float y,
                                         int glowColor, int mainColor,
                                         Matrix4f matrix,
                                         MultiBufferSource buffers,
                                         Font.DisplayMode mode,
                                         int backgroundColor,
                                         int packedLight,
                                         int index) {
        // The glow goes first; the main pass that follows uses the untranslated matrix and
        // mainColor.
        renderGlowLayer(font, seq, x, y, glowColor, matrix, buffers, mode, backgroundColor, packedLight, index);
        
        if (mode == Font.DisplayMode.NORMAL) {
            ((DSFontRenderer)font).drawInternal(
                seq, x, y, mainColor, false, matrix, buffers, mode, backgroundColor, packedLight, index, false
            );
        } else if (buffers instanceof MultiBufferSource.BufferSource) {
            MultiBufferSource.BufferSource source = (MultiBufferSource.BufferSource) buffers;
            source.m_109911_();
            ((DSFontRenderer)font).drawInternal(
                seq, x, y, mainColor, false, matrix, source, mode, backgroundColor, packedLight, index, false
            );
        }
    }
}
