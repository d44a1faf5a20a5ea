/*
 * Maps item id strings to click-particle configs and keeps a per-item force flag plus one global
 * force switch. register is the only writer of both the map and the force set; the getters read
 * them directly.
 */
package com.core.dream_sakura.api.particle;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义点击粒子注册表：物品 ID -> 粒子配置
 */
public class CustomClickParticleRegistry {

    /**
     * Public and mutable, so entries can also be put or removed here without touching the force
     * set.
     */
    public static final Map<String, CustomClickParticleAPI.ClickParticleConfig> CONFIG_MAP = new ConcurrentHashMap<>();

    // 强制显示的物品（优先于其他物品的特效）
    private static final Set<String> FORCE_ENABLED = ConcurrentHashMap.newKeySet();

    // 全局强制：只显示强制物品的特效
    private static boolean globalForceEnable = false;

    /**
     * 注册物品的点击粒子配置
     */
    public static void register(String itemId, CustomClickParticleAPI.ClickParticleConfig config, boolean forceEnabled) {
        CONFIG_MAP.put(itemId, config);
        // Registering an id again replaces its config and sets its force flag to the new value, so
        // a later non-forced register clears an earlier force.
        if (forceEnabled) {
            FORCE_ENABLED.add(itemId);
        } else {
            FORCE_ENABLED.remove(itemId);
        }
    }

    public static CustomClickParticleAPI.ClickParticleConfig getConfig(String itemId) {
        return CONFIG_MAP.get(itemId);
    }

    public static boolean isForceEnabled(String itemId) {
        return FORCE_ENABLED.contains(itemId);
    }

    public static boolean isGlobalForceEnable() {
        return globalForceEnable;
    }

    public static void setGlobalForceEnable(boolean enable) {
        globalForceEnable = enable;
    }
}
