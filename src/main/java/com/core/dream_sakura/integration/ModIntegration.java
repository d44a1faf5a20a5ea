package com.core.dream_sakura.integration;

/**
 * 第三方模组集成
 * 在此类中添加对其他模组的工具提示和样式集成
 */
public class ModIntegration {
    
    /**
     * 初始化所有第三方模组集成
     */
    public static void init() {
    }
}
