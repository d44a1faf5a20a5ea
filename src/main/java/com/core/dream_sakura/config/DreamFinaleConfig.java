/*
 * Reads and writes per-player Dream Finale settings held in the PlayerConfigData returned by
 * PlayerConfigData.get(player). Each getter reads one field of that object. Each setter fetches
 * the object, changes one field and then calls save with the player's persistent data tag, so the
 * change is written in the same call that makes it. Numeric setters clamp their input between a
 * lower bound and Integer.MAX_VALUE before storing. Boolean, String, alpha and list setters go
 * through setConfigValue and store the value as given. List settings are copied both on the way in
 * and on the way out.
 */
package com.core.dream_sakura.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

/**
 * 夕样配置
 * 管理玩家的 夕样配置
 */
public class DreamFinaleConfig {

    // ========== 初始化方法 ==========

    /**
     * 初始化配置（空操作）
     */
    public static void init() {
    }

    // ========== 通用工具方法 ==========

    /**
     * 获取配置值
     * @param player 玩家实体
     * @param getter 配置值获取器
     * @param <T> 配置值类型
     * @return 配置值
     */
    private static <T> T getConfigValue(Player player, Function<PlayerConfigData, T> getter) {
        // Looks the data up again on every call rather than caching it, then passes it to the
        // getter lambda; the generic T lets this one helper serve the boolean, double, String and
        // List fields.
        return getter.apply(PlayerConfigData.get(player));
    }

    /**
     * 设置配置值并持久化
     * @param player 玩家实体
     * @param setter 配置值设置器
     * @param value 配置值
     * @param <T> 配置值类型
     */
    private static <T> void setConfigValue(Player player, BiConsumer<PlayerConfigData, T> setter, T value) {
        // The lambda changes this instance and then save writes it into the player's persistent
        // data tag, so both steps act on the same object. If the lambda throws, control leaves
        // before save runs.
        PlayerConfigData config = PlayerConfigData.get(player);
        setter.accept(config, value);
        config.save(player.getPersistentData());
    }

    // ========== 飞行速度 ==========

    public static double getFlySpeed(Player player) {
        return PlayerConfigData.get(player).flySpeed;
    }

