// Stand-in for Forge's ForgeRegistry: an ordered id <-> entry map.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Maps names to entries in registration order, and its key is always in the minecraft namespace;
 * unlike Forge's, it has no numeric ids, tags or freezing.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<net.minecraft.core.Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(String name) {
        this.key = ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }

    public ResourceKey<net.minecraft.core.Registry<V>> getRegistryKey() {
        return key;
    }

    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        byValue.put(value, id);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public V getValue(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    public Collection<V> getValues() {
        return byId.values();
    }

    public Iterator<V> iterator() {
        return byId.values().iterator();
    }
}
