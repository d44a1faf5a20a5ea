// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.TextColor: an RGB colour, parsed from a colour name or #hex.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor m_131266_(int value) {
        return new TextColor(value, null);
    }

    public static TextColor m_131270_(ChatFormatting format) {
        return format.m_126665_() == null ? null : new TextColor(format.m_126665_(), format.m_126666_());
    }

    public static TextColor m_131268_(String text) {
        if (text.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting format = ChatFormatting.m_126657_(text);
        return format == null ? null : m_131270_(format);
    }

    public int m_131265_() {
        return value;
    }

    public String m_131274_() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor t && t.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
