/*
 * Supplies the RenderType objects used to draw glow, outline, textured and particle layers for
 * text. Glow and outline layers are built once per key and kept in static HashMaps, so later calls
 * with an equal key return the same object. Textured and particle layers are built anew on every
 * call. Every layer is assembled with RenderType.m_173215_ from a name carrying the display mode,
 * a vertex format, quad mode and a CompositeState made of RenderStateShard shards.
 */
package com.core.dream_sakura.client.render.font;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class DSFontRenderTypes extends RenderStateShard {
    
    /**
     * Keyed by both base type and mode, so two glyph render types in the same mode get separate
     * glow layers.
     */
    private static final Map<GlowKey, RenderType> GLOW_CACHE = new HashMap<>();
    
    /**
     * Holds at most one outline layer per Font.DisplayMode constant.
     */
    private static final Map<Font.DisplayMode, RenderType> OUTLINE_CACHE = new HashMap<>();
    
    public DSFontRenderTypes(String name, Runnable setup, Runnable clear) {
        super(name, setup, clear);
    }
    
    public static RenderType getCachedGlowLayer(RenderType baseType, Font.DisplayMode mode) {
        GlowKey key = new GlowKey(baseType, mode);
        // computeIfAbsent builds the layer only on the first request for a key; later requests
        // with an equal GlowKey get that same instance back.
        return GLOW_CACHE.computeIfAbsent(key, k -> createGlowLayer(baseType, mode));
    }
    
    public static RenderType getOutlineLayer(Font.DisplayMode mode) {
        return OUTLINE_CACHE.computeIfAbsent(mode, k -> createOutlineLayer(mode));
    }
    
    public static RenderType getTexturedLayer(ResourceLocation texture, Font.DisplayMode mode) {
        // The name depends only on the mode, not on the texture, and nothing is cached. The shards
        // match the outline layer except for the shader shard and the bound texture.
        return RenderType.m_173215_("ds_textured_" + mode.name().toLowerCase(),
            DefaultVertexFormat.f_85820_,
            VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.m_110628_()
                .m_173292_(RenderStateShard.f_173103_)
                .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                .m_110685_(RenderStateShard.f_110139_)
                .m_110661_(RenderStateShard.f_110110_)
                .m_110671_(RenderStateShard.f_110152_)
                .m_110677_(RenderStateShard.f_110154_)
                .m_110669_(RenderStateShard.f_110119_)
                .m_110663_(RenderStateShard.f_110111_)
                .m_110687_(RenderStateShard.f_110115_)
                .m_110691_(false)
        );
    }
    
    public static RenderType getParticleLayer(Font.DisplayMode mode) {
        // Uses vertex format f_85816_ and shader f_173099_ where the other layers use f_85820_ and
        // f_173103_. Unlike them, it sets no m_110677_ shard.
        return RenderType.m_173215_("ds_particle_" + mode.name().toLowerCase(),
            DefaultVertexFormat.f_85816_,
            VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.m_110628_()
                .m_173292_(RenderStateShard.f_173099_)
                .m_173290_(RenderStateShard.f_110147_)
                .m_110685_(RenderStateShard.f_110139_)
                .m_110661_(RenderStateShard.f_110110_)
                .m_110671_(RenderStateShard.f_110152_)
                .m_110669_(RenderStateShard.f_110119_)
                .m_110663_(RenderStateShard.f_110111_)
                .m_110687_(RenderStateShard.f_110115_)
                .m_110691_(false)
        );
    }


    
    private static RenderType createGlowLayer(RenderType baseType, Font.DisplayMode mode) {
        // Only a CompositeRenderType exposes its CompositeState, so only then can shards be copied
        // from the base type. Any other RenderType takes the fallback below.
        if (baseType instanceof RenderType.CompositeRenderType) {
            RenderType.CompositeRenderType composite = (RenderType.CompositeRenderType) baseType;
            RenderType.CompositeState baseState = composite.f_110511_;
            
            // The first two shards come from the base state, keeping the glyph's own shader and
            // texture. The rest are the same shards the outline layer sets.
            RenderType.CompositeState.CompositeStateBuilder builder = RenderType.CompositeState.m_110628_()
                .m_173292_(baseState.f_173274_)
                .m_173290_(baseState.f_110576_)
                .m_110685_(RenderStateShard.f_110139_)
                .m_110661_(RenderStateShard.f_110110_)
                .m_110671_(RenderStateShard.f_110152_)
                .m_110677_(RenderStateShard.f_110154_);
            
            builder.m_110669_(RenderStateShard.f_110119_);
            builder.m_110663_(RenderStateShard.f_110111_);
            builder.m_110687_(RenderStateShard.f_110115_);
            
            // The three slots the fallback fills with f_85820_, QUADS and 256 are taken from the
            // base type here.
            return RenderType.m_173215_(
                 "ds_glow_" + mode.name().toLowerCase(),
                 composite.m_110508_(),
                 composite.m_173186_(),
                 composite.m_110507_(),
                 false, true,
                 builder.m_110691_(false)
            );
        }
        
        // Same shards as the outline layer, under its own name prefix.
        return RenderType.m_173215_("ds_glow_fallback_" + mode.name().toLowerCase(),
            DefaultVertexFormat.f_85820_,
            VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.m_110628_()
                .m_173292_(RenderStateShard.f_173103_)
                .m_173290_(RenderStateShard.f_110147_)
                .m_110685_(RenderStateShard.f_110139_)
                .m_110661_(RenderStateShard.f_110110_)
                .m_110671_(RenderStateShard.f_110152_)
                .m_110677_(RenderStateShard.f_110154_)
                .m_110669_(RenderStateShard.f_110119_)
                .m_110663_(RenderStateShard.f_110111_)
                .m_110687_(RenderStateShard.f_110115_)
                .m_110691_(false)
        );
    }
    
    private static RenderType createOutlineLayer(Font.DisplayMode mode) {
        return RenderType.m_173215_("ds_outline_" + mode.name().toLowerCase(),
            DefaultVertexFormat.f_85820_,
            VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.m_110628_()
                .m_173292_(RenderStateShard.f_173103_)
                .m_173290_(RenderStateShard.f_110147_)
                .m_110685_(RenderStateShard.f_110139_)
                .m_110661_(RenderStateShard.f_110110_)
                .m_110671_(RenderStateShard.f_110152_)
                .m_110677_(RenderStateShard.f_110154_)
                .m_110669_(RenderStateShard.f_110119_)
                .m_110663_(RenderStateShard.f_110111_)
                .m_110687_(RenderStateShard.f_110115_)
                .m_110691_(false)
        );
    }
    
    /**
     * equals compares mode by identity and baseType with Objects.equals, so key equality follows
     * RenderType.equals.
     */
    private record GlowKey(RenderType baseType, Font.DisplayMode mode) {
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GlowKey glowKey = (GlowKey) o;
            return mode == glowKey.mode && Objects.equals(baseType, glowKey.baseType);
        }
        
        @Override
        public int hashCode() {
            return Objects.hash(baseType, mode);
        }
    }
}
