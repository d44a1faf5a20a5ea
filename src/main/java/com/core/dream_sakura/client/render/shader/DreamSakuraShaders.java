/*
 * Builds eight ShaderInstance objects when RegisterShadersEvent fires and stores each one in a
 * public static field through the callback passed to registerShader. Until registration has run,
 * those fields stay null. Each frame, callers invoke updateParticleLightsShader or
 * updateAllShaders. Both first refresh the shared haloTime (seconds since this class was
 * initialised) and screenSize (two values read from the window) through updateTimeAndScreenSize.
 * They then write those values into the uniforms of the shaders that are non-null. getHaloTime
 * returns the last computed time, so it only advances when one of the update methods runs.
 */
package com.core.dream_sakura.client.render.shader;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 梦樱フェスティバル 着色器管理器
 * 负责注册与更新游戏内的自定义着色器
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class DreamSakuraShaders {

    // 粒子光效着色器
    @Nullable
    public static ShaderInstance particleLightsShader;
    // 星云着色器
    @Nullable
    public static ShaderInstance nebulaShader;
    // Gyroid分形着色器
    @Nullable
    public static ShaderInstance gyroidFractalShader;
    // 星空背景着色器
    @Nullable
    public static ShaderInstance starFieldShader;
    // 体积云着色器
    @Nullable
    public static ShaderInstance volumetricCloudShader;
    // 大卫之星着色器 (外环)
    @Nullable
    public static ShaderInstance starOfDavidShader;
    // 大卫之星内环着色器
    @Nullable
    public static ShaderInstance starOfDavidInnerShader;
    // IFS分形着色器（独立渲染）
    @Nullable
    public static ShaderInstance ifsFractalShader;
    
    // 时间变量
    private static float haloTime = 0.0f;
    /**
     * This value is captured once when the class initialises, so haloTime counts from that moment
     * rather than from any later event.
     */
    private static final long START_NANOS = System.nanoTime();
    
    // 屏幕尺寸
    private static float[] screenSize = new float[]{1.0f, 1.0f};
    
    /**
     * 注册所有着色器
     * @param event RegisterShadersEvent事件
     */
    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // 注册粒子光效着色器
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "particle_lights"),
                DefaultVertexFormat.f_166851_
            ),
            shader -> particleLightsShader = shader
        );
        
        // 注册星云着色器
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "nebula"),
                DefaultVertexFormat.f_166851_
            ),
            shader -> nebulaShader = shader
        );
        
        // 注册Gyroid分形着色器
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "gyroid_fractal"),
                DefaultVertexFormat.f_166851_
            ),
            shader -> gyroidFractalShader = shader
        );
        
        // 注册星空背景着色器
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "star_field"),
                DefaultVertexFormat.f_166851_
            ),
            shader -> starFieldShader = shader
        );
        
        // 注册体积云着色器
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "volumetric_cloud"),
                DefaultVertexFormat.f_166851_
            ),
            shader -> volumetricCloudShader = shader
        );
        
        // 注册大卫之星着色器

        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "star_of_david"),
                DefaultVertexFormat.f_166851_
            ),
            shader -> starOfDavidShader = shader
        );
        
        // 注册大卫之星内环着色器
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "star_of_david_inner"),
                DefaultVertexFormat.f_166851_
            ),
            shader -> starOfDavidInnerShader = shader
        );
        
        // 注册IFS分形着色器（独立渲染）
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "ifs_fractal"),
                DefaultVertexFormat.f_166851_
            ),
            shader -> ifsFractalShader = shader
        );
    }
    
    /**
     * 时间取实际经过的秒数，屏幕尺寸取窗口的宽高
     */
    private static void updateTimeAndScreenSize() {
        // The nanosecond difference divided by 1e9 gives seconds as a float; for example, 2.5e9 ns
        // elapsed yields 2.5.
        haloTime = (System.nanoTime() - START_NANOS) / 1.0E9f;
        Minecraft mc = Minecraft.m_91087_();
        // The same array is overwritten in place rather than reallocated, so every shader that
        // receives it in this frame sees identical width and height values.
        screenSize[0] = mc.m_91268_().m_85441_();
        screenSize[1] = mc.m_91268_().m_85442_();
    }

    /**
     * 每帧更新粒子光效着色器的uniform变量
     * @param partialTicks 部分tick时间
     */
    public static void updateParticleLightsShader(float partialTicks) {
        if (particleLightsShader == null) {
            // Returning before updateTimeAndScreenSize means that, on this path, haloTime and
            // screenSize are not refreshed while this shader is unregistered.
            return;
        }
        
        updateTimeAndScreenSize();
        
        // 更新着色器uniform变量
        AbstractUniform timeUniform = particleLightsShader.m_173356_("time");
        AbstractUniform screenSizeUniform = particleLightsShader.m_173356_("screenSize");
        
        // Each lookup result is checked for null on its own, so a shader that lacks one of the two
        // uniforms still receives the other.
        if (timeUniform != null) {
            timeUniform.m_5985_(haloTime);
        }
        
        if (screenSizeUniform != null) {
            screenSizeUniform.m_5941_(screenSize);
        }
    }
    
    /**
     * 更新特效着色器的通用 uniform 变量
     * 包括时间 (time) 和 屏幕尺寸 (screenSize)
     * @param partialTicks 部分tick时间
     */
    public static void updateAllShaders(float partialTicks) {
        // Unlike updateParticleLightsShader, this method refreshes time and size unconditionally,
        // even when every shader field is still null.
        updateTimeAndScreenSize();

        // 更新所有相关着色器的 uniform
        if (particleLightsShader != null) {
            // Here the uniform lookups are used without null checks, so each registered shader is
            // expected to declare every uniform set on it in this method.
            particleLightsShader.m_173356_("time").m_5985_(haloTime);
            particleLightsShader.m_173356_("screenSize").m_5941_(screenSize);
        }
        
        // 只有当着色器被初始化时才更新

        if (nebulaShader != null) {
            // The nebula, gyroid and star-field shaders receive only time. The other five also
            // receive screenSize.
            nebulaShader.m_173356_("time").m_5985_(haloTime);
        }
        
        if (gyroidFractalShader != null) {
            gyroidFractalShader.m_173356_("time").m_5985_(haloTime);
        }
        
        if (starFieldShader != null) {
            starFieldShader.m_173356_("time").m_5985_(haloTime);
        }
        
        if (volumetricCloudShader != null) {
            volumetricCloudShader.m_173356_("time").m_5985_(haloTime);
            volumetricCloudShader.m_173356_("screenSize").m_5941_(screenSize);
        }
        
        if (starOfDavidShader != null) {
            starOfDavidShader.m_173356_("time").m_5985_(haloTime);
            starOfDavidShader.m_173356_("screenSize").m_5941_(screenSize);
        }
        
        if (starOfDavidInnerShader != null) {
            starOfDavidInnerShader.m_173356_("time").m_5985_(haloTime);
            starOfDavidInnerShader.m_173356_("screenSize").m_5941_(screenSize);
        }
        
        if (ifsFractalShader != null) {
            ifsFractalShader.m_173356_("time").m_5985_(haloTime);
            ifsFractalShader.m_173356_("screenSize").m_5941_(screenSize);
        }
    }
    
    /**
     * 获取当前haloTime
     * @return 当前时间
     */
    public static float getHaloTime() {
        // This returns the value stored by the latest update call, which is 0.0 before any update
        // has run.
        return haloTime;
    }
}
