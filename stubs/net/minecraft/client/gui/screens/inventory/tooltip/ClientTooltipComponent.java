// Stand-in for Minecraft 1.20.1's ClientTooltipComponent: one tooltip line's size.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public interface ClientTooltipComponent {
    int m_142103_();

    int m_142069_(Font font);

    static ClientTooltipComponent of(Component line) {
        return new ClientTooltipComponent() {
            public int m_142103_() {
                return 10;
            }

            public int m_142069_(Font font) {
                return font.m_92852_(line);
            }
        };
    }
}
