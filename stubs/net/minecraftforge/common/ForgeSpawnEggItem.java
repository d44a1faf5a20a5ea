// Stand-in for Forge's ForgeSpawnEggItem: the spawn egg of an entity type, if one is registered.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.SpawnEggItem;

public class ForgeSpawnEggItem {
    private static final Map<EntityType<?>, SpawnEggItem> EGGS = new ConcurrentHashMap<>();

    public static void register(EntityType<?> type, SpawnEggItem egg) {
        EGGS.put(type, egg);
    }

    public static SpawnEggItem fromEntityType(EntityType<?> type) {
        return EGGS.get(type);
    }
}
