/*
 * Maps item id strings to gradient settings in a concurrent map and turns text into colored chat
 * components. applyGradientToText only brackets text with marker characters when the id has
 * settings, and it attaches no color. GradientConfig.createGradientComponent does the coloring. It
 * reads the clock on each call, so the same text gets shifted colors over time. Settings are made
 * only through the nested Builder, whose build step demands at least two colors.
 */
package com.core.dream_sakura.api.text;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;

/**
 * 动态渐变文本API - 按物品ID管理动态渐变效果的配置
 */
public class DreamSakuraDynamicTextAPI {
    
    /* API存储 */
    private static final Map<String, GradientConfig> GRADIENT_CONFIGS = new ConcurrentHashMap<>();
    
    /**
     * 注册渐变配置
     */
    public static void registerGradient(String itemId, GradientConfig config) {
        GRADIENT_CONFIGS.put(itemId, config);
    }
    
    /**
     * 获取渐变配置
     */
    public static GradientConfig getGradientConfig(String itemId) {
        return GRADIENT_CONFIGS.get(itemId);
    }
    
    /**
     * 检查是否有渐变配置
     */
    public static boolean hasGradientConfig(String itemId) {
        return GRADIENT_CONFIGS.containsKey(itemId);
    }
    
    /**
     * 移除渐变配置
     */
    public static void removeGradient(String itemId) {
        GRADIENT_CONFIGS.remove(itemId);
    }
    
    /**
     * 清空所有渐变
     */
    public static void clearAllGradients() {
        GRADIENT_CONFIGS.clear();
    }
    
    /**
     * 获取已注册的渐变数量
     */
    public static int getRegisteredCount() {
        return GRADIENT_CONFIGS.size();
    }
    
    /**
     * 应用渐变到文本
     * 创建特殊标记，供渲染时处理
     */
    public static net.minecraft.network.chat.Component applyGradientToText(String text, String itemId, int lineIndex) {
        GradientConfig config = getGradientConfig(itemId);
        if (config == null || text == null || text.isEmpty()) {
            // With no config or with empty text, the text comes back unmarked, and null text
            // becomes an empty string.
            return Component.m_237113_(text != null ? text : "");
        }
        
        /* 创建特殊标记，格式：ˇ'原始文本ˇ */
        String markedText = "ˇ'" + text + "ˇ";
        
        return Component.m_237113_(markedText);
    }
    
    /**
     * 渐变配置类
     */
    public static class GradientConfig {
        private final int[] colors;
        private final long periodMs;
        private final boolean bold;
        private final boolean italic;
        
        private GradientConfig(Builder builder) {
            this.colors = builder.colors;
            this.periodMs = builder.periodMs;
            this.bold = builder.bold;
            this.italic = builder.italic;
        }
        
        /**
         * 创建动态渐变组件
         * 这个方法返回每帧会变化的组件（基于时间）
         */
        public net.minecraft.network.chat.Component createGradientComponent(String text, int lineIndex) {
            if (text == null || text.isEmpty()) return Component.m_237119_();
            if (colors.length < 2) return Component.m_237113_(text);
            
            /* 每帧调用时重新计算颜色 */
            double phase = (double)(System.currentTimeMillis() % periodMs) / periodMs;
            // phase goes from 0 to 1 over each period, and shift folds it into a triangle wave
            // that rises from 0 to 1 and then falls back, so the colors sweep forward and back.
            // Example: phase 0.25 and phase 0.75 both give shift 0.5.
            double shift = phase <= 0.5 ? phase * 2.0 : 2.0 - phase * 2.0;
            
            Component result = Component.m_237119_();
            int len = text.length();
            int n = colors.length;
            
            for (int i = 0; i < len; i++) {
                char c = text.charAt(i);
                if (c == ' ') {
                    // Spaces get no style but keep their index in charPos, so gaps do not bunch up
                    // the gradient on the other characters.
                    result = result.m_6881_().m_7220_(Component.m_237113_(" "));
                    continue;
                }
                
                // The first character maps to 0 and the last to 1; Math.max avoids dividing by
                // zero for a one-character text.
                double charPos = (double) i / Math.max(len - 1, 1);
                double pos = (charPos + shift * 0.5) * (n - 1);
                // shift moves every character forward by up to half the stop span, and the clamp
                // keeps pos below the last stop. Example: two colors, three characters, shift 0.5,
                // i = 1 gives charPos 0.5 and pos 0.75, so idx 0 and t 0.75.
                pos = Math.max(0.0, Math.min(pos, n - 1.0 - 1e-9));
                
                int idx = (int)pos;
                idx = Math.min(idx, n - 2);
                double t = pos - idx;
                
                int rgb = lerpColor(colors[idx], colors[idx + 1], t);
                /* 应用颜色以及配置的加粗和斜体 */
                Component charComponent = Component.m_237113_(String.valueOf(c))
                    .m_130938_(s -> s.m_178520_(rgb)
                                     .m_131136_(bold)
                                     .m_131155_(italic));
                result = result.m_6881_().m_7220_(charComponent);
            }
            
            return result;
        }
        
        /**
         * Blends each 8-bit channel separately and truncates, dropping alpha. Example: 0xFF0000 to
         * 0x0000FF at t = 0.5 gives 0x7F007F.
         */
        private int lerpColor(int c1, int c2, double t) {
            int r = (int)(((c1 >> 16) & 0xFF) * (1 - t) + ((c2 >> 16) & 0xFF) * t);
            int g = (int)(((c1 >> 8) & 0xFF) * (1 - t) + ((c2 >> 8) & 0xFF) * t);
            int b = (int)((c1 & 0xFF) * (1 - t) + (c2 & 0xFF) * t);
            return (r << 16) | (g << 8) | b;
        }
        
        public static class Builder {
            private int[] colors;
            private long periodMs = 3000;
            private boolean bold = true;
            private boolean italic = false;
            
            public Builder colors(int... colors) {
                // The array is stored as given, not copied, and GradientConfig keeps the same
                // reference.
                this.colors = colors;
                return this;
            }
            
            public Builder speed(double speed) {
                // Speed is relative to the 3000 ms default, so speed 2 gives 1500 ms. Whichever of
                // speed and period is called last wins.
                this.periodMs = (long)(3000.0 / speed);
                return this;
            }
            
            public Builder period(long periodMs) {
                this.periodMs = periodMs;
                return this;
            }
            
            public Builder bold(boolean bold) {
                this.bold = bold;
                return this;
            }
            
            public Builder italic(boolean italic) {
                this.italic = italic;
                return this;
            }
            
            public GradientConfig build() {
                if (colors == null || colors.length < 2) {
                    throw new IllegalArgumentException("至少需要2个颜色");
                }
                return new GradientConfig(this);
            }
        }
    }
}
