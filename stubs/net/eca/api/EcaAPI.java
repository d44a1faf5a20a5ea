// Stand-in for EpicCoreAPI's net.eca.api.EcaAPI, another mod: a small working replacement with real state.
// Spawn bans per level (until a game time), health locks (the health shown and read is held at a value), heal bans
// (health cannot rise above a value), kill, revive, remove, and the packages it protects.
package net.eca.api;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EcaAPI {
    private static final Map<ServerLevel, Map<EntityType<?>, Long>> SPAWN_BANS = new WeakHashMap<>();
    private static final Map<LivingEntity, Float> HEALTH_LOCKS = new WeakHashMap<>();
    private static final Map<LivingEntity, Float> HEAL_BANS = new WeakHashMap<>();
    private static final Set<String> PROTECTED_PACKAGES = ConcurrentHashMap.newKeySet();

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

    public static synchronized void lockHealth(LivingEntity entity, Float value) {
        HEALTH_LOCKS.put(entity, value);
    }

    public static synchronized void unlockHealth(LivingEntity entity) {
        HEALTH_LOCKS.remove(entity);
    }

    public static synchronized float getHealth(LivingEntity entity) {
        Float locked = HEALTH_LOCKS.get(entity);
        return locked != null ? locked : entity.m_21223_();
    }

    public static void setHealth(LivingEntity entity, float health) {
        entity.m_21153_(health);
    }

    public static synchronized void banHealing(LivingEntity entity, float maxHealth) {
        HEAL_BANS.put(entity, maxHealth);
    }

    public static synchronized void unbanHealing(LivingEntity entity) {
        HEAL_BANS.remove(entity);
    }

    public static synchronized boolean isHealingBanned(LivingEntity entity) {
        return HEAL_BANS.containsKey(entity);
    }

    public static synchronized Float getHealBanValue(LivingEntity entity) {
        return HEAL_BANS.get(entity);
    }

    public static void kill(LivingEntity entity, DamageSource source) {
        unlockHealth(entity);
        entity.m_21153_(0.0F);
        entity.m_6667_(source);
    }

    public static void revive(LivingEntity entity) {
        entity.revive();
    }

    public static void remove(Entity entity, Entity.RemovalReason reason) {
        entity.m_142687_(reason);
    }

    public static void addProtectedPackage(String packagePrefix) {
        PROTECTED_PACKAGES.add(packagePrefix);
    }

    public static boolean isProtected(Class<?> type) {
        return PROTECTED_PACKAGES.stream().anyMatch(type.getName()::startsWith);
    }
}
