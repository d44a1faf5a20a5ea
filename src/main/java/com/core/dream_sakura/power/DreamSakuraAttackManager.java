/*
 * Wraps EcaAPI heal-ban calls for living entities and runs the periodic cleanup of the damage
 * source's invulnerability table. setHealNegation clamps its target into [0, current health]
 * before banning, while updateHealNegationHealth can only lower an existing ban. The query methods
 * answer false or 0 for non-living entities. A Forge server tick listener counts end-phase ticks,
 * and every 200th one calls DreamSakuraDamageSource.cleanupExpiredInvulnerabilityData.
 */
package com.core.dream_sakura.power;

import net.eca.api.EcaAPI;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 梦樱伤害管理器
 * 使用 ECA API 管理回血封印
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DreamSakuraAttackManager {
    
    // 清理计数器（每10秒清理一次过期数据）
    private static int cleanupCounter = 0;
    
    
    /**
     * 设置实体的回血封印（使用 ECA API）
     * 
     * @param entity 目标实体
     * @param expectedHealth 预期血量（封印后只能回复到这个血量）
     */
    public static void setHealNegation(LivingEntity entity, float expectedHealth) {
        if (entity == null) {
            return;
        }
        
        // 确保预期血量不超过当前血量，也不小于0
        float currentHealth = entity.m_21223_();
        // The ban can never sit above what the entity has now: with 20 health, a request of 25
        // becomes 20 and a request of -3 becomes 0.
        float actualExpectedHealth = Math.max(0.0f, Math.min(currentHealth, expectedHealth));
        
        // 使用 ECA API 封印回血
        EcaAPI.banHealing(entity, actualExpectedHealth);
    }
    
    /**
     * 检查实体是否处于回血封印状态（使用 ECA API）
     */
    public static boolean isHealNegated(Entity entity) {
        if (!(entity instanceof LivingEntity livingEntity)) {
            return false;
        }
        return EcaAPI.isHealingBanned(livingEntity);
    }
    
    /**
     * 获取实体的回血封印预期血量（使用 ECA API）
     */
    public static float getHealNegationHealth(Entity entity) {
        if (!(entity instanceof LivingEntity livingEntity)) {
            return 0.0f;
        }
        Float health = EcaAPI.getHealBanValue(livingEntity);
        // A missing ban reads as 0, the same as a non-living entity, so this alone cannot tell a
        // ban at 0 from no ban; isHealNegated makes that distinction.
        return health != null ? health : 0.0f;
    }
    
    /**
     * 更新实体的回血封印血量（使用 ECA API）
     */
    public static void updateHealNegationHealth(Entity entity, float newHealth) {
        if (!(entity instanceof LivingEntity livingEntity)) {
            return;
        }
        // 确保新血量不超过现有封印值
        float banHealth = Math.max(0.0f, newHealth);
        Float existingBan = EcaAPI.getHealBanValue(livingEntity);
        // With an existing ban the smaller value wins: existing 12 and new 15 stays 12, while
        // existing 12 and new 8 becomes 8. With no ban, the zero-floored new value is used as is.
        if (existingBan != null) {
            // 取较小值
            banHealth = Math.min(existingBan, banHealth);
        }
        EcaAPI.banHealing(livingEntity, banHealth);
    }
    
    /**
     * 清除实体的回血封印（使用 ECA API）
     */
    public static void clearHealNegation(Entity entity) {
        if (entity instanceof LivingEntity livingEntity) {
            EcaAPI.unbanHealing(livingEntity);
        }
    }
    
    /**
     * 服务端 Tick 事件处理 - 清理过期的无敌时间数据
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is counted, so the counter advances once per server tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        // 每10秒清理一次过期的无敌时间数据
        cleanupCounter++;
        // The counter is reset rather than taken modulo, so cleanup runs on every 200th counted
        // tick; at the standard 20 ticks per second that is every 10 seconds.
        if (cleanupCounter >= 200) { // 200 ticks = 10秒
            cleanupCounter = 0;
            DreamSakuraDamageSource.cleanupExpiredInvulnerabilityData();
        }
    }
    
    /**
     * 清理指定实体的所有封印记录
     */
    public static void clearAll(Entity entity) {
        if (entity == null || entity.m_20148_() == null) {
            return;
        }
        
        clearHealNegation(entity);
    }
    
    
    /**
     * 清理所有封印记录（空实现）
     */
    public static void clearAllRecords() {
    }
    
    
    /**
     * 实体描述
     */
    private static String describeEntity(Entity entity) {
        if (entity == null) {
            return "null";
        }
        return entity.m_20078_() + "(" + entity.m_7755_().getString() + "," + entity.m_20148_() + ")";
    }
    
    private DreamSakuraAttackManager() {
        // 工具类，禁止实例化
    }
}
