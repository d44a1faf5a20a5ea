/*
 * Builds the custom dream_sakura damage source and applies its damage by writing health directly
 * rather than through the hurt amount. applyDreamSakuraDamage caps damage, and can rate-limit
 * hits, for targets that carry the dream finale halo and are registered in
 * DreamSakuraHealthManager. It then reads health, sends a zero-amount hit, writes original minus
 * amount, and on abnormal or non-positive health marks the target dead and may ban its respawn
 * through EcaAPI. Surviving protected targets lose the amount from their dream health; other
 * targets get a heal ban set or lowered. A static UUID-keyed table of invulnerability windows is
 * shared by all calls and pruned periodically.
 */
package com.core.dream_sakura.power;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.util.EntityUtil;
import com.core.dream_sakura.util.OtherHelper;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.eca.api.EcaAPI;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * 梦樱攻击伤害源
 * 同时提供梦樱伤害的结算逻辑（手动设置血量并处理死亡）
 */
public class DreamSakuraDamageSource extends DamageSource {
    
    /**
     * 无敌时间数据结构
     * 记录实体的无敌状态和攻击速度统计
     */
    private static class InvulnerabilityData {
        // 当前无敌结束时间（毫秒时间戳）
        private long invulnerableUntil = 0;
        // 最后一次受伤的秒数（用于统计攻击速度）
        private long lastDamageSecond = 0;
        // 当前秒内的攻击次数
        private int damageCountInSecond = 0;
        
        /**
         * 检查是否处于无敌状态
         */
        public boolean isInvulnerable(long currentTime) {
            // The comparison is strict, so at exactly invulnerableUntil the window is already
            // over.
            return currentTime < invulnerableUntil;
        }
        
        /**
         * 记录一次受伤，并更新无敌时间
         */
        public void recordDamage(long currentTime) {
            // Hits are bucketed by whole wall-clock seconds. The first hit after a second boundary
            // restarts the count at 1, even if the previous hit came only milliseconds earlier.
            long currentSecond = currentTime / 1000;
            
            // 更新攻击速度统计
            if (currentSecond != lastDamageSecond) {
                // 新的一秒开始，重置计数
                lastDamageSecond = currentSecond;
                damageCountInSecond = 1;
            } else {
                // 同一秒内，增加计数
                damageCountInSecond++;
            }
            
            // 计算无敌时间（2的N次方tick转换为毫秒）
            int invulnerabilityTicks = (int) Math.pow(2, damageCountInSecond);
            // The window doubles with each hit in the same second: the 1st hit gives 2 ticks = 100
            // ms, the 2nd 4 ticks = 200 ms, the 3rd 8 ticks = 400 ms. It is added on top of any
            // unexpired window, and from the 31st hit in one second the int cast of Math.pow caps
            // at Integer.MAX_VALUE ticks.
            long invulnerabilityDuration = invulnerabilityTicks * 50L; // 1 tick = 50ms
            
            // 更新无敌结束时间（如果当前还在无敌中，累加时间）
            invulnerableUntil = Math.max(invulnerableUntil, currentTime) + invulnerabilityDuration;
        }
    }
    
    // 无敌时间数据缓存（key: 实体UUID, value: 无敌时间数据）
    private static final ConcurrentHashMap<UUID, InvulnerabilityData> invulnerabilityMap = new ConcurrentHashMap<>();
    
    /**
     * Returned by both m_7640_ and m_7639_, so the direct and the responsible entity are the same
     * object.
     */
    private final Entity attacker;
    private final ItemStack weapon;
    /**
     * applyDreamSakuraDamage stores the capped amount here while the hurt call itself receives 0,
     * so getOriginalDamage is where this source carries the real figure.
     */
    private final float originalDamage;
    
    public DreamSakuraDamageSource(Holder<DamageType> damageType, Entity attacker, ItemStack weapon, float originalDamage) {
        super(damageType);
        this.attacker = attacker;
        this.weapon = weapon;
        this.originalDamage = originalDamage;
    }
    
    public ItemStack getWeapon() {
        return weapon;
    }
    
    public float getOriginalDamage() {
        return originalDamage;
    }
    
    @Override
    public Entity m_7640_() {
        return attacker;
    }
    
