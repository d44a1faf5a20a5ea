/*
 * Registers one halo tooltip style for a single item with DreamSakuraTooltipAPI when register() is
 * called. Nothing is registered until then.
 */
package com.core.dream_sakura.integration;

import com.core.dream_sakura.api.tooltip.DreamSakuraTooltipAPI;

/**
 * Goety Revelation 模组的工具提示集成
 */
public class ModTooltipIntegration {
    
    /**
     * 注册 Goety Revelation 的物品工具提示
     */
    public static void register() {
        // The key takes the namespace:path form that TooltipRenderEventHandler builds from an
        // item's registry name before it asks the API for a config, so the two must match exactly.
        // The constructor arguments are positional, so their order must follow the grouped
        // comments.
        DreamSakuraTooltipAPI.registerHaloTooltip(
            "goety_revelation:ascension_halo",
            new DreamSakuraTooltipAPI.DreamSakuraTextureConfig(
                // ===== 窗口尺寸参数 =====
                166, 168,
                
                // ===== 偏移量参数 =====
                0f, 0f,
                
                // ===== 渐变色配置 =====
                0xD01A1A1A,
                0xD02A2A2A,
                0xD0FF0000,
                0x90CC0000,
                0f, -20f,
                
                // ===== 轮廓纹理配置 =====
                false,
                new String[]{
                    "dream_sakura:textures/screens/ascension.png"
                },
                new int[]{276},
                new int[]{280},
                
                // ===== 纹理尺寸 =====
                166,
                168,
                
                // 特殊效果参数（全部设为0/false）
                0f,
                0f,
                0,
                0f,
                0f,
                0,
                0L,
                false,
                false
            )
        );
    }
}
