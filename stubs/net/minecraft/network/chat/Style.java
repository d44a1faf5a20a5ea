// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Style: colour, font and the format flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds no click event, hover event or insertion text, which Minecraft's Style also carries.
 */
public final class Style {
    public static final ResourceLocation f_131100_ = new ResourceLocation("minecraft", "default");
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final ResourceLocation font;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.font = font;
    }

    public TextColor m_131135_() {
        return color;
    }

    public boolean m_131154_() {
        return bold == Boolean.TRUE;
    }

    public boolean m_131161_() {
        return italic == Boolean.TRUE;
    }

    public boolean m_131171_() {
        return underlined == Boolean.TRUE;
    }

    public boolean m_131168_() {
        return strikethrough == Boolean.TRUE;
    }

    public boolean m_131176_() {
        return obfuscated == Boolean.TRUE;
    }

    public ResourceLocation m_131192_() {
        return font != null ? font : f_131100_;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    public Style m_131155_(Boolean italic) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    public Style m_131162_(Boolean underlined) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    public Style m_131150_(ResourceLocation font) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, font);
    }

    public Style m_131157_(ChatFormatting format) {
        return switch (format) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case UNDERLINE -> m_131162_(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, font);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, font);
            case RESET -> f_131099_;
            default -> m_131148_(TextColor.m_131270_(format));
        };
    }
}
