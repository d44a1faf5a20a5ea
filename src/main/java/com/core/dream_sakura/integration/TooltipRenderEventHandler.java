/*
 * Restyles item tooltips on the client across two Forge events for the same tooltip. The Color
 * event sets the vanilla background and border colours, and the Pre event draws extra graphics.
 * Both handlers resolve the hovered item's registry id, then follow the same branching. Items in
 * the local gradient map get a fully transparent vanilla frame plus animated rings. All other
 * items are passed to DreamSakuraTooltipAPI, and nothing happens when it returns no config. The
 * map is filled by registerGradientTooltip and read on every tooltip render, so a registration
 * affects the next tooltip shown.
 */
package com.core.dream_sakura.integration;

import com.core.dream_sakura.api.tooltip.DreamSakuraTooltipAPI;
import com.core.dream_sakura.client.ui.GradientConfig;
import com.core.dream_sakura.client.ui.RoundedRectRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 自定义物品 Tooltip 事件处理器
 * 
 * 用途：
 *   – 在 RenderTooltipEvent.Pre 中拦截物品 tooltip 渲染
 *   – 对特定物品绘制自定义的背景、边框或光晕效果
 *   – 支持多种自定义 tooltip 样式
 * 
 * 设计：
 *   – 由 DreamSakuraTooltipAPI 统一管理所有特殊物品样式
 *   – 所有注册的物品自动应用相应的样式
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TooltipRenderEventHandler {
    
    /**
     * ===== 自定义渐变色 Tooltip 配置表 =====
     * 
     * 用途：
     *   为需要旋转光环效果的物品指定自定义渐变色和样式
     */
    private static final Map<String, GradientTooltipConfig> GRADIENT_TOOLTIP_CONFIGS = new HashMap<>();

    /**
     * 监听工具提示渲染前事件
     * 
     * 处理：有渐变色配置的物品绘制旋转光环，否则交给 DreamSakuraTooltipAPI 绘制背景
     */
    @SubscribeEvent
    public static void onRenderTooltipPre(RenderTooltipEvent.Pre event) {
        // 获取物品的注册 ID（用于匹配自定义 tooltip 配置）
        Item item = event.getItemStack().m_41720_();
        // An item with no registry name leaves the tooltip untouched, because the method returns
        // before either styling path runs.
        ResourceLocation itemRegistryName = ForgeRegistries.ITEMS.getKey(item);
        
        if (itemRegistryName == null) {
            return;
        }
        
        // The id string has the form namespace:path, for example goety_revelation:ascension_halo,
        // and it is the key for both the local map and the API lookup.
        String itemId = itemRegistryName.toString();
        
        // 首先检查是否有自定义渐变色配置
        GradientTooltipConfig gradientConfig = GRADIENT_TOOLTIP_CONFIGS.get(itemId);
        // Gradient entries take priority. The return stops an item registered in both places from
        // also getting the API background.
        if (gradientConfig != null) {
            // 如果有自定义渐变色配置，绘制旋转光环
            renderGradientTooltipBackground(event, gradientConfig);
            return;
        }
        
        // 使用 DreamSakuraTooltipAPI 统一管理所有 tooltip 样式
        // 自动检测物品是否有自定义配置，有则应用，无则使用默认
        DreamSakuraTooltipAPI.DreamSakuraTextureConfig config = 
            DreamSakuraTooltipAPI.getConfigForItemStack(itemId, event.getItemStack());
        
        // A null config means the item keeps its vanilla tooltip, because nothing is drawn here.
        if (config != null) {
            DreamSakuraTooltipAPI.renderHaloTooltipBackground(event, config, event.getItemStack());
        }
    }
    
    /**
     * 监听工具提示颜色事件
     * 
     * 处理：根据是否有自定义样式，来决定是否应用自定义背景和边框颜色
     */
    @SubscribeEvent
    public static void onRenderTooltipColor(RenderTooltipEvent.Color event) {
        // 获取物品的注册 ID（用于匹配自定义 tooltip 配置）
        Item item = event.getItemStack().m_41720_();
        // This repeats the lookup from the Pre handler so that both events take the same branch
        // for an item. If they took different branches, rings would sit over a visible vanilla
        // frame, or an API frame would be drawn without matching colours.
        ResourceLocation itemRegistryName = ForgeRegistries.ITEMS.getKey(item);
        
        if (itemRegistryName == null) {
            return;
        }
        
        String itemId = itemRegistryName.toString();
        
        // 检查是否有自定义渐变色配置
        GradientTooltipConfig gradientConfig = GRADIENT_TOOLTIP_CONFIGS.get(itemId);
        if (gradientConfig != null) {
            // 如果有自定义渐变色配置，禁用原版背景和边框
            event.setBackgroundStart(0x00000000);
            event.setBackgroundEnd(0x00000000);
            event.setBorderStart(0x00000000);
            event.setBorderEnd(0x00000000);
            return;
        }
        
        // 使用 DreamSakuraTooltipAPI 统一管理所有 tooltip 样式
        // 自动检测物品是否有自定义配置，有则应用，无则使用默认
        DreamSakuraTooltipAPI.DreamSakuraTextureConfig config = 
            DreamSakuraTooltipAPI.getConfigForItemStack(itemId, event.getItemStack());
        
        if (config != null) {
            // The API applies the config's colours to this event. Items with no config keep their
            // vanilla colours.
            DreamSakuraTooltipAPI.setHaloTooltipColor(event, config);
        }
    }
    
    /**
     * ===== 渲染自定义 Tooltip 旋转光环 =====
     * 
     * 用途：围绕 tooltip 绘制两组反向旋转的光环
     * 
     * 参数：
     *   – event          tooltip 渲染事件
     *   – config         自定义 tooltip 配置（渐变色、半径等）
     */
    private static void renderGradientTooltipBackground(RenderTooltipEvent.Pre event, GradientTooltipConfig config) {
        // 计算 tooltip 的尺寸
        int tooltipWidth = 0;
        // A single-line tooltip starts the height at -2. For example, one component 10 pixels tall
        // gives 8 before padding and 24 after padding.
        int tooltipHeight = event.getComponents().size() == 1 ? -2 : 0;
        
        // 计算宽度和高度
        for (ClientTooltipComponent component : event.getComponents()) {
            // The width is the widest component and the height is the sum of all component
            // heights.
            tooltipWidth = Math.max(tooltipWidth, component.m_142069_(event.getFont()));
            tooltipHeight += component.m_142103_();
        }
        
        // 加上内部 padding（每侧 8 像素）
        int padding = 8;
        // The padding adds 16 to each dimension, so a widest line of 100 gives a width of 116.
        tooltipWidth += padding * 2;
        tooltipHeight += padding * 2;
        
        // 计算 tooltip 的位置
        int x = event.getX();
        // The steps below keep a 4-pixel margin. For example, with a screen width of 320, x=250
        // and width=116, the tooltip would reach 366, so x becomes 320-116-4=200. The minimum of 4
        // is checked last, so a tooltip wider than the screen stays anchored at the left edge.
        int y = event.getY();
        
        // 边界检查：防止 tooltip 超出屏幕
        if (x + tooltipWidth > event.getScreenWidth()) {
            x = event.getScreenWidth() - tooltipWidth - 4;
        }
        if (y + tooltipHeight > event.getScreenHeight()) {
            y = event.getScreenHeight() - tooltipHeight - 4;
        }
        if (x < 4) {
            x = 4;
        }
        if (y < 4) {
            y = 4;
        }
        
        // ===== 绘制旋转光环 =====
        // 保存当前 PoseStack 状态
        PoseStack poseStack = event.getGraphics().m_280168_();
        // This push must pair with the pop after the last ring. Otherwise the z translation would
        // carry over into any later rendering that uses the same pose stack.
        poseStack.m_85836_();
        
        // Z 轴上移，确保光环绘制在原版 tooltip 之上
        poseStack.m_252880_(0.0F, 0.0F, 400.0F);
        
        // 计算渲染参数
        float centerX = x + tooltipWidth / 2.0f;
        // The rings are centred on the padded box. The radii come from the larger side: with a
        // side of 116, half is 58, so the outer ring spans 83 to 88 and the inner ring spans 71 to
        // 76.
        float centerY = y + tooltipHeight / 2.0f;
        // The angle comes from the wall clock, not from game ticks, so the animation keeps running
        // smoothly from frame to frame.
        long currentTime = System.currentTimeMillis();
        // For example, when the time modulo 8000 is 2000, the outer rings sit at 90 degrees and
        // the inner rings at -63 degrees, because the inner angle is the outer angle times -0.7.
        float rotationAngle = (currentTime % 8000) / 8000.0f * 360.0f;  // 8 秒转一圈
        
        // ===== 外圈光环（顺时针旋转） =====
        RoundedRectRenderer.renderRing(
            event.getGraphics(),
            centerX,
            centerY,
            Math.max(tooltipWidth, tooltipHeight) / 2.0f + 30.0f,
            Math.max(tooltipWidth, tooltipHeight) / 2.0f + 25.0f,
            0.9F,
            rotationAngle,
            64,
            false
        );
        
        // ===== 内圈光环（反向旋转，速度 0.7 倍） =====
        RoundedRectRenderer.renderRing(
            event.getGraphics(),
            centerX,
            centerY,
            Math.max(tooltipWidth, tooltipHeight) / 2.0f + 18.0f,
            Math.max(tooltipWidth, tooltipHeight) / 2.0f + 13.0f,
            0.9F,
            -rotationAngle * 0.7F,
            64,
            false
        );
        
        // ===== 外圈光环（最后一个参数为 true） =====
        RoundedRectRenderer.renderRing(
            event.getGraphics(),
            centerX,
            centerY,
            Math.max(tooltipWidth, tooltipHeight) / 2.0f + 30.0f,
            Math.max(tooltipWidth, tooltipHeight) / 2.0f + 25.0f,
            0.9F,
            rotationAngle,
            64,
            true
        );
        
        // ===== 内圈光环（最后一个参数为 true） =====
        RoundedRectRenderer.renderRing(
            event.getGraphics(),
            centerX,
            centerY,
            Math.max(tooltipWidth, tooltipHeight) / 2.0f + 18.0f,
            Math.max(tooltipWidth, tooltipHeight) / 2.0f + 13.0f,
            0.9F,
            -rotationAngle * 0.7F,
            64,
            true
        );
        
        // 恢复 PoseStack 状态
        poseStack.m_85849_();
    }
    
    /**
     * ===== 注册自定义渐变色 Tooltip（高阶 API） =====
     * 
     * 用途：为物品注册自定义渐变色和样式
     * 
     * 参数：
     *   – itemId             物品注册 ID
     *   – gradientColors     渐变色列表
     *   – gradientSpeed      渐变滚动速度
     *   – cornerRadius       圆角半径
     *   – borderWidth        边框宽度
     */
    public static void registerGradientTooltip(String itemId, List<Integer> gradientColors, 
            float gradientSpeed, float cornerRadius, float borderWidth) {
        
        // 创建 GradientConfig（用于颜色定义）
        GradientConfig gradientConfig = new GradientConfig(
            gradientColors,
            gradientSpeed,
            GradientConfig.GradientType.BORDER_CIRCULAR,
            true
        );
        
        // 存储配置
        GRADIENT_TOOLTIP_CONFIGS.put(itemId, new GradientTooltipConfig(gradientConfig, cornerRadius, borderWidth));
    }
    
    /**
     * ===== 注册自定义渐变色 Tooltip（简易 API） =====
     * 
     * 使用默认值（gradientSpeed=2, cornerRadius=8, borderWidth=2）
     */
    public static void registerGradientTooltip(String itemId, List<Integer> gradientColors) {
        // The defaults are filled in here, and the call replaces any earlier entry stored under
        // the same item id.
        registerGradientTooltip(itemId, gradientColors, 2.0f, 8.0f, 2.0f);
    }
    
    /**
     * 自定义渐变色 Tooltip 配置类（内部使用）
     */
    private static class GradientTooltipConfig {
        /**
         * The colours and scroll speed are wrapped in a GradientConfig built with the
         * BORDER_CIRCULAR type.
         */
        final GradientConfig gradientConfig;
        /**
         * This stores the corner radius passed at registration, which is 8 by default.
         */
        final float cornerRadius;
        /**
         * This stores the border width passed at registration, which is 2 by default.
         */
        final float borderWidth;
        
        /**
         * The constructor stores its arguments as given, with no validation.
         */
        GradientTooltipConfig(GradientConfig gradientConfig, float cornerRadius, float borderWidth) {
            this.gradientConfig = gradientConfig;
            this.cornerRadius = cornerRadius;
            this.borderWidth = borderWidth;
        }
    }
}
