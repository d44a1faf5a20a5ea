// Stand-in for Minecraft 1.20.1's translatable component contents: the key and its %s / %1$s arguments.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public String text() {
        String format = Language.m_128107_().m_118919_(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < format.length() && (Character.isDigit(format.charAt(end)) || format.charAt(end) == '$')) end++;
            if (end < format.length() && format.charAt(end) == 's') {
                String spec = format.substring(i + 1, end);
                int index = spec.endsWith("$") ? Integer.parseInt(spec.substring(0, spec.length() - 1)) - 1 : next++;
                // An argument index past the end gives empty text here; Minecraft then shows the
                // whole format string unfilled.
                Object arg = index < args.length ? args[index] : "";
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
                i = end;
            } else if (format.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
