/*
 * Builds item tooltip lines from a TooltipConfig and can recolor them with a moving per-character
 * color gradient. addTooltipText appends up to two lines, one from the translation key styled gray
 * and one from the literal text. addTooltipTextWithGradient calls it first, then rewrites only
 * those freshly appended lines at the end of the list. createGradientComponent colors each
 * character through lerpColor, with an offset taken from the system clock, so repeated calls shift
 * the colors over time.
 */
package com.core.dream_sakura.api.item;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class ItemTooltipAPI {

    // 添加 Tooltip 文本
    public static void addTooltipText(List<Component> tooltip, TooltipConfig config) {
        // Null and empty values are skipped alike, so an unset config adds nothing;
        // countAddedLines must keep these same two tests or the gradient would start on the wrong
        // line.
        if (config.getTooltipTranslationKey() != null && !config.getTooltipTranslationKey().isEmpty()) {
            tooltip.add(Component.m_237115_(config.getTooltipTranslationKey())
                    .m_130940_(ChatFormatting.GRAY));
        }

        if (config.getTooltipText() != null && !config.getTooltipText().isEmpty()) {
            tooltip.add(Component.m_237113_(config.getTooltipText()));
        }
    }

    // 添加按颜色渐变的 Tooltip 文本
    public static void addTooltipTextWithGradient(List<Component> tooltip, TooltipConfig config, Level level) {
        addTooltipText(tooltip, config);

        // The gradient runs only when colors are present, level is non-null and level.m_5776_()
        // returns true; otherwise the plain lines from addTooltipText stay as they are.
        if (config.getGradientColors() != null && !config.getGradientColors().isEmpty() && level != null && level.m_5776_()) {
            // The added lines are the last ones, so counting back from the end finds them; with
            // both key and text set and a final list of 5 lines, startIndex is 3.
            int startIndex = tooltip.size() - countAddedLines(config);
            for (int i = startIndex; i < tooltip.size(); i++) {
                Component original = tooltip.get(i);
                if (original == null || original.getString().trim().isEmpty()) continue;
                // The line is rebuilt from its plain string, so the gray style from addTooltipText
                // is replaced by the gradient colors.
                Component gradientComponent = createGradientComponent(original.getString(), i - startIndex, config.getGradientColors());
                tooltip.set(i, gradientComponent);
            }
        }
    }

    private static int countAddedLines(TooltipConfig config) {
        int count = 0;
        if (config.getTooltipTranslationKey() != null && !config.getTooltipTranslationKey().isEmpty()) count++;
        if (config.getTooltipText() != null && !config.getTooltipText().isEmpty()) count++;
        return count;
    }

    // 生成渐变 Component
    public static Component createGradientComponent(String text, int lineIndex, List<Integer> colors) {
        if (text == null || text.isEmpty() || colors.isEmpty()) return Component.m_237113_(text != null ? text : "");

        // 渐变在 3 秒周期内来回平移
        long periodMs = 3000;
        // phase runs from 0 to 1 over each 3000 ms; shift folds it into a triangle wave that rises
        // to 1 at mid-period and falls back, so phase 0.25 and phase 0.75 both give shift 0.5.
        double phase = (System.currentTimeMillis() % periodMs) / (double) periodMs;
        double shift = phase <= 0.5 ? phase * 2.0 : 2.0 - phase * 2.0;

        Component result = Component.m_237119_();
        int len = text.length();
        int n = colors.size();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Spaces get no color but still count in i, so later characters keep their positions
            // along the gradient.
            if (c == ' ') {
                result = result.m_6881_().m_7220_(Component.m_237113_(" "));
                continue;
            }

            // Math.max avoids dividing by zero for one-character text, whose single character gets
            // charPos 0.
            double charPos = (double) i / Math.max(len - 1, 1);
            // Example with 5 characters, 3 colors and shift 0: character 2 has charPos 0.5, pos
            // 1.0, idx 1 and t 0, so it takes exactly the middle color; shift 1 adds 1.0 to pos,
            // and the upper part clamps at the last color.
            double pos = (charPos + shift * 0.5) * (n - 1);
            pos = Math.max(0.0, Math.min(pos, n - 1.0 - 1e-9));
            int idx = (int) pos;
            idx = Math.min(idx, n - 2);
            double t = pos - idx;

            // 只有一种颜色时直接使用该颜色
            int rgb = n == 1 ? colors.get(0) : lerpColor(colors.get(idx), colors.get(idx + 1), t);
            result = result.m_6881_().m_7220_(
                    Component.m_237113_(String.valueOf(c))
                            .m_130938_(style -> style.m_178520_(rgb).m_131136_(true).m_131155_(false))
            );
        }

        return result;
    }

    /**
     * Blends each 8-bit channel linearly and truncates, dropping any alpha bits; 0xFF0000 to
     * 0x0000FF at t 0.5 gives red 127 and blue 127, that is 0x7F007F.
     */
    private static int lerpColor(int c1, int c2, double t) {
        int r = (int) (((c1 >> 16) & 0xFF) * (1.0 - t) + ((c2 >> 16) & 0xFF) * t);
        int g = (int) (((c1 >> 8) & 0xFF) * (1.0 - t) + ((c2 >> 8) & 0xFF) * t);
        int b = (int) ((c1 & 0xFF) * (1.0 - t) + (c2 & 0xFF) * t);
        return (r << 16) | (g << 8) | b;
    }

    // 内部 TooltipConfig 类
    public static class TooltipConfig {
        private final List<Integer> tooltipColor;
        private final String tooltipText;
        private final String tooltipTranslationKey;
        private final boolean enableShiftPrompt;
        private final boolean enableCtrlPrompt;
        private final List<Integer> gradientColors;

        private TooltipConfig(Builder builder) {
            // Lists from the builder are stored by reference, so later changes to a list passed in
            // show through here.
            this.tooltipColor = builder.tooltipColor;
            this.tooltipText = builder.tooltipText;
            this.tooltipTranslationKey = builder.tooltipTranslationKey;
            this.enableShiftPrompt = builder.enableShiftPrompt;
            this.enableCtrlPrompt = builder.enableCtrlPrompt;
            this.gradientColors = builder.gradientColors;
        }

        public List<Integer> getTooltipColor() { return tooltipColor; }
        public String getTooltipText() { return tooltipText; }
        public String getTooltipTranslationKey() { return tooltipTranslationKey; }
        public boolean isEnableShiftPrompt() { return enableShiftPrompt; }
        public boolean isEnableCtrlPrompt() { return enableCtrlPrompt; }
        public List<Integer> getGradientColors() { return gradientColors; }

        public static class Builder {
            private List<Integer> tooltipColor = null;
            private String tooltipText = null;
            private String tooltipTranslationKey = null;
            private boolean enableShiftPrompt = true;
            private boolean enableCtrlPrompt = true;
            private List<Integer> gradientColors = null;

            public Builder tooltipColor(List<Integer> color) { this.tooltipColor = color; return this; }
            public Builder tooltipText(String text) { this.tooltipText = text; return this; }
            public Builder tooltipTranslationKey(String key) { this.tooltipTranslationKey = key; return this; }
            public Builder enableShiftPrompt(boolean enable) { this.enableShiftPrompt = enable; return this; }
            public Builder enableCtrlPrompt(boolean enable) { this.enableCtrlPrompt = enable; return this; }
            public Builder gradientColors(List<Integer> colors) { this.gradientColors = colors; return this; }
            /**
             * Stream.toList yields an unmodifiable list; calling this with no arguments gives an
             * empty list, which turns the gradient off just as null does.
             */
            public Builder gradientColors(int... colors) { this.gradientColors = Arrays.stream(colors).boxed().toList(); return this; }

            public TooltipConfig build() { return new TooltipConfig(this); }
        }
    }
}
