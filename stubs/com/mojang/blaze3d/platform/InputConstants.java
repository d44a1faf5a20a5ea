// Stand-in for Blaze3D's InputConstants: a keyboard key and its display name.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public record Key(int value) {
        public Component m_84874_() {
            // Minecraft names keys by translation; this shows the character or key.<code>.
            return Component.m_237113_(value >= 32 && value < 127 ? String.valueOf((char) value) : "key." + value);
        }
    }
}
