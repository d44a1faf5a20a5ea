/*
 * After each living entity is drawn, adds a textured square above it when MikuManager.shouldRender
 * is true. The square is lifted above the bounding box and turned by a quaternion taken from the
 * client. It is pushed sideways when MikuSupremeManager's effect is also active, and scaled by a
 * sine pulse. Blend, depth-test and cull state are changed before the four vertices are added and
 * set back afterwards, and the pose push at the start is matched by the pop at the end.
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

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MikuRenderHandler {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.parse("dream_sakura:textures/screens/miku.png");

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();

        // Проверяем, нужно ли рендерить эффект
        if (!MikuManager.shouldRender(entity)) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        int light = 0xF000F0;
        float partialTick = event.getPartialTick();
        // Tick count plus partial tick keeps the pulse smooth between ticks.
        float inGameTime = entity.f_19797_ + partialTick;

        poseStack.m_85836_();

        // Позиционируем над существом
        float yOffset = entity.m_20206_() + Math.max(0.5f, entity.m_20205_() * 0.3f);
        // Example: a 0.6-wide, 1.8-tall entity gets 1.8 + max(0.5, 0.18) = 2.3 above its origin.
        poseStack.m_85837_(0.0, yOffset, 0.0);

        // Поворачиваем к камере
        Quaternionf cameraRotation = Minecraft.m_91087_()
                .m_91290_().m_253208_();
        // The rotation comes before the x shift and the scale, so both act in the rotated frame.
        poseStack.m_252781_(cameraRotation);

        // Рассчитываем смещение для несколько эффектов (если нужно)
        float xOffset = calculateOffsetX(entity);
        poseStack.m_85837_(xOffset, 0.0, 0.0);

        // Анимация масштаба
        float scaleAnimation = 1.0f + 0.3f * (float) Math.sin(inGameTime * 0.1f);

        // Размер изображения
        float bbWidth = entity.m_20205_();
        float baseScale = Math.max(0.4f, Math.min(bbWidth * 0.8f, 2.0f));
        // The pulse runs from 0.7 to 1.3 with a period of about 63 ticks; a 0.6-wide entity has
        // base 0.48, so its square spans about 0.34 to 0.62.
        float size = baseScale * scaleAnimation;

        poseStack.m_85841_(size, size, size);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth test and culling are switched off here and back on after the vertices are added;
        // blending uses the default function meanwhile.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110431_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Половина стороны квадрата
        float halfSize = 0.5f;
        // Corners go counter-clockwise from bottom-left, with v = 1 at the bottom and 0 at the top
        // so the image is upright.
        int color = 0xFFFFFFFF;

        // Рендерим четырехугольник с изображением
        vertexConsumer.m_252986_(matrix, -halfSize, -halfSize, 0.0f)
                .m_193479_(color)
                .m_7421_(0.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0.0f, 0.0f, 1.0f)
                .m_5752_();

        vertexConsumer.m_252986_(matrix, halfSize, -halfSize, 0.0f)
                .m_193479_(color)
                .m_7421_(1.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0.0f, 0.0f, 1.0f)
                .m_5752_();

        vertexConsumer.m_252986_(matrix, halfSize, halfSize, 0.0f)
                .m_193479_(color)
                .m_7421_(1.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0.0f, 0.0f, 1.0f)
                .m_5752_();

        vertexConsumer.m_252986_(matrix, -halfSize, halfSize, 0.0f)
                .m_193479_(color)
                .m_7421_(0.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0.0f, 0.0f, 1.0f)
                .m_5752_();

        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        poseStack.m_85849_();
    }

    /**
     * Uses the same clamped base size as the scale, without the pulse, and adds one spacing of 1.5
     * × size per other active effect. Width 0.6 gives 0.72 when MikuSupremeManager's effect is on
     * and 0 otherwise.
     */
    private static float calculateOffsetX(Entity entity) {
        float size = Math.max(0.4f, Math.min(entity.m_20205_() * 0.8f, 2.0f));
        float layerSpacing = size * 1.5f;
        int effectCount = 0;

        // Считаем, сколько эффектов активно
        if (MikuSupremeManager.shouldRender(entity)) effectCount++;

        // Сдвигаем на один слой за каждый активный эффект
        return effectCount * layerSpacing;
    }
}
