// Stand-in for Brigadier's Suggestion: one completion text with an optional tooltip.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

public class Suggestion {
    private final String text;
    private final Message tooltip;

    Suggestion(String text, Message tooltip) {
        this.text = text;
        this.tooltip = tooltip;
    }

    public String getText() {
        return text;
    }

    public Message getTooltip() {
        return tooltip;
    }
}
