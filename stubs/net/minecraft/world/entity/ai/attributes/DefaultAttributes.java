// Stand-in for Minecraft 1.20.1's DefaultAttributes, with Forge's modifications: the attributes each entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    private static final Map<EntityType<?>, List<Attribute>> BY_TYPE = new ConcurrentHashMap<>();

    public static List<Attribute> forType(EntityType<?> type) {
        return BY_TYPE.getOrDefault(type, List.of());
    }

    public static void add(EntityType<?> type, Attribute attribute) {
        BY_TYPE.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(attribute);
    }
}
