// Stand-in for Minecraft 1.20.1's FormattedCharSink: receives styled code points.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSink {
    boolean m_6411_(int position, Style style, int codePoint);
}
