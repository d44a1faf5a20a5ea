/*
 * Holds per-player ability, skin, effect and active-skill settings and moves them to and from the
 * player's persistent NBT under one DreamFinaleConfig compound. A static map keyed by player UUID
 * keeps one instance per player. get builds and loads that instance on first request, and later
 * calls return the same object. set replaces the instance and clear drops it, so the next get
 * reloads from NBT. save writes every field back into a given tag, but get and set never call it,
 * so changes reach NBT only when a caller saves.
 */
package com.core.dream_sakura.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.player.Player;

public class PlayerConfigData {
    /**
     * ConcurrentHashMap lets threads share the map, and its computeIfAbsent in get runs the loader
     * at most once per UUID while an entry is present.
     */
    private static final ConcurrentHashMap<UUID, PlayerConfigData> PLAYER_CONFIGS = new ConcurrentHashMap<>();

    // 能力参数
    public double flySpeed= 0.1;                // 飞行速度倍速
    public long miningSpeedMultiplier = 100;     // 快速挖掘倍速
    public long miningIntervalMs = 250;          // 快速挖掘间隔（ms）
    public long dropMultiplier = 2;              // 掉落倍数
    public boolean enableAutoShoot = true;       // 是否开启自动射击
    public boolean enableHoming = true;          // 是否开启箭矢追踪
    public long homingRange = 48;                // 追踪搜索半径
    public long damageMultiplier = 1;            // 箭矢伤害倍乘
    public boolean enableCleanup = true;         // 是否开启清除掉落物
    public long arrowCount = 1;                  // 箭矢数量

    // 博丽灵梦
    public boolean enableMidClickPickBlock = true; // 是否启用中键取方块功能
    public boolean enableInventoryClone = true;  // 是否启用物品栏复制功能

    // 皮肤设置
    public double skinLayerAlpha = 1.0;          // 外层皮肤透明度
    public String huanpiTargetName = "";         // 换皮目标玩家名
    public String customNickname = "";           // 自定义显示名
    /**
     * Both history lists start empty, and load swaps in a new list rather than appending when it
     * finds stored entries.
     */
    public List<String> skinHistory = new ArrayList<>();   // 换皮历史记录
    public List<String> renameHistory = new ArrayList<>(); // 改名历史记录

    // 效果设置
    public boolean enableHaloRender = true;      // 是否开启光环渲染

    // 主动技能 圈定设置
    public String activeSkillTargetMode = "HOSTILE_MOBS"; // 目标模式
    /**
     * Arrays.asList() with no arguments is empty, so both target lists start empty but can be
     * changed through the ArrayList copy.
     */
    public List<String> activeSkillTargetWhitelist = new ArrayList<>(Arrays.asList()); // 白名单
    public List<String> activeSkillTargetBlacklist = new ArrayList<>(Arrays.asList()); // 黑名单

    /**
     * Returns the map entry for the player's UUID, building it on the first call. Since load skips
     * missing keys, a player with no stored config gets the field defaults. Later edits to the
     * player's NBT are not seen until clear removes the entry.
     */
    public static PlayerConfigData get(Player player) {
        return PLAYER_CONFIGS.computeIfAbsent(player.m_20148_(), k -> {
            PlayerConfigData data = new PlayerConfigData();
            data.load(player.getPersistentData());
            return data;
        });
    }

    /**
     * Stores the given object as is, without loading or saving, so later get calls return that
     * same instance.
     */
    public static void set(Player player, PlayerConfigData data) {
        PLAYER_CONFIGS.put(player.m_20148_(), data);
    }

