/*
 * Client-side static snapshot of the current health, max health and registration flag.
 * updateHealthData overwrites all three and marks the data valid. clearCache resets them to zero
 * and false, so callers use hasValidData to tell a real zero from no data at all.
 */
package com.core.dream_sakura.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 客户端生命值数据缓存
 */
@OnlyIn(Dist.CLIENT)
public class ClientHealthCache {
    private static float cachedCurrentHealth = 0.0f;
    private static float cachedMaxHealth = 0.0f;
    private static boolean cachedIsRegistered = false;
    /**
     * This flag separates "nothing received yet" from a received snapshot whose values happen to
     * be zero.
     */
    private static boolean hasValidData = false;
    
    /**
     * 更新生命值数据
     */
    public static void updateHealthData(float currentHealth, float maxHealth, boolean isRegistered) {
        cachedCurrentHealth = currentHealth;
        cachedMaxHealth = maxHealth;
        cachedIsRegistered = isRegistered;
        // The flag is set alongside the values, and only clearCache sets it back to false.
        hasValidData = true;
    }
    
    /**
     * 获取当前生命值
     */
    public static float getCurrentHealth() {
        return cachedCurrentHealth;
    }
    
    /**
     * 获取最大生命值
     */
    public static float getMaxHealth() {
        return cachedMaxHealth;
    }
    
    /**
     * 获取注册状态
     */
    public static boolean isRegistered() {
        return cachedIsRegistered;
    }
    
    /**
     * 检查是否有有效数据
     */
    public static boolean hasValidData() {
        return hasValidData;
    }
    
    /**
     * 清除缓存
     */
    public static void clearCache() {
        cachedCurrentHealth = 0.0f;
        cachedMaxHealth = 0.0f;
        cachedIsRegistered = false;
        hasValidData = false;
    }
}
