// Stand-in for EpicCoreAPI's net.eca.api.EcaAPI, another mod: a small working replacement with real state.
// Spawn bans are kept per level until the game time they run out at.
package net.eca.api;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;

public class EcaAPI {
    private static final Map<ServerLevel, Map<EntityType<?>, Long>> SPAWN_BANS = new WeakHashMap<>();

    private static Map<EntityType<?>, Long> bans(ServerLevel level) {
        synchronized (SPAWN_BANS) {
            return SPAWN_BANS.computeIfAbsent(level, l -> new ConcurrentHashMap<>());
        }
    }

    public static void banSpawn(ServerLevel level, EntityType<?> type, int seconds) {
        bans(level).put(type, level.m_46467_() + seconds * 20L);
    }

    public static void unbanSpawn(ServerLevel level, EntityType<?> type) {
        bans(level).remove(type);
    }

    public static boolean isSpawnBanned(ServerLevel level, EntityType<?> type) {
        Long until = bans(level).get(type);
        return until != null && level.m_46467_() < until;
    }
}
