// Stand-in for Minecraft 1.20.1's Holder: a registry entry with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key, T m_203334_) {
    public boolean m_203565_(ResourceKey<T> other) {
        return key.equals(other);
    }
}
