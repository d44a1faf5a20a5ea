/*
 * Pairs an item ID with a key mapping, a cooldown in milliseconds and a description, all fixed at
 * construction. A static field also keeps the key mapping of the binding whose item ID is
 * dream_finale.
 */
package com.core.dream_sakura.skill;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

/**
 * 技能绑定：物品ID、按键、冷却（毫秒）与描述
 */
public class SkillBinding {
    /**
     * This field is shared by all bindings. It stays null until a binding with item ID
     * dream_finale is constructed, and the last such binding overwrites it.
     */
    private static KeyMapping dreamFinaleConfigKey;

    private final String itemId;
    private final KeyMapping keyMapping;
    private final int cooldown;
    private final Component description;

    public SkillBinding(String itemId, KeyMapping keyMapping, int cooldown, Component description) {
        this.itemId = itemId;
        this.keyMapping = keyMapping;
        this.cooldown = cooldown;
        this.description = description;
        // 梦咲终章的按键即配置界面按键
        if ("dream_finale".equals(itemId)) {
            dreamFinaleConfigKey = keyMapping;
        }
    }

    public static KeyMapping getDreamFinaleConfigKey() {
        return dreamFinaleConfigKey;
    }

    public String getItemId() {
        return itemId;
    }

    public KeyMapping getkeyMapping() {
        return keyMapping;
    }

    public int getCooldown() {
        return cooldown;
    }

    public Component getDescription() {
        return description;
    }
}