    public static void setFlySpeed(Player player, double speed) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // Clamps into [0.1, Integer.MAX_VALUE]: 0.05 becomes 0.1, 3.0 stays 3.0, and 5e10 becomes
        // 2147483647.0, so zero or negative speeds never reach the stored field.
        config.flySpeed = Math.max(0.1, Math.min(Integer.MAX_VALUE, speed));
        config.save(player.getPersistentData());
    }

    // ========== 挖掘配置 ==========

    public static long getMiningSpeedMultiplier(Player player) {
        return PlayerConfigData.get(player).miningSpeedMultiplier;
    }

    public static void setMiningSpeedMultiplier(Player player, long multiplier) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // A lower bound of 1 keeps the multiplier above zero, so 0 and -4 both store 1; the int
        // bound widens to long, so 10000000000L stores 2147483647.
        config.miningSpeedMultiplier = Math.max(1, Math.min(Integer.MAX_VALUE, multiplier));
        config.save(player.getPersistentData());
    }

    public static long getMiningIntervalMs(Player player) {
        return PlayerConfigData.get(player).miningIntervalMs;
    }

    public static void setMiningIntervalMs(Player player, long interval) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // Unlike the multipliers, the floor here is 0, so a 0 ms interval is allowed and -50
        // stores 0.
        config.miningIntervalMs = Math.max(0, Math.min(Integer.MAX_VALUE, interval));
        config.save(player.getPersistentData());
    }

    // ========== 挖掘掉落倍数 ==========

    public static long getDropMultiplier(Player player) {
        return PlayerConfigData.get(player).dropMultiplier;
    }

    public static void setDropMultiplier(Player player, long multiplier) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // Uses the same [1, Integer.MAX_VALUE] clamp as the mining multiplier, so 0 stores 1.
        config.dropMultiplier = Math.max(1, Math.min(Integer.MAX_VALUE, multiplier));
        config.save(player.getPersistentData());
    }

    // ========== 全自动射箭 ==========

    public static boolean isBowAutoShootEnabled(Player player) {
        return getConfigValue(player, c -> c.enableAutoShoot);
    }

    public static void setBowAutoShootEnabled(Player player, boolean enabled) {
        // Stored as given; setConfigValue performs the save.
        setConfigValue(player, (c, v) -> c.enableAutoShoot = v, enabled);
    }

    // ========== 跟踪射箭 ==========

    public static boolean isBowHomingEnabled(Player player) {
        return getConfigValue(player, c -> c.enableHoming);
    }

    public static void setBowHomingEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableHoming = v, enabled);
    }

    public static long getBowHomingRange(Player player) {
        return PlayerConfigData.get(player).homingRange;
    }

    public static void setBowHomingRange(Player player, long range) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // The range floor is 1, so a requested range of 0 or less stores 1.
        config.homingRange = Math.max(1, Math.min(Integer.MAX_VALUE, range));
        config.save(player.getPersistentData());
    }

    // ========== 伤害倍率 ==========

    public static long getBowDamageMultiplier(Player player) {
        return PlayerConfigData.get(player).damageMultiplier;
    }

    public static void setBowDamageMultiplier(Player player, long multiplier) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // Uses the same [1, Integer.MAX_VALUE] clamp, so a multiplier of 0 stores 1.
        config.damageMultiplier = Math.max(1, Math.min(Integer.MAX_VALUE, multiplier));
        config.save(player.getPersistentData());
    }

    // ========== 清除射中 ==========

    public static boolean isBowCleanupEnabled(Player player) {
        return getConfigValue(player, c -> c.enableCleanup);
    }

    public static void setBowCleanupEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableCleanup = v, enabled);
    }

    // ========== 箭矢数量 ==========

    public static long getBowArrowCount(Player player) {
        return PlayerConfigData.get(player).arrowCount;
    }

    public static void setBowArrowCount(Player player, long count) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // The floor of 1 means at least one arrow is always stored: 0 and -3 both store 1.
        config.arrowCount = Math.max(1, Math.min(Integer.MAX_VALUE, count));
        config.save(player.getPersistentData());
    }

    // ========== 中键复制方块 ==========

    public static boolean isMidClickPickBlockEnabled(Player player) {
        return getConfigValue(player, c -> c.enableMidClickPickBlock);
    }

    public static void setMidClickPickBlockEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableMidClickPickBlock = v, enabled);
    }

    // ========== 复制玩家物品栏 ==========

    public static boolean isInventoryCloneEnabled(Player player) {
        return getConfigValue(player, c -> c.enableInventoryClone);
    }

    public static void setInventoryCloneEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableInventoryClone = v, enabled);
    }

    // ========== 皮肤层透明度 ==========

    public static double getSkinLayerAlpha(Player player) {
        return getConfigValue(player, c -> c.skinLayerAlpha);
    }

    public static void setSkinLayerAlpha(Player player, double alpha) {
        // Stored as given, with no clamp applied here, then saved.
        setConfigValue(player, (c, v) -> c.skinLayerAlpha = v, alpha);
    }

    // ========== 换皮目标 ==========

    public static String getHuanpiTargetName(Player player) {
        return getConfigValue(player, c -> c.huanpiTargetName);
    }

    public static void setHuanpiTargetName(Player player, String name) {
        // Stored as given, including null, then saved.
        setConfigValue(player, (c, v) -> c.huanpiTargetName = v, name);
    }

    public static String getCustomNickname(Player player) {
        return getConfigValue(player, c -> c.customNickname);
    }

    public static void setCustomNickname(Player player, String nickname) {
        setConfigValue(player, (c, v) -> c.customNickname = v, nickname);
    }

    public static boolean isHaloRenderEnabled(Player player) {
        return getConfigValue(player, c -> c.enableHaloRender);
    }

    public static void setHaloRenderEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableHaloRender = v, enabled);
    }

    public static String getActiveSkillTargetMode(Player player) {
        return getConfigValue(player, c -> c.activeSkillTargetMode);
    }

    public static void setActiveSkillTargetMode(Player player, String mode) {
        setConfigValue(player, (c, v) -> c.activeSkillTargetMode = v, mode);
    }

    public static List<String> getActiveSkillTargetWhitelist(Player player) {
        // Returns a fresh ArrayList copy, so callers can add or remove entries without touching
        // the stored list; a change lasts only if it is passed back through the setter.
        return new ArrayList<>(getConfigValue(player, c -> c.activeSkillTargetWhitelist));
    }

    public static void setActiveSkillTargetWhitelist(Player player, List<String> whitelist) {
        // Copies the caller's list before storing it, so later edits to that list do not reach the
        // config. A null list makes the ArrayList constructor throw NullPointerException inside
        // the lambda, before save runs.
        setConfigValue(player, (c, v) -> c.activeSkillTargetWhitelist = new ArrayList<>(v), whitelist);
    }

    public static List<String> getActiveSkillTargetBlacklist(Player player) {
        // Returns a copy, like the whitelist getter.
        return new ArrayList<>(getConfigValue(player, c -> c.activeSkillTargetBlacklist));
    }

    public static void setActiveSkillTargetBlacklist(Player player, List<String> blacklist) {
        // Copies on the way in, like the whitelist setter.
        setConfigValue(player, (c, v) -> c.activeSkillTargetBlacklist = new ArrayList<>(v), blacklist);
    }
}
