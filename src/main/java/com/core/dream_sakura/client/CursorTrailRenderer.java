/*
 * Draws a glowing cursor trail and click effect as a full-screen quad through a custom shader
 * captured at shader registration. Each renderTrail call normalises the mouse to 0–1 screen
 * coordinates and pushes interpolated, timestamped samples to the front of a fixed 32-slot array.
 * It then drops expired points, uploads the newest 16 points and times as vec4 uniforms, and draws
 * with additive blending, restoring projection, model-view and depth state afterwards.
 * triggerClickEffect and resetClickState feed the click uniforms, and clearTrail resets both the
 * points and the last-sample state.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * 鼠标残影渲染器
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CursorTrailRenderer {
    
    // 着色器实例（注册着色器时赋值）
    private static ShaderInstance cursorTrailShader;

    /**
     * The array holds 32 points, but only the newest 16 points and 16 times are uploaded to the
     * shader.
     */
    private static final int MAX_TRAIL_POINTS = 32;
    /**
     * Index 0 is the newest point; [i][0] is x and [i][1] is y, both normalised to 0–1.
     */
    private static final float[][] trailPoints = new float[MAX_TRAIL_POINTS][2];
    private static final float[] trailTimesSec = new float[MAX_TRAIL_POINTS];
    /**
     * Counts the live entries at the front of both arrays and stays within 0..MAX_TRAIL_POINTS.
     */
    private static int trailCount = 0;

    // 残影存活时间（秒）
    private static final float TRAIL_LIFETIME_SEC = 1.0f;

    // 剔除过期点时额外容忍的延迟（秒）
    private static final float TRAIL_PRUNE_DELAY_SEC = 0.02f;

    // 用启动时刻做相对时间，避免 nanoTime 数值过大导致 Float 精度误差（消失突变）
    private static final double START_TIME_SEC = System.nanoTime() / 1_000_000_000d;

    // 插值相关变量

    private static final float SAMPLE_SPACING = 0.0015f; // 目标采样间距(归一化)，越小越顺，点数越多


    /**
     * Limits a fast jump to 4 added points per frame: a move of 0.01 would need
     * ceil(0.01/0.0015)=7 steps but is clamped to 4.
     */
    private static final int MAX_INTERP_STEPS = 4; // 单次更新最多补采样点数

    /**
     * -1 means "no previous position", which lets the first sample pass the distance gate.
     */
    private static float lastNormX = -1f;
    private static float lastNormY = -1f;
    /**
     * hasLastSample decides whether the next sample is pushed alone or interpolated from the
     * stored position and time.
     */
    private static float lastSampleTimeSec = 0f;
    private static boolean hasLastSample = false;

    // 点击效果相关变量
    private static float clickX = -1f;
    private static float clickY = -1f;
    /**
     * Uses the same START_TIME_SEC clock as the trail times, so the shader can compare it with
     * CurrentTime.
     */
    private static float clickTime = 0f;
    private static boolean isClicking = false;

    // 使用更合理的最小距离平方（归一化后）
    private static final float MIN_DISTANCE_SQ = 0.000001f;

    /**
     * Until this callback stores the compiled shader, renderTrail returns early.
     */
    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // The shader is built with vertex format f_85814_, the same format the full-screen quad
        // uses below.
        event.registerShader(
                new ShaderInstance(
                    event.getResourceProvider(),
                    new ResourceLocation("dream_sakura", "cursor_trail"),
                    DefaultVertexFormat.f_85814_
                ),
                shaderInstance -> {
                    cursorTrailShader = shaderInstance;
                }
        );
    }

    /**
     * Mouse and screen sizes must share units; a zero width or height would make the normalised
     * coordinates infinite or NaN.
     */
    public static void renderTrail(float mouseX, float mouseY, int screenWidth, int screenHeight, float partialTicks) {
        // 检查配置是否启用
        if (!DreamSakuraConfig.getEnableCursorTrailSafely()) return;
        if (cursorTrailShader == null) return;

        Minecraft mc = Minecraft.m_91087_();

        // 当前鼠标点（无过滤，直接归一化）
        float currentNormX = mouseX / screenWidth;
        float currentNormY = mouseY / screenHeight;
        // Seconds since class load; three hours in this is about 10800 s, where a float still
        // resolves roughly a millisecond.
        float currentTimeSec = (float) (System.nanoTime() / 1_000_000_000d - START_TIME_SEC);

        // 每次鼠标有移动：按距离/时间插值补点
        float dxFromLast = currentNormX - lastNormX;
        float dyFromLast = currentNormY - lastNormY;

        // A sample is taken on the first frame or after a move above 0.001 in normalised distance
        // (1e-6 squared); a still cursor adds nothing, and its points simply age out.
        if (lastNormX < 0f || (dxFromLast * dxFromLast + dyFromLast * dyFromLast) > MIN_DISTANCE_SQ) {

            if (!hasLastSample) {
                pushTrailPoint(currentNormX, currentNormY, currentTimeSec);
                hasLastSample = true;
            } else {
                // 计算归一化距离
                float distance = (float) Math.sqrt(dxFromLast * dxFromLast + dyFromLast * dyFromLast);

                // 动态补点

                int steps = Math.max(1, Math.min(MAX_INTERP_STEPS, (int) Math.ceil(distance / SAMPLE_SPACING)));

                // 按步数等分插值生成补点，避免刷死数组
                for (int s = 1; s <= steps; s++) {
                    // t runs from 1/steps to 1, so the previous point is not pushed again and the
                    // last sub-point equals the current position. Timestamps are interpolated the
                    // same way; e.g. a distance of 0.0025 gives ceil(1.67)=2 sub-points, at t=0.5
                    // and t=1.0.
                    float t = s / (float) steps;
                    float ix = lastNormX + (currentNormX - lastNormX) * t;
                    float iy = lastNormY + (currentNormY - lastNormY) * t;
                    float tt = lastSampleTimeSec + (currentTimeSec - lastSampleTimeSec) * t;
                    pushTrailPoint(ix, iy, tt);
                }
            }

            // The last position updates only when a sample was taken, so small movements
            // accumulate until they pass the gate.
            lastNormX = currentNormX;
            lastNormY = currentNormY;
            lastSampleTimeSec = currentTimeSec;
        }

        // 逐点消失：超过时长的点不传给 shader
        pruneExpiredTrailPoints(currentTimeSec);

        // 至少需要2个点才能绘制
        if (trailCount < 2) return;

        // 游戏时间（没有世界时使用相对时间）
        float gameTimeSec = (mc.f_91073_ != null)
                ? (mc.f_91073_.m_46467_() + partialTicks) / 20.0f
                : currentTimeSec;

        // 设置着色器统一变量
        cursorTrailShader.m_173356_("GameTime").m_5985_(gameTimeSec);
        cursorTrailShader.m_173356_("CurrentTime").m_5985_(currentTimeSec);
        // 全局 TrailLife 给 1.0，让 shader 认为都活着，逐点判定用 TrailTime
        cursorTrailShader.m_173356_("TrailLife").m_5985_(TRAIL_LIFETIME_SEC);
        cursorTrailShader.m_173356_("TrailLen").m_5985_(trailCount);
        cursorTrailShader.m_173356_("GlowRadius").m_5985_(0.008f);

        // CursorPos and ClickInfo use the same 0–1 coordinates as the trail, while ScreenSize is
        // in pixels.
        cursorTrailShader.m_173356_("CursorPos").m_7971_(currentNormX, currentNormY);
        cursorTrailShader.m_173356_("ScreenSize").m_7971_(screenWidth, screenHeight);

        // 设置点击相关uniforms
        cursorTrailShader.m_173356_("ClickInfo").m_5805_(clickX, clickY, clickTime, isClicking ? 1.0f : 0.0f);
        cursorTrailShader.m_173356_("ClickRadius").m_5985_(0.1f); // 点击效果影响半径

        // 设置三层点击效果的半径参数
        cursorTrailShader.m_173356_("InnerRadius").m_5985_(0.02f);   // 心形半径
        cursorTrailShader.m_173356_("MiddleRadius").m_5985_(0.05f);  // 星星半径  
        cursorTrailShader.m_173356_("OuterRadius").m_5985_(0.1f);   // 外圈半径

        // 传递前 16 个点：每个 vec4 打包两个点，共 8 组
        for (int i = 0; i < 8; i++) {
            // Trail i packs points 2i and 2i+1, e.g. Trail3 = (p6.x, p6.y, p7.x, p7.y); slots at
            // or past trailCount are sent as zeros.
            int a = i * 2, b = i * 2 + 1;
            float Ax = (a < trailCount) ? trailPoints[a][0] : 0f;
            float Ay = (a < trailCount) ? trailPoints[a][1] : 0f;
            float Bx = (b < trailCount) ? trailPoints[b][0] : 0f;
            float By = (b < trailCount) ? trailPoints[b][1] : 0f;
            cursorTrailShader.m_173356_("Trail" + i).m_5805_(Ax, Ay, Bx, By);
        }
        // 写入时间（用相对秒，避免精度问题）；打包为 4 组 vec4 传给 shader
        for (int j = 0; j < 4; j++) {
            // TrailTime j holds the times of points 4j..4j+3, e.g. TrailTime1 covers points 4–7,
            // in the same order as Trail0..Trail7.
            int t0 = j * 4;
            float ta = (t0 + 0 < trailCount) ? trailTimesSec[t0 + 0] : 0f;
            float tb = (t0 + 1 < trailCount) ? trailTimesSec[t0 + 1] : 0f;
            float tc = (t0 + 2 < trailCount) ? trailTimesSec[t0 + 2] : 0f;
            float td = (t0 + 3 < trailCount) ? trailTimesSec[t0 + 3] : 0f;
            cursorTrailShader.m_173356_("TrailTime" + j).m_5805_(ta, tb, tc, td);
        }

        // 渲染全屏四边形
        Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix()); // 复制，避免被修改
        // The depth state is read before disabling depth testing, so it is re-enabled only if it
        // was on.
        boolean depthTestEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        // An identity model-view makes the quad's coordinates pass straight through the ortho
        // projection; the matching pop below undoes it.
        modelViewStack.m_85836_();
        modelViewStack.m_85850_().m_252922_().identity(); // 复位模型视图矩阵
        RenderSystem.applyModelViewMatrix();

        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE blends additively, so the glow brightens what lies beneath instead of
        // covering it.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(() -> cursorTrailShader);

        // Top 0 and bottom screenHeight flip y to match screen space with y growing downward; the
        // 1000–3000 depth range contains vertices at z -2000.
        Matrix4f orthoMatrix = new Matrix4f().setOrtho(0.0f, screenWidth, screenHeight, 0.0f, 1000.0f, 3000.0f);
        RenderSystem.setProjectionMatrix(orthoMatrix, VertexSorting.f_276633_);

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // The four corners cover the whole screen, and the shader decides per pixel what appears.
        buffer.m_5483_(0.0, 0.0, -2000).m_5752_();
        buffer.m_5483_(0.0, screenHeight, -2000).m_5752_();
        buffer.m_5483_(screenWidth, screenHeight, -2000).m_5752_();
        buffer.m_5483_(screenWidth, 0.0, -2000).m_5752_();
        BufferUploader.m_231202_(buffer.m_231175_());

        // 恢复
        modelViewStack.m_85849_();
        // State is restored in reverse order of setup: model-view first, then the saved
        // projection, depth test and blending.
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(previousProjection, VertexSorting.f_276633_);
        if (depthTestEnabled) RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /** 推入队头，不做距离门限 */
    private static void pushTrailPoint(float x, float y, float tSec) {
        // Shifting stops at index 31, so on a full array the oldest point falls off and trailCount
        // stays at 32.
        int maxIdx = Math.min(trailCount, MAX_TRAIL_POINTS - 1);
        for (int i = maxIdx; i > 0; i--) {
            trailPoints[i][0] = trailPoints[i - 1][0];
            trailPoints[i][1] = trailPoints[i - 1][1];
            trailTimesSec[i] = trailTimesSec[i - 1];
        }
        trailPoints[0][0] = x;
        trailPoints[0][1] = y;
        trailTimesSec[0] = tSec;
        if (trailCount < MAX_TRAIL_POINTS) trailCount++;
    }

    /** 逐点消失：仅保留时间在 TRAIL_LIFETIME_SEC（加容忍延迟）内的点 */
    private static void pruneExpiredTrailPoints(float currentTimeSec) {
        // Compacts in place while keeping order, so index 0 stays the newest point. The cutoff is
        // 1.02 s: at time 5.0 a point stamped 3.97 is removed and one stamped 3.99 is kept.
        int write = 0;
        for (int i = 0; i < trailCount; i++) {
            // 容忍步长放宽，避免边界抖动
            if ((currentTimeSec - trailTimesSec[i] <= (TRAIL_LIFETIME_SEC + TRAIL_PRUNE_DELAY_SEC))) {
                if (write != i) {
                    trailPoints[write][0] = trailPoints[i][0];
                    trailPoints[write][1] = trailPoints[i][1];
                    trailTimesSec[write] = trailTimesSec[i];
                }
                write++;
            }
        }
        trailCount = write;
    }
    
    /**
     * 清空鼠标轨迹
     */
    public static void clearTrail() {
        // Only the count is reset; every reader ignores entries past trailCount.
        trailCount = 0;
        // 同时清空“上一点”，避免下次从旧坐标做插值
        lastNormX = -1f;
        lastNormY = -1f;
        lastSampleTimeSec = 0f;
        hasLastSample = false;
    }
    
    /**
     * 触发点击效果
     * @param mouseX 鼠标X坐标
     * @param mouseY 鼠标Y坐标
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     */
    public static void triggerClickEffect(float mouseX, float mouseY, int screenWidth, int screenHeight) {
        // 记录点击位置（归一化）
        clickX = mouseX / screenWidth;
        // Normalised like the trail points, so the shader can compare them directly.
        clickY = mouseY / screenHeight;
        
        // 记录点击时间
        clickTime = (float) (System.nanoTime() / 1_000_000_000d - START_TIME_SEC);
        
        // 标记正在点击
        isClicking = true;
    }
    
    /**
     * 重置点击状态
     */
    public static void resetClickState() {
        // Only the flag is cleared; the last click position and time are still sent in ClickInfo,
        // with 0 as the fourth component.
        isClicking = false;
    }
}
