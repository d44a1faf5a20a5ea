// Stand-in for Minecraft 1.20.1's StringDecomposer: iterateFormatted, which reads a string's legacy § codes into the
// style of the code points after them (a colour clears the format flags, §r goes back to the base style).
package net.minecraft.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public class StringDecomposer {
    public static boolean m_14346_(String text, Style base, FormattedCharSink sink) {
        Style style = base;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint == '\u00a7') {
                if (i + 1 >= text.length()) break;
                ChatFormatting format = ChatFormatting.m_126745_(text.charAt(i + 1));
                if (format != null) {
                    style = format == ChatFormatting.RESET ? base : format.m_126665_() != null
                            ? Style.f_131099_.m_131150_(style.m_131192_()).m_131157_(format) : style.m_131157_(format);
                }
                i += 2;
                continue;
            }
            if (!sink.m_6411_(i, style, codePoint)) return false;
            i += Character.charCount(codePoint);
        }
        return true;
    }
}
