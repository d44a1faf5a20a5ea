/*
 * Holds a second timed per-entity effect with the same scheme as MikuManager, but under its own
 * sub-compound and key names and without a texture. Values live in the entity's persistent data
 * and are mirrored in a static cache keyed by UUID. activate and deactivate write the sub-compound
 * back and rebuild the cache entry, and getEffectConfig falls back to NBT only when no entry
 * exists. shouldRender is polled by the particle handler and ends the effect once its wall-clock
 * time has passed.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public class MikuSupremeCioraStManager {
    /**
     * The short key names below do not clash with the other managers' keys because they sit inside
     * this dedicated sub-compound.
     */
    private static final String MOD_NBT_TAG = "dream_sakura_miku_supreme_ciorast";
    private static final String NBT_ENABLED = "Enabled";
    private static final String NBT_DURATION = "Duration";
    private static final String NBT_START_TIME = "StartTime";

    // Кэш конфигураций эффекта по UUID сущности
    private static final Map<UUID, EffectConfig> EFFECT_CACHE = new ConcurrentHashMap<>();

    /**
     * Получает конфигурацию эффекта для сущности
     */
    public static EffectConfig getEffectConfig(Entity entity) {
        // A null entity or id gets a disabled default that is not cached.
        if (entity == null || entity.m_20148_() == null) {
            return new EffectConfig();
        }

        UUID uuid = entity.m_20148_();
        if (EFFECT_CACHE.containsKey(uuid)) {
            // Cached entries are returned as is, so NBT changed without activate or deactivate is
            // not seen until clearCache.
            return EFFECT_CACHE.get(uuid);
        }

        CompoundTag tag = getTag(entity);
        EffectConfig config = new EffectConfig();
        config.enabled = tag.m_128471_(NBT_ENABLED);
        config.duration = tag.m_128451_(NBT_DURATION);
        config.startTime = tag.m_128454_(NBT_START_TIME);

        EFFECT_CACHE.put(uuid, config);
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
     * Активирует эффект на указанное время в секундах
     */
    public static void activate(Entity entity, int durationSeconds) {
        if (entity == null) return;

        // 30 s stores 600 ticks, which shouldRender turns back into 30000 ms.
        int durationTicks = durationSeconds * 20;

        CompoundTag tag = getTag(entity);
        tag.m_128379_(NBT_ENABLED, true);
        tag.m_128405_(NBT_DURATION, durationTicks);
        // Start is wall-clock milliseconds, so the timer keeps running in real time regardless of
        // game ticks.
        tag.m_128356_(NBT_START_TIME, System.currentTimeMillis());

        saveTag(entity, tag);
        updateCache(entity.m_20148_(), tag);
    }

    /**
     * Деактивирует эффект
     */
    public static void deactivate(Entity entity) {
        if (entity == null) return;

        // Clears only the flag; duration and start time stay stored.
        CompoundTag tag = getTag(entity);
        tag.m_128379_(NBT_ENABLED, false);
        saveTag(entity, tag);

        updateCache(entity.m_20148_(), tag);
    }

    /**
     * Проверяет, нужно ли рендерить эффект
     */
    public static boolean shouldRender(Entity entity) {
        EffectConfig config = getEffectConfig(entity);

        // Disabled, never-activated and null entities all stop here.
        if (!config.enabled) return false;

        // Проверяем, не истекло ли время
        if (config.duration > 0) {
            // A duration of 0 or less skips the expiry check, so the effect stays on until
            // deactivate is called.
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - config.startTime;
            // 50 ms per tick: 600 ticks allow 30000 ms.
            long durationInMillis = config.duration * 50L;

            if (elapsedTime >= durationInMillis) {
                // Expiry is persisted here, so the next call returns at the flag check.
                deactivate(entity);
                return false;
            }
        }

        return true;
    }

    /**
     * Возвращает оставшееся время эффекта в секундах
     */
    public static int getRemainingTime(Entity entity) {
        EffectConfig config = getEffectConfig(entity);
        if (config.enabled && config.duration > 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - config.startTime;
            long durationInMillis = config.duration * 50L;
            long remainingMillis = durationInMillis - elapsedTime;

            // Truncated to whole seconds: 30000 ms minus 12500 elapsed leaves 17500, returned as
            // 17; overdue values give 0.
            return (int) Math.max(0, remainingMillis / 1000);
        }
        return 0;
    }


    /**
     * Очищает кэш для сущности
     */
    public static void clearCache(UUID uuid) {
        // The next getEffectConfig rebuilds the entry from NBT.
        EFFECT_CACHE.remove(uuid);
    }

    /**
     * Обновляет кэш
     */
    private static void updateCache(UUID uuid, CompoundTag tag) {
        // Skips a null id; otherwise replaces the entry with values read from the compound just
        // written.
        if (uuid == null) return;

        EffectConfig config = new EffectConfig();
        config.enabled = tag.m_128471_(NBT_ENABLED);
        config.duration = tag.m_128451_(NBT_DURATION);
        config.startTime = tag.m_128454_(NBT_START_TIME);

        EFFECT_CACHE.put(uuid, config);
    }

    /**
     * Внутренний класс для хранения конфигурации эффекта
     */
    public static class EffectConfig {
        public boolean enabled;
        public int duration;
        public long startTime;

        public EffectConfig() {
            this(false, 0, 0L);
        }

        public EffectConfig(boolean enabled, int duration, long startTime) {
            this.enabled = enabled;
            this.duration = duration;
            this.startTime = startTime;
        }
    }
}
