/*
 * Simulates and draws short-lived 2D screen particles in one shared instance.
 * spawnParticlesInTooltip places new particles at random points in a rectangle. update ages them,
 * drops the expired ones and moves the rest by their config's motion type. render draws each
 * survivor as a tinted 16x16 texture scaled to its size. Each Particle keeps a reference to its
 * ParticleConfig, so later setter calls on that config change the radius, fades, pulse and glow of
 * particles already alive, while life, speed, size, color and texture stay as rolled at spawn.
 */
package com.core.dream_sakura.api.tooltip.tooltipparticle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * 屏幕 2D 粒子系统（tooltip / GUI 点击粒子）
 */
public class TooltipParticleSystem {

    /**
     * Single shared instance, so every caller adds to and draws from the same particle list.
     */
    private static final TooltipParticleSystem INSTANCE = new TooltipParticleSystem();

    // 贴图按 16x16 整张绘制，再用 PoseStack 缩放到粒子大小
    private static final int TEXTURE_SIZE = 16;
    // 随机游走每秒最大转向（弧度）
    private static final float MAX_TURN_PER_SEC = 6.0f;
    // 绘制在 GUI 物品和 tooltip 之上
    private static final float RENDER_Z = 400.0f;

    /**
     * Holds particles of every config together; the total cap in spawnParticlesInTooltip counts
     * all of them.
     */
    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();

    public static TooltipParticleSystem getInstance() {
        return INSTANCE;
    }

    public enum MotionType {
        RANDOM_WALK
    }

    /**
     * 在矩形区域内随机生成粒子，总数不超过配置的上限
     */
    public void spawnParticlesInTooltip(int x, int y, int width, int height, ParticleConfig config) {
        // randomInt is inclusive on both ends, so (3, 4) rolls 3 or 4.
        int count = randomInt(config.getMinParticles(), config.getMaxParticles());
        // Limits the burst to the room left under this config's cap, counting particles from any
        // config. Example: cap 40 with 38 alive and a roll of 4 adds only 2. At or over the cap
        // the count is zero or negative, so the loop adds nothing.
        count = Math.min(count, config.getMaxTotalParticles() - getActiveParticleCount());
        for (int i = 0; i < count; i++) {
            particles.add(new Particle(config, x + random.nextFloat() * width, y + random.nextFloat() * height));
        }
    }

