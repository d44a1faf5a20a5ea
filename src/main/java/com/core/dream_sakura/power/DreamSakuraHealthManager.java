/*
 * Keeps a dream health value per UUID in a concurrent map, which the damage code uses in place of
 * real health for registered targets, and raises a dirty flag read by needsSave and cleared by
 * markSaved. pushToEntity copies a record onto the entity through EntityUtil and the EcaAPI health
 * lock. Two caches skip pushes and tracker broadcasts that differ by less than 0.01. Owning
 * players receive HealthSyncPacket, tracking clients receive EntityDreamHealthSyncPacket, and a
 * dream finale title lives in player persistent data. Forge listeners reset records on respawn for
 * halo wearers and send values to new trackers.
 */
package com.core.dream_sakura.power;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.EntityDreamHealthSyncPacket;
import com.core.dream_sakura.network.HealthSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.util.EntityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.eca.api.EcaAPI;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * 梦樱系统血量管理器
 * 管理复苦樱·梦终圣环的虚拟血量系统
 * 
 * 核心原理：
 * 1. 维护独立的梦樱血量记录表
 * 2. 通过 EcaAPI.lockHealth 推送虚拟血量并锁定显示
 * 3. 判定以梦樱血量为标准，降至0即死亡
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DreamSakuraHealthManager {
    
    // 梦樱血量记录表：UUID -> 虚拟血量（必须使用 ConcurrentHashMap 确保线程安全）
    private static final ConcurrentHashMap<UUID, Float> PLAYER_HEALTH_RECORDS = new ConcurrentHashMap<>();
    
    // 数据保存标记（用于优化保存频率）
    private static volatile boolean needsSave = false;
    
    /**
     * 初始化玩家的梦樱系统记录
     * @param playerId 玩家UUID
     * @param maxHealth 初始血量
     */
    public static void initRecord(UUID playerId, float maxHealth) {
        if (playerId == null) {
            return;
        }
        // Overwrites any existing value, so re-initializing resets the record; unlike
        // setDreamSakuraHealth, the value is stored without a floor.
        PLAYER_HEALTH_RECORDS.put(playerId, maxHealth);
        markDirty();
    }
    
    /**
     * 初始化玩家的梦樱系统记录（重载方法）
     * @param player 玩家实体
     * @param maxHealth 初始血量
     */
    public static void initRecord(Player player, float maxHealth) {
        if (player == null || player.m_20148_() == null) {
            return;
        }
        // Only server players get an immediate HUD packet; the UUID overload on its own sends
        // nothing.
        initRecord(player.m_20148_(), maxHealth);
        
        // 立即同步到客户端
        if (player instanceof ServerPlayer serverPlayer) {
            syncHealthToClient(serverPlayer);
        }
    }
    
    /**
     * 初始化玩家的梦樱系统记录（使用配置文件中的默认血量）
     * @param player 玩家实体
     */
    public static void initRecord(Player player) {
        if (player == null) {
            return;
        }
        // syncHealthToClient reports this same config default as the maximum, so a fresh record is
        // sent with current equal to max.
        float maxHealth = (float) DreamSakuraConfig.getDefaultDreamSakuraHealthSafely();
        initRecord(player, maxHealth);
    }
    
    /**
     * 检查玩家是否已被梦樱系统注册
     * @param playerId 玩家UUID
     * @return 是否已注册
     */
    public static boolean isRegistered(UUID playerId) {
        if (playerId == null) {
            return false;
        }
        // Registration means only that a key exists; a record drained to 0 still counts as
        // registered.
        return PLAYER_HEALTH_RECORDS.containsKey(playerId);
    }
    
    /**
     * 检查玩家是否已被梦樱系统注册（重载方法）
     * @param player 玩家实体
     * @return 是否已注册
     */
    public static boolean isRegistered(Player player) {
        if (player == null || player.m_20148_() == null) {
            return false;
        }
        return isRegistered(player.m_20148_());
    }
    
    /**
     * 获取玩家的梦樱血量
     * @param playerId 玩家UUID
     * @return 梦樱血量，如果未注册返回0
     */
    public static float getDreamSakuraHealth(UUID playerId) {
        if (playerId == null) {
            return 0.0f;
        }
        // Unregistered UUIDs read as 0, the same as a registered record at 0.
        return PLAYER_HEALTH_RECORDS.getOrDefault(playerId, 0.0f);
    }
    
    /**
     * 获取玩家的梦樱血量（重载方法）
     * @param player 玩家实体
     * @return 梦樱血量，如果未注册返回0
     */
    public static float getDreamSakuraHealth(Player player) {
        if (player == null || player.m_20148_() == null) {
            return 0.0f;
        }
        return getDreamSakuraHealth(player.m_20148_());
    }
    
    /**
     * 设置玩家的梦樱血量
     * @param playerId 玩家UUID
     * @param health 梦樱血量（最小0）
     */
    public static void setDreamSakuraHealth(UUID playerId, float health) {
        if (playerId == null) {
            return;
        }
        // 血量下限为0
        float newHealth = Math.max(0.0f, health);
        // The record is kept at 0 rather than removed, so the entity stays registered with an
        // empty pool.
        PLAYER_HEALTH_RECORDS.put(playerId, newHealth);
        markDirty();
    }
    
    /**
     * 设置玩家的梦樱血量（重载方法）
     * @param player 玩家实体
     * @param health 梦樱血量
     */
    public static void setDreamSakuraHealth(Player player, float health) {
        if (player == null || player.m_20148_() == null) {
            return;
        }
        setDreamSakuraHealth(player.m_20148_(), health);
        
        // 立即同步到客户端
        if (player instanceof ServerPlayer serverPlayer) {
            syncHealthToClient(serverPlayer);
        }
    }
    
    // 优化：记录上一次推送的血量，避免重复推送相同的血量值
    private static final ConcurrentHashMap<UUID, Float> LAST_PUSHED_HEALTH = new ConcurrentHashMap<>();

    /**
     * 对指定实体执行一次梦樱血量推送：写入真实血量并通过 lockHealth 锁定显示。
     * 如果血量未变化，则跳过推送以优化性能。
     */
    public static void pushToEntity(LivingEntity entity) {
        if (entity == null || entity.m_20148_() == null) {
            return;
        }
        UUID entityId = entity.m_20148_();
        // Entities without a record are left untouched.
        Float health = PLAYER_HEALTH_RECORDS.get(entityId);
        if (health != null) {
            // 优化：检查血量是否变化，避免重复推送相同的血量值
            Float lastPushed = LAST_PUSHED_HEALTH.get(entityId);
            // Skips when the value moved by less than 0.01 since the last successful push: 40.0
            // then 40.005 is skipped, while 40.0 then 39.5 is pushed.
            if (lastPushed != null && Math.abs(lastPushed - health) < 0.01f) {
                return;
            }
            
            try {
                // Runs unlock, write, then lock. The cache is updated only after lockHealth
                // returns, so an exception leaves the old cached value and the next call tries the
                // whole sequence again.
                EcaAPI.unlockHealth(entity);
                // 写入真实血量后再锁定显示
                EntityUtil.DsSetHealth(entity, health);
                EcaAPI.lockHealth(entity, health);
                LAST_PUSHED_HEALTH.put(entityId, health);
                syncDreamHealthLayerState(entity, true, health);
            } catch (Exception e) {
                // 即使 lock 失败，也尽量把真实血量写到目标值
                EntityUtil.DsSetHealth(entity, health);
                // Trackers are still updated on failure, since the broadcast is driven by the
                // record value.
                syncDreamHealthLayerState(entity, true, health);
            }
            // 血量变化后同步到玩家自己的HUD
            if (entity instanceof ServerPlayer serverPlayer) {
                // Reached on both success and failure, but not when the push was skipped as
                // unchanged.
                syncHealthToClient(serverPlayer);
            }
        }
    }

    /**
     * 清除玩家的梦樱系统记录
     * @param playerId 玩家UUID
     */
    public static void clearRecord(UUID playerId) {
        if (playerId == null) {
            return;
        }
        // Only a record that was actually present marks dirty; removing an unknown UUID does not
        // trigger a save.
        if (PLAYER_HEALTH_RECORDS.remove(playerId) != null) {
            markDirty();
        }
        // 清理广播血量缓存
        LAST_BROADCASTED_HEALTH.remove(playerId);
    }
    
    /**
     * 清除玩家的梦樱系统记录（重载方法）
     * @param player 玩家实体
     */
    public static void clearRecord(Player player) {
        if (player == null || player.m_20148_() == null) {
            return;
        }
        UUID playerId = player.m_20148_();
        // 清除周围追踪者的梦樱血层状态（须在清理广播缓存之前）
        syncDreamHealthLayerState(player, false, 0.0f);
        clearRecord(playerId);
        // 清理推送缓存
        LAST_PUSHED_HEALTH.remove(playerId);
        // 清理广播血量缓存
        LAST_BROADCASTED_HEALTH.remove(playerId);
        // 解锁血量显示
        try {
            // Any exception from unlocking is swallowed, so the owning player still receives the
            // cleared packet below.
            EcaAPI.unlockHealth(player);
        } catch (Exception ignored) {
        }
        
        // 清除客户端的血量数据
        if (player instanceof ServerPlayer serverPlayer) {
            // Zero current, zero max and unregistered: the same packet syncHealthToClient sends
            // for an unregistered player.
            HealthSyncPacket packet = new HealthSyncPacket(0.0f, 0.0f, false);
            PacketHandler.sendToPlayer(packet, serverPlayer);
        }

    }
    
    /**
     * 导出所有梦樱血量记录（用于数据存储）
     * @return 梦樱血量记录的副本
     */
    public static Map<UUID, Float> exportRecords() {
        // Returns a HashMap copy, so later changes to the live map do not show in the result, and
        // the other way round.
        return new HashMap<>(PLAYER_HEALTH_RECORDS);
    }
    
    /**
     * 导入梦樱血量记录（用于数据加载）
     * @param records 梦樱血量记录
     */
    public static void importRecords(Map<UUID, Float> records) {
        // Clears first, so a null argument leaves no records at all. Importing neither marks dirty
        // nor clears the push and broadcast caches.
        PLAYER_HEALTH_RECORDS.clear();
        if (records == null) {
            return;
        }
        PLAYER_HEALTH_RECORDS.putAll(records);
    }
    
    /**
     * 检查是否需要保存数据
     * @return 是否有数据变化需要保存
     */
    public static boolean needsSave() {
        // The flag is volatile, so a value set by markDirty on one thread is visible to a reader
        // on another.
        return needsSave;
    }
    
    /**
     * 清除保存标记
     */
    public static void markSaved() {
        needsSave = false;
    }

    // 优化：使用缓存来避免频繁同步相同的血量值
    private static final ConcurrentHashMap<UUID, Float> LAST_BROADCASTED_HEALTH = new ConcurrentHashMap<>();
    
    /**
     * 标记数据已变化（用于触发保存）
     */
    private static void markDirty() {
        needsSave = true;
    }

    /**
     * 将梦樱血层状态同步给追踪该实体的客户端。
     * - 只有血量变化时才会发送，避免网络负担
     */
    private static void syncDreamHealthLayerState(LivingEntity entity, boolean registered, float health) {
        // Returns early for a null entity, a missing UUID, or when the level's m_5776_ check is
        // true.
        if (entity == null || entity.m_9236_().m_5776_() || entity.m_20148_() == null) {
            return;
        }
        UUID entityId = entity.m_20148_();
        
        // 确定要广播的血量值
        float syncHealth = registered ? Math.max(0.0f, health) : 0.0f;
        
        // 如果不是注册状态或血量为0，清除缓存并同步
        if (!registered || syncHealth <= 0.0f) {
            // At most one clearing packet goes out: remove returns the cached value only on the
            // first call, so later clears are silent.
            Float cached = LAST_BROADCASTED_HEALTH.remove(entityId);
            if (cached != null) {
                PacketHandler.sendToClientsTrackingEntity(new EntityDreamHealthSyncPacket(entityId, 0.0f, false), entity);
            }
            return;
        }
        
        // 优化：检查血量是否真的变化了，如果没有变化则不发送
        Float lastBroadcasted = LAST_BROADCASTED_HEALTH.get(entityId);
        // Uses the same 0.01 tolerance as pushToEntity but its own cache, so the two decisions are
        // tracked separately.
        if (lastBroadcasted != null && Math.abs(lastBroadcasted - syncHealth) < 0.01f) {
            // 血量没有显著变化，不需要重新同步
            return;
        }
        
        // 血量已变化，更新缓存并同步
        LAST_BROADCASTED_HEALTH.put(entityId, syncHealth);
        // The cache is written before sending, so a value counts as broadcast even when no client
        // tracks the entity yet; onStartTracking covers clients that start tracking later.
        PacketHandler.sendToClientsTrackingEntity(new EntityDreamHealthSyncPacket(entityId, syncHealth, true), entity);
    }
    
    /**
     * 清除所有玩家的梦樱系统记录（用于重置）
     * @return 清除的玩家数量
     */
    public static int clearAllRecords() {
        // The count is taken before clearing, and the dirty flag is set even when the map was
        // already empty.
        int count = PLAYER_HEALTH_RECORDS.size();
        PLAYER_HEALTH_RECORDS.clear();
        LAST_PUSHED_HEALTH.clear();
        LAST_BROADCASTED_HEALTH.clear();
        markDirty();
        return count;
    }
    
    /**
     * 同步血量数据到客户端
     * @param player 服务端玩家实体
     */
    public static void syncHealthToClient(ServerPlayer player) {
        if (player == null) {
            return;
        }
        
        // The maximum sent is the current config default, not anything stored with the record.
        boolean isRegistered = isRegistered(player);
        float currentHealth = isRegistered ? getDreamSakuraHealth(player) : 0.0f;
        // 使用配置文件中的默认血量作为最大血量
        float maxHealth = isRegistered ? (float) DreamSakuraConfig.getDefaultDreamSakuraHealthSafely() : 0.0f;
        
        HealthSyncPacket packet = new HealthSyncPacket(currentHealth, maxHealth, isRegistered);
        PacketHandler.sendToPlayer(packet, player);
        
        // 只有在血量 > 0 时才同步title
        if (isRegistered && currentHealth > 0.0f) {
            // Registered players at 0 and unregistered players receive only the health packet.
            DreamFinaleEventHandler.syncPlayerTitleToAll(player);
        }
    }
    
    /**
     * 设置玩家的梦樱称号
     * @param player 玩家实体
     * @param title 称号（格式如 trans:xxx.xxx）
     * @param color 颜色
     */
    public static void setTitle(Player player, String title, String color) {
        if (player == null) {
            return;
        }
        
        // 直接设置到玩家的 PersistentData
        player.getPersistentData().m_128359_("CustomTitle", title);
        // Both keys are overwritten together, and refreshDisplayName runs after both are written.
        player.getPersistentData().m_128359_("CustomTitleColor", color);
        
        // 刷新显示名称
        player.refreshDisplayName();
    }
    
    /**
     * 清除玩家的梦樱称号
     * @param player 玩家实体
     */
    public static void clearTitle(Player player) {
        if (player == null) {
            return;
        }
        
        // Removes both keys written by setTitle.
        player.getPersistentData().m_128473_("CustomTitle");
        player.getPersistentData().m_128473_("CustomTitleColor");
        player.refreshDisplayName();
    }
    
    /**
     * 刷新玩家名称显示
     * 根据梦樱血量决定是否设置或清除梦樱称号
     * @param player 玩家实体
     */
    public static void refreshPlayerTitle(Player player) {
        if (player == null) {
            return;
        }
        
        // 检查是否有梦樱血量
        float dreamHealth = getDreamSakuraHealth(player);
        String currentTitle = player.getPersistentData().m_128461_("CustomTitle");
        boolean hasSpecialTitle = currentTitle.startsWith("trans:title.dream_sakura.dream_finale");
        
        // 1. 如果有梦樱血量：只有在没有特殊称号时才设置（避免重复设置）
        // 2. 如果没有梦樱血量：只清除特殊称号
        if (dreamHealth > 0.0f) {
            // 只有在没有梦樱称号且当前称号不是 trans: 称号时才设置
            if (!hasSpecialTitle && !currentTitle.startsWith("trans:")) {
                // Dream health 30 with no title sets the white dream finale title, while any title
                // starting with trans:, the dream one included, is only refreshed. At 0 health a
                // dream title is removed and any other title is left as is.
                setTitle(player, "trans:title.dream_sakura.dream_finale", "white");
            } else {
                // 已经有称号，只刷新显示，不重复设置
                player.refreshDisplayName();
            }
        } else {
            // 没有梦樱血量，确保移除梦樱称号标识
            if (hasSpecialTitle) {
                clearTitle(player);
            } else {
                // 没有特殊称号，只刷新显示名称，不修改称号数据
                player.refreshDisplayName();
            }
        }
    }
    
    // ==================== 事件监听器 ====================
    
    /**
     * 玩家重生事件
     * 只有当玩家有保护类饰品（梦终圣环）且未注册或梦樱血量 <= 0 时，才重置梦樱血量
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // 只有有保护类饰品（梦终圣环）且未注册或梦樱血量 <= 0 时才重置
            if (hasDreamFinaleCurio(serverPlayer)) {
                // Reset happens only with the halo equipped and either no record or a drained one;
                // a positive record survives respawn unchanged, and without the halo nothing
                // changes.
                if (!isRegistered(serverPlayer) || getDreamSakuraHealth(serverPlayer) <= 0.0f) {
                    float maxHealth = (float) DreamSakuraConfig.getDefaultDreamSakuraHealthSafely();
                    initRecord(serverPlayer, maxHealth);
                    syncHealthToClient(serverPlayer);
                }
            }
            // 否则保持原有状态
        }
    }
    
    /**
     * 检查玩家是否拥有梦终圣环饰品
     */
    private static boolean hasDreamFinaleCurio(Player player) {
        // Every stack of every curio slot type is compared with the dream finale item; an absent
        // curios inventory gives false.
        AtomicBoolean hasCurio = new AtomicBoolean(false);
        Optional<ICuriosItemHandler> curiosHandler = 
            CuriosApi.getCuriosInventory(player).resolve();
        
        curiosHandler.ifPresent(handler -> {
            Map<String, ICurioStacksHandler> curios = handler.getCurios();
            curios.forEach((id, handlerData) -> {
                for (int i = 0; i < handlerData.getStacks().getSlots(); i++) {
                    ItemStack stack = handlerData.getStacks().getStackInSlot(i);
                    if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        return;
                    }
                }
            });
        });
        
        return hasCurio.get();
    }
    
    /**
     * 玩家开始追踪实体事件
     * 当玩家开始追踪一个有梦樱血量的实体时，发送血量信息
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Non-living targets and targets without a UUID are ignored.
        if (!(event.getTarget() instanceof LivingEntity target) || target.m_20148_() == null) {
            return;
        }
        UUID targetId = target.m_20148_();
        Float health = PLAYER_HEALTH_RECORDS.get(targetId);
        // Only positive records are sent, and only to the player who just started tracking, which
        // covers values broadcast before that player was in range.
        if (health != null && !(health <= 0.0f)) {
            PacketHandler.sendToPlayer(new EntityDreamHealthSyncPacket(targetId, health, true), serverPlayer);
        }
    }
    
    private DreamSakuraHealthManager() {
        // 工具类，禁止实例化
    }
}
