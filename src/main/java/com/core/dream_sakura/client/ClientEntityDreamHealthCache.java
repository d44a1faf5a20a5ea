/*
 * Client-only, concurrent map from entity UUID to dream health that keeps an entry only while the
 * entity is registered and its value is positive. update either writes or evicts an entry, and
 * hasPositiveDreamHealth reads it. Logging out empties the map, so entries from one server never
 * carry into the next session.
 */
package com.core.dream_sakura.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端实体梦境生命值缓存
 * 
 * 用于缓存注册实体的梦境生命值数据，仅当梦境生命值 > 0 时才缓存
 */
@Mod.EventBusSubscriber(
    modid = "dream_sakura",
    bus = Mod.EventBusSubscriber.Bus.FORGE,
    value = Dist.CLIENT
)
public final class ClientEntityDreamHealthCache {

    /**
     * 实体UUID -> 梦境生命值 映射表
     * 仅存储梦境生命值 > 0 的注册实体
     */
    private static final Map<UUID, Float> ENTITY_DREAM_HEALTH = new ConcurrentHashMap<>();

    /**
     * 更新实体梦境生命值缓存
     * 
     * @param entityUuid 实体UUID
     * @param dreamHealth 梦境生命值
     * @param isRegistered 是否为注册实体
     */
    public static void update(UUID entityUuid, float dreamHealth, boolean isRegistered) {
        // Null UUIDs are dropped here because ConcurrentHashMap rejects null keys.
        if (entityUuid == null) return;
        
        // An unregistered entity or any non-positive value evicts the entry; e.g. update(id, 0.0F,
        // true) removes id instead of storing zero.
        if (isRegistered && dreamHealth > 0.0F) {
            ENTITY_DREAM_HEALTH.put(entityUuid, dreamHealth);
        } else {
            ENTITY_DREAM_HEALTH.remove(entityUuid);
        }
    }

    /**
     * 检查实体是否有梦境生命值
     * 
     * @param entityUuid 实体UUID
     * @return 如果梦境生命值 > 0 返回true
     */
    public static boolean hasPositiveDreamHealth(UUID entityUuid) {
        if (entityUuid == null) return false;
        
        Float health = ENTITY_DREAM_HEALTH.get(entityUuid);
        // An absent UUID gives false; since update stores only positive values, any present entry
        // passes.
        return health != null && health > 0.0F;
    }

    /**
     * 退出服务器时清理缓存
     */
    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on the logging-out event lets the next server start from an empty map.
        ENTITY_DREAM_HEALTH.clear();
    }

    private ClientEntityDreamHealthCache() {}
}
