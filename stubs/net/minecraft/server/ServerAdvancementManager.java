// Stand-in for Minecraft 1.20.1's ServerAdvancementManager: the server's advancements.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public Advancement add(ResourceLocation id) {
        // Not in Minecraft, which loads advancements from data packs.
        return advancements.computeIfAbsent(id, Advancement::new);
    }

    public Collection<Advancement> m_136028_() {
        return advancements.values();
    }
}
