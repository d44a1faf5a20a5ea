// Stand-in for Minecraft 1.20.1's GameRules: the boolean rules read.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46142_ = new Key<>("showDeathMessages");

    private final Map<Key<BooleanValue>, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        // Unset rules read true here; in Minecraft, keepInventory defaults to false.
        return values.getOrDefault(key, true);
    }

    public void set(Key<BooleanValue> key, boolean value) {
        values.put(key, value);
    }

    public record Key<T>(String id) {
    }

    public static class BooleanValue {
    }
}
