/*
 * Keeps a timed on/off state per entity for an overlay image. An enabled flag, a duration in ticks
 * and a wall-clock start time live in a sub-compound of the entity's persistent data and are
 * mirrored in a static cache keyed by UUID. activate and deactivate edit the sub-compound, put it
 * back and rebuild the cache entry, while getEffectConfig reads NBT only on a cache miss.
 * shouldRender measures elapsed time with System.currentTimeMillis and switches the effect off
 * once it has run out.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public class MikuManager {
    private static final String NBT_ENABLED = "MikuEnabled";
    private static final String NBT_DURATION = "MikuDuration"; // Длительность в тиках
    private static final String NBT_START_TIME = "MikuStartTime"; // Время активации
    private static final String TEXTURE = "dream_sakura:textures/screens/miku.png";

    /**
     * Sub-compound key; the other managers use different keys, so each effect is stored
     * separately.
     */
    private static final String MOD_NBT_TAG = "dream_sakura_miku";
    /**
     * Once an entity has an entry, getEffectConfig returns it without reading NBT; only activate,
     * deactivate and clearCache replace or remove entries.
     */
    private static final ConcurrentHashMap<UUID, EffectConfig> EFFECT_CACHE = new ConcurrentHashMap<>();

    public static EffectConfig getEffectConfig(Entity entity) {
        if (entity == null || entity.m_20148_() == null) {
            // Null entities and null ids get a disabled config that is never cached.
            return new EffectConfig();
        }

        UUID entityId = entity.m_20148_();

        // Проверяем кэш
        if (EFFECT_CACHE.containsKey(entityId)) {
            // Returns the shared cached instance; updates put in a new object rather than editing
            // this one.
            return EFFECT_CACHE.get(entityId);
        }

        CompoundTag effectData = getTag(entity);
        EffectConfig config = new EffectConfig();
        config.enabled = effectData.m_128471_(NBT_ENABLED);
        config.duration = effectData.m_128451_(NBT_DURATION);
        config.startTime = effectData.m_128454_(NBT_START_TIME);
        config.texture = TEXTURE;

        // Сохраняем в кэш
        EFFECT_CACHE.put(entityId, config);
        return config;
    }

    private static CompoundTag getTag(Entity entity) {
        CompoundTag persistentData = entity.getPersistentData();
        return persistentData.m_128469_(MOD_NBT_TAG);
    }

    private static void saveTag(Entity entity, CompoundTag tag) {
        CompoundTag persistentData = entity.getPersistentData();
        persistentData.m_128365_(MOD_NBT_TAG, tag);
    }

    /**
     * Example: 10 seconds stores 200 ticks; a value of 0 or less stores a duration that
     * shouldRender treats as never expiring.
     */
    public static void activate(Entity entity, int durationSeconds) {
        if (entity == null) return;

        // Переводим секунды в тики (1 секунда = 20 тиков)
        int durationTicks = durationSeconds * 20;

        CompoundTag effectData = getTag(entity);
        effectData.m_128379_(NBT_ENABLED, true);
        effectData.m_128405_(NBT_DURATION, durationTicks);
        // Start time is wall-clock milliseconds, so expiry follows real time rather than game
        // ticks.
        effectData.m_128356_(NBT_START_TIME, System.currentTimeMillis());
        saveTag(entity, effectData);

        // Обновляем кэш
        updateCache(entity.m_20148_(), effectData);
    }

    /**
     * Only the flag is cleared; duration and start time are left in the compound.
     */
    public static void deactivate(Entity entity) {
        if (entity == null) return;

        CompoundTag effectData = getTag(entity);
        effectData.m_128379_(NBT_ENABLED, false);
        saveTag(entity, effectData);

        updateCache(entity.m_20148_(), effectData);
    }

    public static boolean shouldRender(Entity entity) {
        EffectConfig config = getEffectConfig(entity);

        if (!config.enabled) {
            return false;
        }

        // Проверяем, не истекло ли время
        if (config.duration > 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - config.startTime;
            // 50 ms per tick: 200 ticks become 10000 ms, so the effect ends once 10 s have passed
            // since activate.
            long durationInMillis = config.duration * 50L; // Тики в миллисекунды

            if (elapsedTime >= durationInMillis) {
                // Writing the flag here means later calls stop at the enabled check.
                deactivate(entity);
                return false;
            }
        }

        return true;
    }

    public static int getRemainingTime(Entity entity) {
        EffectConfig config = getEffectConfig(entity);
        if (config.enabled && config.duration > 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - config.startTime;
            long durationInMillis = config.duration * 50L;
            long remainingMillis = durationInMillis - elapsedTime;
            // Integer division truncates: 7500 ms left returns 7; overdue effects give 0.
            return (int) Math.max(0, remainingMillis / 1000);
        }
        return 0;
    }

    public static String getTexture() {
        return TEXTURE;
    }

    /**
     * After removal the next getEffectConfig reads the entity's NBT again.
     */
    public static void clearCache(UUID entityId) {
        EFFECT_CACHE.remove(entityId);
    }

    /**
     * Rebuilds the config from the just-written compound; a null id leaves the cache unchanged.
     */
    private static void updateCache(UUID entityId, CompoundTag effectData) {
        if (entityId == null) return;

        EffectConfig config = new EffectConfig();
        config.enabled = effectData.m_128471_(NBT_ENABLED);
        config.duration = effectData.m_128451_(NBT_DURATION);
        config.startTime = effectData.m_128454_(NBT_START_TIME);
        config.texture = TEXTURE;

        EFFECT_CACHE.put(entityId, config);
    }

    public static class EffectConfig {
        public boolean enabled;
        public int duration;   // Длительность в тиках
        public long startTime; // Время активации
        public String texture;

        public EffectConfig(boolean enabled, int duration, long startTime, String texture) {
            this.enabled = enabled;
            this.duration = duration;
            this.startTime = startTime;
            this.texture = texture;
        }

        public EffectConfig() {
            this(false, 0, 0L, "");
        }
    }
}