    @Override
    public Entity m_7639_() {
        return attacker;
    }
    
    public boolean m_7986_() {
        return false;
    }
    
    public boolean m_19390_() {
        return false;
    }
    
    /**
     * 创建梦樱伤害源
     * 使用自定义伤害类型 dream_sakura:dream_sakura
     */
    public static DamageSource dreamSakura(Entity attacker, ItemStack weapon, float originalDamage) {
        // 使用自定义伤害类型 dream_sakura:dream_sakura
        Registry<DamageType> reg = attacker.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_);
        // The damage type is looked up by key in the registries of the attacker's level, so
        // attacker must be non-null for either factory.
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, 
                new ResourceLocation("dream_sakura", "dream_sakura"));
        Holder<DamageType> holder = reg.m_246971_(key);
        return new DreamSakuraDamageSource(holder, attacker, weapon, originalDamage);
    }
    
    /**
     * 简化版本：使用空物品栈作为武器
     */
    public static DamageSource dreamSakura(Entity attacker, float originalDamage) {
        return dreamSakura(attacker, ItemStack.f_41583_, originalDamage);
    }

    /**
     * Shorthand that turns on the heal ban, the respawn ban and the invulnerability check.
     */
    public static void applyDreamSakuraDamage(Entity attacker, LivingEntity target, float amount, ItemStack weapon) {
        applyDreamSakuraDamage(attacker, target, amount, weapon, true, true, true);
    }
    
    /**
     * 应用梦樱伤害，由调用者决定是否应用回血封印和复活封印
     * 
     * @param attacker 攻击者
     * @param target 目标实体
     * @param amount 伤害量
     * @param weapon 武器物品栈
     * @param applyHealNegation 是否应用回血封印（false表示造成多少回复多少的效果）
     * @param applyReviveBan 是否应用复活封印（false表示不阻止复活）
     */
    public static void applyDreamSakuraDamage(Entity attacker, LivingEntity target, float amount, ItemStack weapon, boolean applyHealNegation, boolean applyReviveBan) {
        // Keeps the invulnerability check on; only the two ban flags come from the caller.
        applyDreamSakuraDamage(attacker, target, amount, weapon, applyHealNegation, applyReviveBan, true);
    }
    
    /**
     * 应用梦樱伤害
     * 
     * @param attacker 攻击者
     * @param target 目标实体
     * @param amount 原始伤害量
     * @param weapon 武器物品栈
     * @param applyHealNegation 是否应用回血封印
     * @param applyReviveBan 是否应用复活封印
     * @param checkInvulnerability 是否检查无敌时间
     */
    public static void applyDreamSakuraDamage(Entity attacker, LivingEntity target, float amount, ItemStack weapon, boolean applyHealNegation, boolean applyReviveBan, boolean checkInvulnerability) {
        // 如果是梦终，伤害不得超过配置的上限
        if (target.m_20148_() != null && isDreamFinaleProtectedEntity(target) && DreamSakuraHealthManager.isRegistered(target.m_20148_())) {
            // The cap applies only to targets that are both protected and registered. With a
            // configured limit of 10, a 30-point hit is cut to 10 before every later step,
            // including the dream health deduction.
            float damageLimit = (float) DreamSakuraConfig.getDreamSakuraDamageLimitSafely();
            if (amount > damageLimit) {
                amount = damageLimit;
            }
        }
        
        // 检查无敌时间（仅对受梦终圣环保护且已注册的实体生效，且由调用者决定是否检查）
        if (checkInvulnerability && target.m_20148_() != null && isDreamFinaleProtectedEntity(target) && DreamSakuraHealthManager.isRegistered(target.m_20148_())) {
            // Windows are measured in wall-clock milliseconds, not in server ticks.
            long currentTime = System.currentTimeMillis();
            // The entry is created on the first checked hit and stays until
            // cleanupExpiredInvulnerabilityData removes it.
            InvulnerabilityData invulData = invulnerabilityMap.computeIfAbsent(target.m_20148_(), k -> new InvulnerabilityData());
            
            // 如果处于无敌时间，跳过所有攻击效果
            if (invulData.isInvulnerable(currentTime)) {
                // 仍然记录攻击次数（用于统计攻击速度）
                invulData.recordDamage(currentTime);
                // A blocked hit still calls recordDamage, so hits during a window raise the count
                // and push the end further out: a 2nd hit inside a 100 ms window adds 200 ms after
                // the old end.
                return;
            }
            
            // 不在无敌时间内，记录本次伤害以更新无敌时间
            invulData.recordDamage(currentTime);
        }
        
        // 检查目标是否已经被封印（在应用伤害前检查）
        boolean wasHealNegated = DreamSakuraAttackManager.isHealNegated(target);
        
        // 获取实体当前血量（设置前）
        float originalHealth = EntityUtil.DsGetHealth(target);
        
        // 如果血量异常（NaN、无穷大、负数），使用 ECA API 封印复活并直接死亡
        if (isAbnormalHealth(originalHealth)) {
            // 记录复活封印（如果启用）
            if (applyReviveBan) {
                // For NaN, infinite or negative health, the zero hit and the subtraction are
                // skipped entirely; the respawn ban, if enabled, is recorded before the death
                // call.
                applyEcaSpawnBan(target);
            }
            
            // 直接死亡，不继续执行后续逻辑
            EntityUtil.DsSetDead(target, dreamSakura(attacker, weapon, amount));
            // Returning here means no heal ban and no dream health change are applied.
            return;
        }
        
        // 调用 hurt 方法（传入0伤害，因为我们要手动设置血量）
        target.m_6469_(dreamSakura(attacker, weapon, amount), 0.0f);
        
        // 计算伤害后的预期血量
        float expectedHealth = originalHealth - amount;
            
        // 设置实体血量为伤害后的预期血量
        EntityUtil.DsSetHealth(target, expectedHealth);
            
        // 如果血量小于等于0，实体死亡
        if (expectedHealth <= 0) {
            // 记录复活封印（如果启用）
            if (applyReviveBan) {
                // Reached when original health minus amount is 0 or less, e.g. 20 health and a
                // 25-point hit gives -5. The health write has already happened, and the dream
                // health record is not reduced on this path.
                applyEcaSpawnBan(target);
            }
            
            // 使用 EntityUtil.DsSetDead 标记死亡
            EntityUtil.DsSetDead(target, dreamSakura(attacker, weapon, amount));
            return;
        }
        
        // 如果目标是梦终圣环饰品持有者（DreamFinale），扣除梦樱血量
        if (target.m_20148_() != null && isDreamFinaleProtectedEntity(target) && DreamSakuraHealthManager.isRegistered(target.m_20148_())) {
            // Protected, registered targets that survive the direct health write also lose the
            // same amount from their dream health: 20 health and 50 dream health hit for 7 leave
            // 13 and 43.
            float currentHealth = DreamSakuraHealthManager.getDreamSakuraHealth(target.m_20148_());
            float newHealth = currentHealth - amount;
            // setDreamSakuraHealth floors the stored value at 0, but the death check below uses
            // the unfloored newHealth.
            DreamSakuraHealthManager.setDreamSakuraHealth(target.m_20148_(), newHealth);
            
            // 如果梦樱血量降至0或以下，触发死亡
            if (newHealth <= 0.0f) {
                // Whether or not this kills, the method returns here, so these targets never reach
                // the branch below. There, applyHealNegation sets a fresh ban at expectedHealth;
                // otherwise a ban that existed before this hit is only lowered to it.
                EntityUtil.DsSetDead(target, dreamSakura(attacker, weapon, amount));
            }
            // 梦终圣环不会进入回血封印状态，因此直接返回
            return;
        }
        
        // 应用回血封印（如果启用了回血封印）
        if (applyHealNegation) {
            // 应用封印
            DreamSakuraAttackManager.setHealNegation(target, expectedHealth);
        } else if (wasHealNegated) {
            // 实体已被封印，更新预期血量为当前血量（取较小值）
            DreamSakuraAttackManager.updateHealNegationHealth(target, expectedHealth);
        }
    }
    
    /**
     * 清理过期的无敌时间数据（由定时任务定期调用）
     */
    public static void cleanupExpiredInvulnerabilityData() {
        // Each entry is judged from the start of its last damage second. With lastDamageSecond 100
        // (100000 ms) and now 110500 ms, 10500 > 10000, so the entry is removed unless its window,
        // possibly stretched by rapid hits, is still running.
        long currentTime = System.currentTimeMillis();
        // 移除超过10秒未受伤且已不在无敌中的记录
        invulnerabilityMap.entrySet().removeIf(entry -> {
            InvulnerabilityData data = entry.getValue();
            return currentTime - (data.lastDamageSecond * 1000) > 10000 && !data.isInvulnerable(currentTime);
        });
    }
    
    /**
     * 获取实体的剩余无敌时间（毫秒）
     * @param entityUUID 实体UUID
     * @return 剩余无敌时间，如果不在无敌状态则返回0
     */
    public static long getRemainingInvulnerabilityTime(UUID entityUUID) {
        // A null UUID and an unknown entity both report 0, the same as an expired window.
        if (entityUUID == null) {
            return 0;
        }
        
        InvulnerabilityData data = invulnerabilityMap.get(entityUUID);
        if (data == null) {
            return 0;
        }
        
        long currentTime = System.currentTimeMillis();
        // Clamped at 0 so an elapsed window never reports a negative remainder.
        return Math.max(0, data.invulnerableUntil - currentTime);
    }
    
    /**
     * 检查血量是否异常（NaN、无穷大、负数）
     */
    private static boolean isAbnormalHealth(float health) {
        // Negative health counts as abnormal but exactly 0 does not. A 0-health target takes the
        // normal path and dies there, since 0 minus any non-negative amount is at most 0.
        return Float.isNaN(health) || Float.isInfinite(health) || health < 0;
    }
    
    /**
     * 应用 ECA 生成封禁
     * @param target 要封禁的实体
     */
    private static void applyEcaSpawnBan(LivingEntity target) {
        // 仅对非玩家实体生效
        if (target == null || target instanceof Player) {
            return;
        }
        
        // Besides skipping players, the ban needs a server level and a positive configured number
        // of seconds; a config value of 0 or less disables it.
        if (target.m_9236_() instanceof ServerLevel serverLevel) {
            int banSeconds = Math.max(0, DreamSakuraConfig.getDreamSakuraReviveBanTimeSafely());
            if (banSeconds <= 0) {
                return;
            }
            
            // 使用 ECA API 记录生成封禁（单位：秒）
            EcaAPI.banSpawn(serverLevel, target.m_6095_(), banSeconds);
        }
    }
    
    /**
     * 检查实体是否拥有梦终圣环饰品或已被梦终圣环注册
     * @param target 目标实体
     * @return 是否拥有梦终圣环饰品或已被梦终圣环注册
     */
    private static boolean isDreamFinaleProtectedEntity(LivingEntity target) {
        // Players count as protected with the halo equipped, or with a positive dream health
        // record whether or not it is equipped. Other entities are checked only for the item in
        // the halo slot through OtherHelper.
        if (target instanceof Player player) {
            // 对于玩家：检查是否有梦终圣环饰品或梦樱血量 > 0
            return hasDreamFinaleCurio(player) || DreamSakuraHealthManager.getDreamSakuraHealth(player) > 0.0f;
        }
        // 对于其他实体：使用 OtherHelper 检查 curios 物品
        return OtherHelper.getCuriosItem(target, "halo", "dream_sakura:dream_finale");
    }
    
    /**
     * 检查玩家是否拥有梦终圣环饰品
     */
    private static boolean hasDreamFinaleCurio(Player player) {
        // The AtomicBoolean is a flag the lambdas below can set. With no curios inventory the
        // Optional is empty and the result stays false.
        AtomicBoolean hasCurio = new AtomicBoolean(false);
        Optional<ICuriosItemHandler> curiosHandler = CuriosApi.getCuriosInventory(player).resolve();
        
        curiosHandler.ifPresent(handler -> {
            Map<String, ICurioStacksHandler> curios = handler.getCurios();
            curios.forEach((id, handlerData) -> {
                for (int i = 0; i < handlerData.getStacks().getSlots(); i++) {
                    ItemStack stack = handlerData.getStacks().getStackInSlot(i);
                    // Compares item identity with the registered dream finale item across every
                    // slot of every curio slot type; the return leaves only the current lambda
                    // call.
                    if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        return;
                    }
                }
            });
        });
        
        return hasCurio.get();
    }
}
