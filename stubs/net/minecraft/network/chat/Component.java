// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component: literal and translatable text with a style
// and siblings; getString() resolves translations through Language.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends com.mojang.brigadier.Message {
    Style m_7383_();

    ComponentContents m_214077_();

    List<Component> m_7360_();

    default String getString() {
        StringBuilder out = new StringBuilder(m_214077_().text());
        for (Component sibling : m_7360_()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    default net.minecraft.util.FormattedCharSequence m_7532_() {
        net.minecraft.util.FormattedCharSequence[] parts = new net.minecraft.util.FormattedCharSequence[1 + m_7360_().size()];
        parts[0] = net.minecraft.util.FormattedCharSequence.m_13714_(m_214077_().text(), m_7383_());
        // Each sibling keeps only its own style and the parts run in logical order, whereas
        // Minecraft fills a sibling's unset style from its parent and reorders bidirectional text.
        for (int i = 0; i < m_7360_().size(); i++) parts[i + 1] = m_7360_().get(i).m_7532_();
        return sink -> {
            for (net.minecraft.util.FormattedCharSequence part : parts) {
                if (!part.m_13731_(sink)) return false;
            }
            return true;
        };
    }

    default MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(m_214077_());
        copy.m_6270_(m_7383_());
        m_7360_().forEach(copy::m_7220_);
        return copy;
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
