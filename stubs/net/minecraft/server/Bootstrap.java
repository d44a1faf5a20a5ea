// Stand-in for Minecraft 1.20.1's net.minecraft.server.Bootstrap: fills the vanilla registries once.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;

public class Bootstrap {
    private static boolean isBootstrapped;

    public static synchronized void m_135870_() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        Items.AIR.m_5456_();
        EntityType.ZOMBIE.m_20675_();
    }
}
