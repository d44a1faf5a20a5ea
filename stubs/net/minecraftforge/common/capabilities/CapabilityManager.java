// Stand-in for Forge's CapabilityManager: the capability for a type, made once.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        String name = type.getType();
        return (Capability<T>) CAPABILITIES.computeIfAbsent(name, Capability::new);
    }
}
