// Stand-in for Minecraft 1.20.1's ItemCooldowns: an item's cooldown in ticks; addCooldown carries the name the
// mixin uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    /**
     * Never expires here, unlike vanilla.
     */
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    /**
     * Always passes; vanilla starts eating edible items.
     */
    public boolean m_41519_(Item item) {
        return cooldowns.getOrDefault(item, 0) > 0;
    }

    public void m_41524_(Item item, int ticks) {
        addCooldown(item, ticks);
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, ticks);
    }
}
