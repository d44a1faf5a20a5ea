// Stand-in for Minecraft 1.20.1's FormattedCharSequence: styled code points fed to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = sink -> true;

    boolean m_13731_(FormattedCharSink sink);

    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            // Lone surrogates pass through unchanged here, while the game's decomposer sends
            // U+FFFD in their place.
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.m_6411_(i, style, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }
}
