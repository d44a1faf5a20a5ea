// Stand-in for Minecraft 1.20.1's TextureManager: textures by location.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        textures.put(location, texture);
    }

    public AbstractTexture m_118506_(ResourceLocation location) {
        // An unknown location gives null here, where Minecraft loads and registers a new texture.
        return textures.get(location);
    }
}