    /**
     * 推进粒子（秒）
     */
    public void update(float deltaTime) {
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            p.age += deltaTime;
            // Aging comes before motion, so a particle is removed in the same update where its age
            // reaches its life, and render never sees it again.
            if (p.age >= p.life) {
                it.remove();
                continue;
            }
            // A MotionType constant with no case here leaves its particles where they spawned.
            switch (p.config.getMotionType()) {
                case RANDOM_WALK -> randomWalk(p, deltaTime);
            }
        }
    }

    // 随机游走：方向随机偏转，超出半径则拉回边界并掉头朝向出生点
    private void randomWalk(Particle p, float deltaTime) {
        // Turn rate is scaled by deltaTime so the wobble does not depend on frame rate: at most ±6
        // rad per second, for example ±0.3 rad in a 0.05 s step.
        p.angle += (random.nextFloat() * 2 - 1) * MAX_TURN_PER_SEC * deltaTime;
        // Speed is in screen units per second: 20 per second over a 0.05 s step moves 1 unit.
        p.x += (float) Math.cos(p.angle) * p.speed * deltaTime;
        p.y += (float) Math.sin(p.angle) * p.speed * deltaTime;

        float radius = p.config.getRadius();
        float dx = p.x - p.originX;
        float dy = p.y - p.originY;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // With ParticleConfig's default radius of 0, any movement pushes dist above the radius,
        // and the snap below puts the particle back on its origin every step, so it stays pinned.
        if (dist > radius) {
            // Guards the division; dist can only be 0 here when the radius is negative, and then
            // the position is left as is.
            if (dist > 0) {
                p.x = p.originX + dx / dist * radius;
                p.y = p.originY + dy / dist * radius;
            }
            // atan2(-dy, -dx) points from the particle back toward its origin. Example: a particle
            // 18 units right of its origin (dx 18, dy 0) gets angle π, facing left.
            p.angle = (float) Math.atan2(-dy, -dx);
        }
    }

    public void render(GuiGraphics guiGraphics, float partialTick) {
        // Returning early also skips the blend enable and disable below.
        if (particles.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        for (Particle p : particles) {
            ParticleConfig config = p.config;
            float alpha = getAlpha(p);
            float size = p.size;
            if (config.isPulsing()) {
                // 从原始大小起按正弦脉动到 pulseScale 倍
                float wave = (1 - (float) Math.cos(2 * Math.PI * config.getPulseSpeed() * p.age)) / 2;
                // wave runs 0 → 1 → 0 once every 1/pulseSpeed seconds. With scale 2.5 and speed
                // 0.2, size is 1x at age 0, 2.5x at 2.5 s and back to 1x at 5 s. A scale below 1
                // shrinks the particle instead.
                size *= 1 + (config.getPulseScale() - 1) * wave;
            }

            // Only the low 24 bits are read as RGB; any high byte is ignored, and alpha comes from
            // getAlpha.
            float r = ((p.color >> 16) & 255) / 255.0f;
            float g = ((p.color >> 8) & 255) / 255.0f;
            float b = (p.color & 255) / 255.0f;

            // 发光：更大更淡的一层垫在下面
            if (config.isGlow()) {
                // The glow layer uses 30% of the particle's alpha, for example 0.3 for a fully
                // opaque particle. It is drawn first so the main texture sits on top of it.
                RenderSystem.setShaderColor(r, g, b, Math.min(1.0f, alpha * 0.3f));
                // Glow size grows by half the intensity: intensity 2 draws at twice the particle
                // size.
                drawTexture(guiGraphics, p, size * (1 + config.getGlowIntensity() * 0.5f));
            }

            // Shader color is global state, so it is set again before every draw.
            RenderSystem.setShaderColor(r, g, b, alpha);
            drawTexture(guiGraphics, p, size);
        }

        // Resets the shared shader color so later GUI drawing is not tinted by the last particle.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    private void drawTexture(GuiGraphics guiGraphics, Particle p, float size) {
        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(p.x, p.y, RENDER_Z);
        // The scale size/16 maps the 16-unit texture onto size units; size 8 gives a factor of
        // 0.5.
        pose.m_85841_(size / TEXTURE_SIZE, size / TEXTURE_SIZE, 1.0f);
        // Drawing from -8,-8 before scaling centers the quad on (x, y) at any scale.
        guiGraphics.m_280163_(p.texture, -TEXTURE_SIZE / 2, -TEXTURE_SIZE / 2, 0, 0,
                TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
        pose.m_85849_();
    }

    // 淡入淡出透明度
    private float getAlpha(Particle p) {
        ParticleConfig config = p.config;
        float alpha = 1.0f;
        // Fade-in rises linearly from 0, for example 0.5 at age 0.04 s with a 0.08 s duration. A
        // zero duration skips the fade rather than dividing by zero.
        if (config.isFadeIn() && config.getFadeInDuration() > 0 && p.age < config.getFadeInDuration()) {
            alpha = p.age / config.getFadeInDuration();
        }
        float remaining = p.life - p.age;
        // Fade-out takes the smaller of the two factors, so overlapping fades never brighten the
        // particle; 0.09 s left with a 0.18 s fade gives 0.5.
        if (config.isFadeOut() && config.getFadeOutDuration() > 0 && remaining < config.getFadeOutDuration()) {
            alpha = Math.min(alpha, remaining / config.getFadeOutDuration());
        }
        // Clamped to 0..1 before the value is used as shader alpha.
        return Math.max(0.0f, Math.min(1.0f, alpha));
    }

    public int getActiveParticleCount() {
        return particles.size();
    }

    private int randomInt(int min, int max) {
        // When max is not above min it returns min, so equal or reversed bounds never reach
        // nextInt with a bad range.
        return max > min ? min + random.nextInt(max - min + 1) : min;
    }

    private float randomFloat(float min, float max) {
        // Equal bounds return that value; reversed bounds still give a value between them.
        return min + random.nextFloat() * (max - min);
    }

    /**
     * Non-static so it can use the system's Random. Fields rolled at spawn are final, while x, y,
     * angle and age change on each update.
     */
    private class Particle {
        final ParticleConfig config;
        final ResourceLocation texture;
        final int color;
        final float originX, originY;
        final float life, speed, size;
        float x, y, angle, age;

        Particle(ParticleConfig config, float x, float y) {
            this.config = config;
            ResourceLocation[] textures = config.getTextures();
            // textures must be non-empty, because nextInt(0) throws IllegalArgumentException.
            this.texture = textures[random.nextInt(textures.length)];
            int[] colors = config.getColors();
            // An empty color array falls back to white instead of throwing.
            this.color = colors.length > 0 ? colors[random.nextInt(colors.length)] : 0xFFFFFF;
            this.originX = this.x = x;
            this.originY = this.y = y;
            this.life = randomFloat(config.getMinLife(), config.getMaxLife());
            this.speed = randomFloat(config.getMinSpeed(), config.getMaxSpeed());
            // Without randomSize every particle uses minSize, and maxSize is ignored.
            this.size = config.isRandomSize() ? randomFloat(config.getMinSize(), config.getMaxSize()) : config.getMinSize();
            // The starting heading is uniform over the full circle.
            this.angle = random.nextFloat() * (float) (Math.PI * 2);
        }
    }

    /**
     * 粒子配置（链式设置）
     */
    public static class ParticleConfig {
        /**
         * The defaults give one particle per spawn, a 1 s life, zero speed and zero radius, so a
         * config without setSpeed and setRadius makes still particles pinned to their origin.
         * Fades, pulse and glow default to off.
         */
        private ResourceLocation[] textures = {PTID.BA_COSIT};
        private int minParticles = 1, maxParticles = 1;
        private int maxTotalParticles = 100;
        private float minLife = 1.0f, maxLife = 1.0f;
        private float minSpeed, maxSpeed;
        private float minSize = 4.0f, maxSize = 4.0f;
        private boolean randomSize;
        private int[] colors = {0xFFFFFF};
        private MotionType motionType = MotionType.RANDOM_WALK;
        private float radius;
        private boolean fadeIn;
        private float fadeInDuration;
        private boolean fadeOut;
        private float fadeOutDuration;
        private boolean pulsing;
        private float pulseScale = 1.0f;
        private float pulseSpeed;
        private boolean glow;
        private float glowIntensity;

        public ParticleConfig setTextures(ResourceLocation... textures) {
            // The array is stored as given, not copied, so later edits to the caller's array reach
            // particles spawned with this config; setColors behaves the same way.
            this.textures = textures;
            return this;
        }

        public ParticleConfig setParticleCount(int min, int max) {
            this.minParticles = min;
            this.maxParticles = max;
            return this;
        }

        public ParticleConfig setMaxTotalParticles(int maxTotalParticles) {
            this.maxTotalParticles = maxTotalParticles;
            return this;
        }

        public ParticleConfig setLife(float min, float max) {
            this.minLife = min;
            this.maxLife = max;
            return this;
        }

        public ParticleConfig setSpeed(float min, float max) {
            this.minSpeed = min;
            this.maxSpeed = max;
            return this;
        }

        public ParticleConfig setSize(float min, float max) {
            this.minSize = min;
            this.maxSize = max;
            return this;
        }

        public ParticleConfig setRandomSize(boolean randomSize) {
            this.randomSize = randomSize;
            return this;
        }

        // 颜色为 0xRRGGBB
        public ParticleConfig setColors(int... colors) {
            this.colors = colors;
            return this;
        }

        public ParticleConfig setMotionType(MotionType motionType) {
            this.motionType = motionType;
            return this;
        }

        public ParticleConfig setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public ParticleConfig setFadeIn(boolean enable, float duration) {
            this.fadeIn = enable;
            this.fadeInDuration = duration;
            return this;
        }

        public ParticleConfig setFadeOut(boolean enable, float duration) {
            this.fadeOut = enable;
            this.fadeOutDuration = duration;
            return this;
        }

        public ParticleConfig setPulsing(boolean enable, float scale, float speed) {
            this.pulsing = enable;
            // Pulse scale defaults to 1, which leaves size unchanged even when pulsing is enabled.
            this.pulseScale = scale;
            this.pulseSpeed = speed;
            return this;
        }

        public ParticleConfig setGlow(boolean enable, float intensity) {
            this.glow = enable;
            this.glowIntensity = intensity;
            return this;
        }

        public ResourceLocation[] getTextures() { return textures; }
        public int getMinParticles() { return minParticles; }
        public int getMaxParticles() { return maxParticles; }
        public int getMaxTotalParticles() { return maxTotalParticles; }
        public float getMinLife() { return minLife; }
        public float getMaxLife() { return maxLife; }
        public float getMinSpeed() { return minSpeed; }
        public float getMaxSpeed() { return maxSpeed; }
        public float getMinSize() { return minSize; }
        public float getMaxSize() { return maxSize; }
        public boolean isRandomSize() { return randomSize; }
        public int[] getColors() { return colors; }
        public MotionType getMotionType() { return motionType; }
        public float getRadius() { return radius; }
        public boolean isFadeIn() { return fadeIn; }
        public float getFadeInDuration() { return fadeInDuration; }
        public boolean isFadeOut() { return fadeOut; }
        public float getFadeOutDuration() { return fadeOutDuration; }
        public boolean isPulsing() { return pulsing; }
        public float getPulseScale() { return pulseScale; }
        public float getPulseSpeed() { return pulseSpeed; }
        public boolean isGlow() { return glow; }
        public float getGlowIntensity() { return glowIntensity; }
    }
}
