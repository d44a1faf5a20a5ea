/*
 * Draws batches of small square particles around text. renderParticles seeds a RandomSource and
 * asks a ParticleConfig callback to fill one ParticleVertexOutput per particle, writing each one
 * as a four-vertex quad. Three preset effects supply callbacks for drifting sparks, twinkling
 * points and textured drifting sprites. A static counter shared by all calls caps the total at 520
 * until resetFrameCounter clears it; without that call, batches stop drawing once the cap is
 * reached.
 */
package com.core.dream_sakura.client.render.font;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

public class DSParticleRenderer {
    
    /**
     * Called once per index in ascending order with one shared RandomSource. The number and order
     * of random draws inside a callback therefore decide where every later particle lands.
     */
    @FunctionalInterface
    public interface ParticleConfig {
        void configure(int index, RandomSource random, ParticleVertexOutput out);
    }
    
    /**
     * Written by the callback. u0, v0, u1 and v1 default to the full 0 to 1 texture range when
     * left unset.
     */
    public static class ParticleVertexOutput {
        public float x, y, size;
        public float r, g, b, alpha;
        public float u0 = 0.0f, v0 = 0.0f;
        public float u1 = 1.0f, v1 = 1.0f;
    }
    
    private static final int MAX_PARTICLES_PER_FRAME = 520;
    private static int currentFrameParticles = 0;
    
    public static void resetFrameCounter() {
        currentFrameParticles = 0;
    }

    /**
     * All or nothing: with 510 already counted, a batch of 20 makes 530, so it is skipped whole
     * and the counter stays at 510.
     */
    private static boolean canRenderParticles(int count) {
        return currentFrameParticles + count <= MAX_PARTICLES_PER_FRAME;
    }
    
    public static void renderParticles(int count, long seed,
                                      float originX, float originY, 
                                      float depth,
                                      ParticleConfig config,
                                      Matrix4f matrix,
                                      MultiBufferSource buffers,
                                      RenderType renderType,
                                      int light,
                                      int overlay) {
        if (!canRenderParticles(count)) {
            return;
        }
        currentFrameParticles += count;
        
        VertexConsumer vc = buffers.m_6299_(renderType);
        // A new generator from the same seed yields the same draws every frame, so only the
        // time-based terms move the particles.
        RandomSource random = RandomSource.m_216335_(seed);
        
        for (int i = 0; i < count; i++) {
            // A fresh output per particle resets the texture defaults, so one particle's values
            // never carry into the next.
            ParticleVertexOutput out = new ParticleVertexOutput();
            config.configure(i, random, out);
            
            // Every vertex gets this constant, whatever light is passed in.
            int fullLight = 0xF000F0;
            
            // Corners run (x, y+size), (x+size, y+size), (x+size, y), (x, y), each with the
            // matching u and v, so u1, v1 sits at the corner opposite u0, v0.
            vc.m_252986_(matrix, out.x, out.y + out.size, depth)
                .m_85950_(out.r, out.g, out.b, out.alpha)
                .m_7421_(out.u0, out.v1)
                .m_86008_(overlay)
                .m_85969_(fullLight)
                .m_5601_(0, 0, 1)
                .m_5752_();
                
            vc.m_252986_(matrix, out.x + out.size, out.y + out.size, depth)
                .m_85950_(out.r, out.g, out.b, out.alpha)
                .m_7421_(out.u1, out.v1)
                .m_86008_(overlay)
                .m_85969_(fullLight)
                .m_5601_(0, 0, 1)
                .m_5752_();
                
            vc.m_252986_(matrix, out.x + out.size, out.y, depth)
                .m_85950_(out.r, out.g, out.b, out.alpha)
                .m_7421_(out.u1, out.v0)
                .m_86008_(overlay)
                .m_85969_(fullLight)
                .m_5601_(0, 0, 1)
                .m_5752_();
                
            vc.m_252986_(matrix, out.x, out.y, depth)
                .m_85950_(out.r, out.g, out.b, out.alpha)
                .m_7421_(out.u0, out.v0)
                .m_86008_(overlay)
                .m_85969_(fullLight)
                .m_5601_(0, 0, 1)
                .m_5752_();
        }
    }
    
