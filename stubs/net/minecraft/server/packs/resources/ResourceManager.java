// Stand-in for Minecraft 1.20.1's ResourceManager: resources read from the class path (assets/<ns>/<path>).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager implements ResourceProvider {
    public Optional<InputStream> open(ResourceLocation location) {
        // Reads only the class path, not resource packs as Minecraft does.
        return Optional.ofNullable(ResourceManager.class.getClassLoader()
                .getResourceAsStream("assets/" + location.m_135827_() + "/" + location.m_135815_()));
    }

    public InputStream m_215593_(ResourceLocation location) throws IOException {
        return open(location).orElseThrow(() -> new java.io.FileNotFoundException(location.toString()));
    }
}