    /**
     * Each setting is read only if its key exists, so an absent key keeps the current field value
     * instead of resetting it. When the DreamFinaleConfig compound is missing, the call changes
     * nothing.
     */
    public void load(CompoundTag nbt) {
        if(nbt.m_128441_("DreamFinaleConfig")){
            CompoundTag configTag = nbt.m_128469_("DreamFinaleConfig");
            if (configTag.m_128441_("FlySpeed")) flySpeed = configTag.m_128459_("FlySpeed");
            if (configTag.m_128441_("MiningSpeedMultiplier")) miningSpeedMultiplier = configTag.m_128454_("MiningSpeedMultiplier");
            if (configTag.m_128441_("MiningIntervalMs")) miningIntervalMs = configTag.m_128454_("MiningIntervalMs");
            if (configTag.m_128441_("DropMultiplier")) dropMultiplier = configTag.m_128454_("DropMultiplier");
            if (configTag.m_128441_("EnableAutoShoot")) enableAutoShoot = configTag.m_128471_("EnableAutoShoot");
            if (configTag.m_128441_("EnableHoming")) enableHoming = configTag.m_128471_("EnableHoming");
            if (configTag.m_128441_("HomingRange")) homingRange = configTag.m_128454_("HomingRange");
            if (configTag.m_128441_("DamageMultiplier")) damageMultiplier = configTag.m_128454_("DamageMultiplier");
            if (configTag.m_128441_("EnableCleanup")) enableCleanup = configTag.m_128471_("EnableCleanup");
            if (configTag.m_128441_("ArrowCount")) arrowCount = configTag.m_128454_("ArrowCount");
            if (configTag.m_128441_("EnableMidClickPickBlock")) enableMidClickPickBlock = configTag.m_128471_("EnableMidClickPickBlock");
            if (configTag.m_128441_("EnableInventoryClone")) enableInventoryClone = configTag.m_128471_("EnableInventoryClone");
            if (configTag.m_128441_("SkinLayerAlpha")) skinLayerAlpha = configTag.m_128459_("SkinLayerAlpha");
            if (configTag.m_128441_("HuanpiTargetName")) huanpiTargetName = configTag.m_128461_("HuanpiTargetName");
            if (configTag.m_128441_("CustomNickname")) customNickname = configTag.m_128461_("CustomNickname");
            // A present list key replaces the field with a fresh list holding exactly the stored
            // entries in order. For example, a stored list of two names leaves a two-element list
            // even if the field held five before.
            if (configTag.m_128441_("SkinHistory")) {
                skinHistory = new ArrayList<>();
                net.minecraft.nbt.ListTag listTag = configTag.m_128437_("SkinHistory", 8); // 8 = 字符串类型
                for (int i = 0; i < listTag.size(); i++) {
                    skinHistory.add(listTag.m_128778_(i));
                }
            }
            if (configTag.m_128441_("RenameHistory")) {
                renameHistory = new ArrayList<>();
                net.minecraft.nbt.ListTag listTag = configTag.m_128437_("RenameHistory", 8); // 8 = 字符串类型
                for (int i = 0; i < listTag.size(); i++) {
                    renameHistory.add(listTag.m_128778_(i));
                }
            }
            if (configTag.m_128441_("EnableHaloRender")) enableHaloRender = configTag.m_128471_("EnableHaloRender");

            if (configTag.m_128441_("ActiveSkillTargetMode")) activeSkillTargetMode = configTag.m_128461_("ActiveSkillTargetMode");
            if (configTag.m_128441_("ActiveSkillTargetWhitelist")) {
                activeSkillTargetWhitelist = new ArrayList<>();
                net.minecraft.nbt.ListTag listTag = configTag.m_128437_("ActiveSkillTargetWhitelist", 8); // 8 = 字符串类型
                for (int i = 0; i < listTag.size(); i++) {
                    activeSkillTargetWhitelist.add(listTag.m_128778_(i));
                }
            }
            if (configTag.m_128441_("ActiveSkillTargetBlacklist")) {
                activeSkillTargetBlacklist = new ArrayList<>();
                net.minecraft.nbt.ListTag listTag = configTag.m_128437_("ActiveSkillTargetBlacklist", 8); // 8 = 字符串类型
                for (int i = 0; i < listTag.size(); i++) {
                    activeSkillTargetBlacklist.add(listTag.m_128778_(i));
                }
            }
        }
    }

    /**
     * Builds a new compound holding every field and puts it under DreamFinaleConfig, so it takes
     * the place of any earlier compound there, while other keys in nbt are left alone. Lists are
     * written even when empty, so a later load clears them instead of keeping the defaults.
     */
    public void save(CompoundTag nbt) {
        CompoundTag configTag = new CompoundTag();
        configTag.m_128347_("FlySpeed", flySpeed);
        configTag.m_128356_("MiningSpeedMultiplier", miningSpeedMultiplier);
        configTag.m_128356_("MiningIntervalMs", miningIntervalMs);
        configTag.m_128356_("DropMultiplier", dropMultiplier);
        configTag.m_128379_("EnableAutoShoot", enableAutoShoot);
        configTag.m_128379_("EnableHoming", enableHoming);
        configTag.m_128356_("HomingRange", homingRange);
        configTag.m_128356_("DamageMultiplier", damageMultiplier);
        configTag.m_128379_("EnableCleanup", enableCleanup);
        configTag.m_128356_("ArrowCount", arrowCount);
        configTag.m_128379_("EnableMidClickPickBlock", enableMidClickPickBlock);
        configTag.m_128379_("EnableInventoryClone", enableInventoryClone);
        configTag.m_128347_("SkinLayerAlpha", skinLayerAlpha);
        configTag.m_128359_("HuanpiTargetName", huanpiTargetName);
        configTag.m_128359_("CustomNickname", customNickname);
        configTag.m_128379_("EnableHaloRender", enableHaloRender);

        // 列表类型逐项写入 ListTag
        net.minecraft.nbt.ListTag skinHistoryTag = new net.minecraft.nbt.ListTag();
        for (String historyItem : skinHistory) {
            skinHistoryTag.add(net.minecraft.nbt.StringTag.m_129297_(historyItem));
        }
        configTag.m_128365_("SkinHistory", skinHistoryTag);

        net.minecraft.nbt.ListTag renameHistoryTag = new net.minecraft.nbt.ListTag();
        for (String historyItem : renameHistory) {
            renameHistoryTag.add(net.minecraft.nbt.StringTag.m_129297_(historyItem));
        }
        configTag.m_128365_("RenameHistory", renameHistoryTag);
        configTag.m_128359_("ActiveSkillTargetMode", activeSkillTargetMode);
        net.minecraft.nbt.ListTag whitelistTag = new net.minecraft.nbt.ListTag();
        for (String item : activeSkillTargetWhitelist) {
            whitelistTag.add(net.minecraft.nbt.StringTag.m_129297_(item));
        }
        configTag.m_128365_("ActiveSkillTargetWhitelist", whitelistTag);

        net.minecraft.nbt.ListTag blacklistTag = new net.minecraft.nbt.ListTag();
        for (String item : activeSkillTargetBlacklist) {
            blacklistTag.add(net.minecraft.nbt.StringTag.m_129297_(item));
        }
        configTag.m_128365_("ActiveSkillTargetBlacklist", blacklistTag);

        nbt.m_128365_("DreamFinaleConfig", configTag);
    }

    /**
     * Removes only the in-memory instance and leaves the player's NBT untouched. Unsaved changes
     * are lost, and the next get rebuilds the instance from NBT.
     */
    public static void clear(UUID playerUUID) {
        PLAYER_CONFIGS.remove(playerUUID);
    }
}
