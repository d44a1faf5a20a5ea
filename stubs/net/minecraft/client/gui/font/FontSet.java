// Stand-in for Minecraft 1.20.1's FontSet: the glyphs of one font, 6 pixels wide (a space 4 and empty); the GPU glyph
// textures are not here.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphInfo;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.resources.ResourceLocation;

public class FontSet implements AutoCloseable {
    private static final BakedGlyph GLYPH = new BakedGlyph(0.0F, 0.0625F, 0.0F, 0.0625F, 0.0F, 5.0F, 0.0F, 8.0F);
    private static final BakedGlyph EMPTY = new EmptyGlyph();

    private final ResourceLocation name;

    public FontSet(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    public GlyphInfo m_243128_(int codePoint, boolean filterFishyGlyphs) {
        return () -> codePoint == ' ' ? 4.0F : 6.0F;
    }

    public BakedGlyph m_95078_(int codePoint) {
        return codePoint == ' ' ? EMPTY : GLYPH;
    }

    public BakedGlyph m_95067_(GlyphInfo info) {
        return GLYPH;
    }

    public BakedGlyph m_95064_() {
        return GLYPH;
    }

    @Override
    public void close() {
    }
}
