// Stand-in for Minecraft 1.20.1's SynchedEntityData: an entity's synced values by accessor.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

    /**
     * Redefining overwrites, whereas Minecraft throws.
     */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }

    /**
     * Unlike Minecraft, this marks nothing dirty and notifies no entity.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data accessor " + key);
        return (T) values.get(key);
    }

    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> list = new ArrayList<>();
        values.forEach((k, v) -> list.add(new DataValue<>(k.f_135010_(), v)));
        return list;
    }

    public record DataValue<T>(int f_252469_, T f_252525_) {
    }
}
