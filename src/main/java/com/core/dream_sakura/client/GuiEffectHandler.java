/*
 * Spawns click particles inside GUI screens, advances and draws the shared TooltipParticleSystem
 * every frame, and drives CursorTrailRenderer. On a mouse press it fires the cursor click effect,
 * then picks one particle config: the single-sprite config if the user cache lists a fixed name,
 * else a registry config (a force-enabled one first, otherwise the first that triggers unless
 * global force is on), else the default burst. The screen-render and hotbar-overlay handlers share
 * lastFrameTime, so each measures its delta from whichever handler ran last. The hotbar path runs
 * only when mc.f_91080_ is null, and it also clears the trail and renders post-processing shaders.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.particle.CustomClickParticleAPI;
import com.core.dream_sakura.api.particle.CustomClickParticleRegistry;
import com.core.dream_sakura.api.tooltip.tooltipparticle.PTID;
import com.core.dream_sakura.api.tooltip.tooltipparticle.TooltipParticleSystem;
import com.core.dream_sakura.client.render.shader.screen.post.PostProcessingShaders;
import com.core.dream_sakura.config.DreamSakuraConfig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GuiEffectHandler {
    /**
     * Default burst used when no custom config applies: 3 to 4 particles per click, capped at 40
     * total, random-walking within radius 18 in one of five tints, with short fade-in and fade-out
     * plus pulsing and glow.
     */
    private static final TooltipParticleSystem.ParticleConfig BA_GUI_CLICK_PARTICLE_CONFIG = new TooltipParticleSystem.ParticleConfig()
            .setTextures(
                    PTID.BA_COSIT
            )
            .setParticleCount(3, 4)
            .setMaxTotalParticles(40)
            .setLife(0.35f, 1.0f)
            .setSpeed(18.0f, 28.0f)
            .setSize(3.5f, 6.5f)
            .setRandomSize(true)
            .setColors(
                    0x87CEEB,
                    0xDFFFFF,
                    0xF8F8FF,
                    0xF2D3DB,
                    0xFFA7F7
            )
            .setMotionType(TooltipParticleSystem.MotionType.RANDOM_WALK)
            .setRadius(18.0f)
            .setFadeIn(true, 0.08f)
            .setFadeOut(true, 0.18f)
            .setPulsing(true, 2.5f, 0.2f)
            .setGlow(true, 2.0f);
    
    /**
     * Exactly one motionless 24 by 24 sprite lasting 0.5, with zero radius and every effect
     * disabled, so it appears as a plain static image centred on the click.
     */
    private static final TooltipParticleSystem.ParticleConfig MEGA32K_CLICK_PARTICLE_CONFIG = new TooltipParticleSystem.ParticleConfig()
            .setTextures(
                    PTID.MEGA32K
            )
            .setParticleCount(1, 1)
            .setMaxTotalParticles(1)
            .setLife(0.5f, 0.5f)
            .setSpeed(0.0f, 0.0f)
            .setSize(24.0f, 24.0f)
            .setRandomSize(false)
            .setColors(0xFFFFFF) // 白色作为基底色
            .setMotionType(TooltipParticleSystem.MotionType.RANDOM_WALK)
            .setRadius(0.0f)
            .setFadeIn(false, 0.0f)  // 禁用淡入效果
            .setFadeOut(false, 0.0f) // 禁用淡出效果
            .setPulsing(false, 0.0f, 0.0f) // 禁用脉动效果
            .setGlow(false, 0.0f); // 禁用发光效果
    
    /**
     * Set at class load, so the first delta after a long idle can be large, which is why both
     * frame handlers clamp it.
     */
    private static long lastFrameTime = System.nanoTime();
    
    /**
     * 检查用户缓存文件（usercache.json）中是否存在特定玩家
     */
    private static boolean hasMega32KInUserCache(net.minecraft.client.Minecraft mc) {
        // Any failure, such as an unreadable file, malformed JSON, a non-array root or a
        // non-object entry, is swallowed and reported as false; the file is re-read on every
        // click.
        try {
            java.nio.file.Path userCacheFile = mc.f_91069_.toPath().resolve("usercache.json");
            if (java.nio.file.Files.exists(userCacheFile)) {
                try (java.io.FileReader reader = new java.io.FileReader(userCacheFile.toFile())) {
                    com.google.gson.JsonArray array = com.google.gson.JsonParser.parseReader(reader).getAsJsonArray();
                    for (int i = 0; i < array.size(); i++) {
                        com.google.gson.JsonObject entry = array.get(i).getAsJsonObject();
                        // Entries without a name field are given a value that can never equal the
                        // fixed name.
                        String name = entry.has("name") ? entry.get("name").getAsString() : "";
                        // Comparison ignores case; an early return still closes the reader through
                        // try-with-resources.
                        if ("SampleUser".equalsIgnoreCase(name)) return true;
                    }
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onGuiMouseClick(net.minecraftforge.client.event.ScreenEvent.MouseButtonPressed.Pre event) {
        com.mojang.blaze3d.platform.Window window = net.minecraft.client.Minecraft.m_91087_().m_91268_();
        // Runs before the config and null-screen checks, so the cursor click effect fires even
        // when click particles are disabled.
        CursorTrailRenderer.triggerClickEffect((float) event.getMouseX(), (float) event.getMouseY(), window.m_85445_(), window.m_85446_());
        if (!DreamSakuraConfig.getEnableBaHaloGuiClickParticlesSafely()) return;
        if (event.getScreen() == null) return;
        
        // Mouse coordinates are truncated to whole pixels, because the spawn boxes below are
        // computed in ints.
        int clickX = (int) event.getMouseX();
        int clickY = (int) event.getMouseY();
        
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        
        // 检查用户缓存文件中是否有特定玩家
        if (hasMega32KInUserCache(mc)) {
            // 生成专用粒子效果，以点击位置为中心
            TooltipParticleSystem.getInstance().spawnParticlesInTooltip(
                    clickX - 5, clickY - 5, 10, 10, MEGA32K_CLICK_PARTICLE_CONFIG);
            // Returning here skips both the registry lookup and the default burst, so only the
            // single sprite appears; its box runs from x-5 to x+5 and is centred on the click.
            return; // 只生成专用粒子，不生成其他粒子
        }
        
        boolean hasCustomParticle = false;
        // Registry configs are considered only when both mc.f_91074_ and mc.f_91073_ are non-null;
        // otherwise hasCustomParticle stays false and the default burst is used.
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            // 检查全局强制启用开关
            boolean globalForceEnable = CustomClickParticleRegistry.isGlobalForceEnable();
            
            // 检查强制显示的特效
            String forceEnabledItem = null;
            // If several force-enabled items trigger, the iteration order of CONFIG_MAP's key set
            // decides which one wins.
            for (String itemRegistryName : CustomClickParticleRegistry.CONFIG_MAP.keySet()) {
                if (CustomClickParticleRegistry.isForceEnabled(itemRegistryName) && 
                    CustomClickParticleAPI.shouldTriggerCustomParticle(itemRegistryName)) {
                    forceEnabledItem = itemRegistryName;
                    break;
                }
            }
            
            // When global force is on and no force-enabled item triggers, neither branch spawns
            // anything, so the default burst follows.
            if (forceEnabledItem != null) {
                // 如果有强制显示的特效，则使用该特效
                CustomClickParticleAPI.ClickParticleConfig config = CustomClickParticleRegistry.getConfig(forceEnabledItem);
                spawnCustomClickParticles(clickX, clickY, config);
                hasCustomParticle = true;
            } else if (!globalForceEnable) {
                // 如果没有强制显示的特效，且未启用全局强制显示，则选择第一个满足条件的特效
                for (String itemRegistryName : CustomClickParticleRegistry.CONFIG_MAP.keySet()) {
                    if (CustomClickParticleAPI.shouldTriggerCustomParticle(itemRegistryName)) {
                        CustomClickParticleAPI.ClickParticleConfig config = CustomClickParticleRegistry.getConfig(itemRegistryName);
                        spawnCustomClickParticles(clickX, clickY, config);
                        hasCustomParticle = true;
                        break; // 使用第一个满足条件的特效
                    }
                }
            }
        }
        
        // For a click at (100, 60), the 20 by 20 box spans 90 to 110 and 50 to 70, centred on the
        // pointer.
        if (!hasCustomParticle) {
            // 如果没有自定义粒子，则生成默认的BA粒子
            TooltipParticleSystem.getInstance().spawnParticlesInTooltip(
                    clickX - 10, clickY - 10, 20, 20, BA_GUI_CLICK_PARTICLE_CONFIG);
        }
    }
    
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onGuiMouseRelease(net.minecraftforge.client.event.ScreenEvent.MouseButtonReleased.Pre event) {
        // Clears the click state set by triggerClickEffect on the matching press.
        CursorTrailRenderer.resetClickState();
    }

    /**
     * 生成自定义粒子
     */
    private static void spawnCustomClickParticles(int clickX, int clickY, CustomClickParticleAPI.ClickParticleConfig config) {
        // A fresh ParticleConfig is built on every click by copying each API field one to one.
        TooltipParticleSystem.ParticleConfig particleConfig = new TooltipParticleSystem.ParticleConfig()
                .setTextures(config.textureKeys)
                .setParticleCount(config.minParticles, config.maxParticles)
                .setMaxTotalParticles(config.maxTotalParticles)
                .setLife(config.minLife, config.maxLife)
                .setSpeed(config.minSpeed, config.maxSpeed)
                .setSize(config.minSize, config.maxSize)
                .setRandomSize(config.randomSize)
                .setColors(config.colors)
                .setMotionType(config.motionType)
                .setRadius(config.radius)
                .setFadeIn(config.enableFadeIn, config.fadeInDuration)
                .setFadeOut(config.enableFadeOut, config.fadeOutDuration)
                .setPulsing(config.enablePulsing, config.pulseScale, config.pulseSpeed)
                .setGlow(config.enableGlow, config.glowIntensity);
        
        // 使用与BA粒子完全一致的传参方式
        TooltipParticleSystem.getInstance().spawnParticlesInTooltip(
                clickX - 10, clickY - 10, 20, 20, particleConfig);
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onScreenRenderPost(net.minecraftforge.client.event.ScreenEvent.Render.Post event) {
        long currentTime = System.nanoTime();
        // A 60 fps frame of about 16,666,667 ns gives 0.0167 s; a 200 ms hitch gives 0.2, which is
        // clamped to 0.05, so one update never advances particles by more than 50 ms.
        float deltaTime = (currentTime - lastFrameTime) / 1.0E9f;
        lastFrameTime = currentTime;
        deltaTime = Math.min(deltaTime, 0.05f);

        // The update runs before render, so the drawn particles reflect this frame's motion.
        TooltipParticleSystem.getInstance().update(deltaTime);
        TooltipParticleSystem.getInstance().render(event.getGuiGraphics(), 1.0f);
        
        // 渲染鼠标拖尾效果
        // 当背包或任何GUI打开时，使用真实的鼠标坐标
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // The trail is drawn only while mc.f_91080_ is non-null, using the event's mouse position
        // and partial tick.
        if (mc.f_91080_ != null) {
            CursorTrailRenderer.renderTrail(
                event.getMouseX(), 
                event.getMouseY(), 
                mc.m_91268_().m_85445_(), 
                mc.m_91268_().m_85446_(), 
                event.getPartialTick()
            );
        }
    }
    
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onRenderGameOverlay(net.minecraftforge.client.event.RenderGuiOverlayEvent.Post event) {
        // Filtering to the hotbar overlay limits this work to one pass per frame instead of one
        // per overlay layer.
        if (event.getOverlay() == net.minecraftforge.client.gui.overlay.VanillaGuiOverlay.HOTBAR.type()) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // Gating on a null mc.f_91080_ means that, with a screen open, only onScreenRenderPost
            // advances the particles, so they are not updated twice in one frame.
            if (mc.f_91080_ == null) {
                long currentTime = System.nanoTime();
                float deltaTime = (currentTime - lastFrameTime) / 1.0E9f;
                lastFrameTime = currentTime;
                deltaTime = Math.min(deltaTime, 0.05f);
                TooltipParticleSystem.getInstance().update(deltaTime);
                TooltipParticleSystem.getInstance().render(event.getGuiGraphics(), 1.0f);
                // 没有打开GUI时清除鼠标拖尾
                CursorTrailRenderer.clearTrail();

                // 调用PostProcessingShaders渲染所有启用的shader
                PostProcessingShaders.INSTANCE.renderShaders(event.getPartialTick());
            }
        }
    }
}
