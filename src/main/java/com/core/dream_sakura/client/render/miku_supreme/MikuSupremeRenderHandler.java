/*
 * Draws a textured square icon above each living entity accepted by
 * MikuSupremeManager.shouldRender, after the entity itself has been rendered. The handler places
 * the icon from the entity's size values, turns it with the camera rotation, and scales it from
 * the width with a sine-based pulse. It then submits four vertices with blending on and depth
 * testing and culling off, and restores those states at the end. calculateOffsetX supplies a
 * horizontal shift, which currently evaluates to zero.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * 米库至高无上 - 渲染处理器
 * 在实体名牌上方渲染猫爪头像
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MikuSupremeRenderHandler {
    
    // 猫爪图标纹理
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("dream_sakura:textures/font/cat_paw.png");
    
    /**
     * 渲染事件 - 在生物体上方渲染猫爪头像
     */
    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        
        // 检查是否应该渲染
        if (!MikuSupremeManager.shouldRender(entity)) {
            // Rejected entities leave before any pose or render state is touched, so this return
            // needs no cleanup.
            return;
        }
        
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        // 仅全亮度
        int packedLight = 15728880;
        float partialTick = event.getPartialTick();
        // Adding partialTick keeps the pulse phase continuous between whole ticks, so the icon
        // does not step once per tick.
        float ageInTicks = entity.f_19797_ + partialTick;
        
        poseStack.m_85836_();
        
        // 在实体名字上方移动
        // 实体高度 + 根据实体大小调整偏移，防止小怪被掩盖
        float yOffset = entity.m_20206_() + Math.max(0.5f, entity.m_20205_() * 0.3f);
        // For a width of 0.6, 0.6 × 0.3 = 0.18 is below 0.5, so the gap above the first size value
        // is 0.5. Only widths above about 1.67 push the extra gap past 0.5.
        poseStack.m_85837_(0, yOffset, 0);
        
        // 面向相机（Billboard效果）
        Quaternionf cameraRotation = Minecraft.m_91087_().m_91290_().m_253208_();
        poseStack.m_252781_(cameraRotation);
        
        // 调整左右位置（效果的X偏移）
        float offsetX = calculateOffsetX(entity);
        poseStack.m_85837_(offsetX, 0, 0);
        
        // 呼吸动画
        float breathScale = 1.0f + 0.3f * (float)Math.sin(ageInTicks * 0.1f);
        
        // 根据实体宽度调整图标大小
        float baseScale = Math.max(0.4f, Math.min(entity.m_20205_() * 0.8f, 2.0f));
        // breathScale swings between 0.7 and 1.3 with a period of 2π / 0.1 ≈ 62.8 ticks. baseScale
        // clamps width × 0.8 into [0.4, 2.0], so width 0.6 gives 0.48 and width 4 gives 2.0. The
        // final scale therefore ranges from 0.28 to 2.6.
        float finalScale = baseScale * breathScale;
        poseStack.m_85841_(finalScale, finalScale, finalScale);
        
        // 启用混合
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // 总是渲染在实体上方
        RenderSystem.disableDepthTest();
        // With depth testing off, neither blocks nor the entity can hide the icon. Blend, depth
        // test and cull are switched back after the vertices are submitted.
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        
        // 渲染猫爪图标
        VertexConsumer vertexConsumer = bufferSource.m_6299_(
            RenderType.m_110431_(TEXTURE)
        );
        
        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
        // A half-extent of 0.5 makes the quad one unit square before scaling, centred on the
        // translated origin.
        float size = 0.5f;
        int color = 0xFFFFFFFF;
        
        // 绘制四边形
        vertexConsumer.m_252986_(matrix4f, -size, -size, 0.0f).m_193479_(color).m_7421_(0, 1).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(matrix4f, size, -size, 0.0f).m_193479_(color).m_7421_(1, 1).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(matrix4f, size, size, 0.0f).m_193479_(color).m_7421_(1, 0).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0, 0, 1).m_5752_();
        // The lower edge (y = -size) takes v = 1 and the upper edge takes v = 0, so the image
        // stands upright once the pose faces the camera.
        vertexConsumer.m_252986_(matrix4f, -size, size, 0.0f).m_193479_(color).m_7421_(0, 0).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0, 0, 1).m_5752_();
        
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        
        poseStack.m_85849_();
    }
    
    /**
     * 计算效果的X偏移，避免重叠
     */
    private static float calculateOffsetX(Entity entity) {
        float bbWidth = entity.m_20205_();
        // This uses the same clamp as the render scale, so the spacing grows with the icon: a
        // width of 0.6 gives 0.48 × 1.5 = 0.72.
        float baseScale = Math.max(0.4f, Math.min(bbWidth * 0.8f, 2.0f));
        float layerSpacing = baseScale * 1.5f;
        // 当前没有其他效果层，偏移为零
        int activeEffects = 0;
        // activeEffects is fixed at 0, so the product is 0 for every width.
        return activeEffects * layerSpacing;
    }
}
