// Stand-in for Minecraft 1.20.1's BakedGlyph: a glyph's place in its font texture and the render type it is drawn
// with; drawing gives a quad (4 vertices) to the buffer.
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class BakedGlyph {
    private static final RenderType TEXT = RenderType.m_173215_("text", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.m_110628_().m_173290_(new net.minecraft.client.renderer.RenderStateShard.TextureStateShard(new ResourceLocation("minecraft", "font/default"), false, false)).m_110691_(false));

    public final float f_95201_, f_95202_, f_95203_, f_95204_, f_95205_, f_95206_, f_95207_, f_95208_;

    public BakedGlyph(float u0, float u1, float v0, float v1, float left, float right, float up, float down) {
        this.f_95201_ = u0;
        this.f_95202_ = u1;
        this.f_95203_ = v0;
        this.f_95204_ = v1;
        this.f_95205_ = left;
        this.f_95206_ = right;
        this.f_95207_ = up;
        this.f_95208_ = down;
    }

    /**
     * Every display mode gets the same text type here, whereas the game keeps separate normal,
     * see-through and polygon-offset types.
     */
    public RenderType m_181387_(Font.DisplayMode mode) {
        return TEXT;
    }

    /**
     * All four vertices sit at the glyph's top-left corner with the same UV, and italic is
     * ignored, unlike the game's quad spanning the glyph's bounds.
     */
    public void m_5626_(boolean italic, float x, float y, Matrix4f matrix, VertexConsumer buffer, float r, float g, float b, float a, int light) {
        for (int i = 0; i < 4; i++) {
            buffer.m_252986_(matrix, x + f_95205_, y + f_95207_, 0.0F).m_85950_(r, g, b, a).m_7421_(f_95201_, f_95203_).m_85969_(light);
            buffer.m_5752_();
        }
    }

    public void m_95220_(Effect effect, Matrix4f matrix, VertexConsumer buffer, int light) {
        for (int i = 0; i < 4; i++) {
            buffer.m_252986_(matrix, effect.x0, effect.y0, effect.depth).m_85950_(effect.r, effect.g, effect.b, effect.a).m_85969_(light);
            buffer.m_5752_();
        }
    }

    public static class Effect {
        protected final float x0, y0, x1, y1, depth, r, g, b, a;

        public Effect(float x0, float y0, float x1, float y1, float depth, float r, float g, float b, float a) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            this.depth = depth;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }
    }
}