    public static void renderScatteredParticles(int seed,
                                               float originX, float originY,
                                               float textWidth, float textHeight,
                                               Matrix4f matrix,
                                               MultiBufferSource buffers,
                                               Font.DisplayMode mode,
                                               int light, long time) {
        int count = 20; 
        
        // The int seed widens to long. Each particle draws phase, start x, start y, angle, speed,
        // red, green and blue, in that order.
        renderParticles(count, seed, originX, originY, 0.0f, (i, random, out) -> {
            float phase = random.m_188501_() * 2.0f;
            // Repeats every 1500 time units (1.8 / 0.0012). The phase in [0, 2) staggers
            // particles, and for non-negative time life stays in [0, 1).
            float life = ((time * 0.0012f + phase) % 1.8f) / 1.8f;
            
            if (life > 1.0f) life = 1.0f; 
            
            float startX = originX + random.m_188501_() * textWidth;
            float startY = originY + random.m_188501_() * textHeight;
            
            float angle = random.m_188501_() * 2.0f * (float)Math.PI;
            float speed = 2.0f + random.m_188501_() * 3.0f;
            float driftX = Mth.m_14089_(angle) * speed * life;
            float driftY = Mth.m_14031_(angle) * speed * life + 2.0f * life; 
            
            out.x = startX + driftX;
            out.y = startY + driftY;
            out.size = Mth.m_14179_(life, 1.6f, 0.4f);
            
            // Fades in over the first fifth of life and out over the rest. Life 0.1 and life 0.6
            // both give 0.5, which becomes 0.275 after the 0.55 scale below.
            float alpha = life < 0.2f ? life / 0.2f 
                                      : 1.0f - (life - 0.2f) / 0.8f;
            out.alpha = alpha * 0.55f;
            
            out.r = 0.65f + random.m_188501_() * 0.35f;
            out.g = 0.35f + random.m_188501_() * 0.3f;
            out.b = 0.9f + random.m_188501_() * 0.1f;
        }, matrix, buffers, DSFontRenderTypes.getParticleLayer(mode), light, 0);
    }
    
    public static void renderNebulaSparkles(float originX, float originY,
                                           float textWidth, float textHeight,
                                           long time, Matrix4f matrix,
                                           MultiBufferSource buffers,
                                           Font.DisplayMode mode, int light) {
        int count = 30;
        // The seed comes from the origin, so sparkles stay put for a given text position: origin
        // (10, 20) gives 10000 + 2000 = 12000.
        renderParticles(count, (int)(originX * 1000 + originY * 100), 
                       originX, originY, 0.03f, (i, random, out) -> {
            float starX = random.m_188501_() * textWidth;
            float starY = random.m_188501_() * textHeight;
            
            // A random offset of up to 200 per sparkle keeps them out of step. (v + 1) / 2 maps a
            // value in [-1, 1] onto [0, 1], so alpha ranges from 0.3 to 0.7.
            float sparkle = (Mth.m_14031_(time * 0.012f + random.m_188501_() * 200.0f) + 1.0f) / 2.0f;
            
            out.alpha = 0.3f + sparkle * 0.4f;
            out.size = (0.5f + random.m_188501_() * 1.2f) * (0.7f + sparkle * 0.3f);
            out.x = originX + starX;
            out.y = originY + starY;
            
            out.r = 0.82f + random.m_188501_() * 0.18f;
            out.g = 0.55f + random.m_188501_() * 0.25f;
            out.b = 1.0f;
        }, matrix, buffers, DSFontRenderTypes.getParticleLayer(mode), light, 0);
    }

    public static void renderCatPawParticles(int seed,
                                             float originX, float originY,
                                             float textWidth, float textHeight,
                                             Matrix4f matrix,
                                             MultiBufferSource buffers,
                                             Font.DisplayMode mode,
                                             int light, int overlay, long time, ResourceLocation texture) {
        
        int count = 15; 
        
        // Unlike the other presets, this one passes the caller's overlay and draws into the
        // textured layer for the given texture.
        renderParticles(count, seed, originX, originY, 0.02f, (i, random, out) -> {
            float phase = random.m_188501_();
            // Cycles every 2000 time units; a phase in [0, 1) offsets each sprite by up to half a
            // cycle.
            float life = ((time * 0.001f + phase) % 2.0f) / 2.0f; 
            
            float startX = originX + random.m_188501_() * textWidth;
            float startY = originY + random.m_188501_() * textHeight;
            
            float angle = random.m_188501_() * 2.0f * (float)Math.PI;
            float speed = 1.5f + random.m_188501_() * 2.0f;
            float driftX = Mth.m_14089_(angle) * speed * life;
            float driftY = Mth.m_14031_(angle) * speed * life + 2.5f * life; 
            
            out.x = startX + driftX;
            out.y = startY + driftY;
            
            out.size = Mth.m_14179_(life, 4.0f, 1.5f);
            
            float alpha = life < 0.2f ? life / 0.2f : 1.0f - (life - 0.2f) / 0.8f;
            out.alpha = alpha * 0.5f;
            
            // Vertex colour stays white, so only alpha, at most 0.5, changes over life.
            out.r = 1.0f;
            out.g = 1.0f;
            out.b = 1.0f;

        }, matrix, buffers, DSFontRenderTypes.getTexturedLayer(texture, mode), light, overlay);
    }
}
