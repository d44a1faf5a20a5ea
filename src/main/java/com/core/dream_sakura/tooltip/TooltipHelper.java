/*
 * Builds item tooltip lines from translation keys. It splits the translated text on newlines and
 * colours each line with a gradient, a single colour or default gray. addTooltip always adds the
 * base text. Then, for each enabled section, it adds the detailed text while Shift or Ctrl is
 * held, or a dark-gray hint to hold that key. addSkillsDescription adds a skill's description
 * lines, then a gray line naming its key.
 */
package com.core.dream_sakura.tooltip;

import com.core.dream_sakura.api.item.ItemTooltipAPI;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 物品提示文本工具
 * 文本键：tooltip.dream_sakura.<物品ID>，按住 Shift / Ctrl 时追加 .shift / .ctrl 详细说明
 */
public class TooltipHelper {

    /**
     * args fill the placeholders of the base, shift and ctrl texts alike.
     */
    public static void addTooltip(String itemId, ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag,
                                  List<Integer> color, boolean shift, boolean ctrl, int[] gradient, Object[] args) {
        String key = "tooltip.dream_sakura." + itemId;
        addLines(tooltip, Component.m_237110_(key, args).getString(), color, gradient);
        if (shift) {
            if (Screen.m_96638_()) {
                addLines(tooltip, Component.m_237110_(key + ".shift", args).getString(), color, gradient);
            } else {
                tooltip.add(Component.m_237115_("tooltip.dream_sakura.hold_shift").m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
        if (ctrl) {
            if (Screen.m_96637_()) {
                addLines(tooltip, Component.m_237110_(key + ".ctrl", args).getString(), color, gradient);
            } else {
                tooltip.add(Component.m_237115_("tooltip.dream_sakura.hold_ctrl").m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
    }

    public static void addSkillsDescription(List<Component> tooltip, Component description, Component keyName, int[] gradient) {
        // Passing null for color means the description is gradient-coloured or gray, never a
        // single colour.
        addLines(tooltip, description.getString(), null, gradient);
        tooltip.add(Component.m_237110_("tooltip.dream_sakura.skill_key", keyName).m_130940_(ChatFormatting.GRAY));
    }

    private static void addLines(List<Component> tooltip, String text, List<Integer> color, int[] gradient) {
        // Without a limit, split drops trailing empty strings. Text ending in a newline adds no
        // blank line, but blank lines in the middle stay. Empty text still yields one empty line.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // A gradient takes priority over color. An empty gradient array counts as none, and
            // each line's index (0 for the first) goes to the gradient builder.
            if (gradient != null && gradient.length > 0) {
                tooltip.add(ItemTooltipAPI.createGradientComponent(lines[i], i, Arrays.stream(gradient).boxed().toList()));
            } else if (color != null && !color.isEmpty()) {
                // Only the first entry of color is applied, to every line.
                int rgb = color.get(0);
                tooltip.add(Component.m_237113_(lines[i]).m_130938_(style -> style.m_178520_(rgb)));
            } else {
                tooltip.add(Component.m_237113_(lines[i]).m_130940_(ChatFormatting.GRAY));
            }
        }
    }
}
