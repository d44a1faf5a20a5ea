/*
 * Registers DreamSakuraConfig.SPEC with Forge as a COMMON config stored in dream_sakura.toml.
 */
package com.core.dream_sakura.config;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * 配置
 * Mod 配置管理类
 */
public class ModConfigs {
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DreamSakuraConfig.SPEC, "dream_sakura.toml");
    }
}
