/*
 * Keeps living entities that carry Dream Finale protection alive while their separately tracked
 * dream health in DreamSakuraHealthManager stays above zero. Players are protected by the curio or
 * by positive dream health; other entities are protected by a "halo" curio. Both ends of each tick
 * call pushToEntity and, for protected entities with positive dream health, DsRevive. The die,
 * isDeadOrDying and tickDeath hooks are cancelled or overridden while dream health remains. The
 * hurt hook lets only DreamSakuraDamageSource lower dream health, and actuallyHurt drops all other
 * damage. The effect hooks stop harmful effects being added and non-harmful ones being removed.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.power.DreamSakuraAttackManager;
import com.core.dream_sakura.power.DreamSakuraDamageSource;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.core.dream_sakura.util.EntityUtil;
import com.core.dream_sakura.util.OtherHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTickHead(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // pushToEntity runs for every living entity, protected or not, before any other check.
        DreamSakuraHealthManager.pushToEntity(entity);
        
        // 对于玩家，立即处理保护机制
        if (entity instanceof Player) {
            // Curio holders get record, title, effect and flight upkeep only when m_5776_ on the
            // level is false. The revive check below runs for any player with positive dream
            // health, with or without the curio.
            Player player = (Player) entity;
            // 每个tick都主动维护保护效果
            if (dreamSakura$hasDreamFinaleCurio(player) && !player.m_9236_().m_5776_()) {
                // 主动维护各种保护机制
                dreamSakura$processDreamFinaleEffects(player);
            }
            
            // 在每tick开始时即确保玩家不会死亡
            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
            if (dreamHealth > 0) {
                // 确保玩家即使生命值降到0也不会死亡
                EntityUtil.DsRevive(player);
            }
        } else {
            // 非玩家实体保护处理
            if (!entity.m_9236_().m_5776_()) {
                // 确保有保护的非玩家实体在tick开始时也进行保护
                if (dreamSakura$hasDreamFinaleProtection(entity)) {
                    // The record is created with the configured default before the read, so a
                    // newly protected mob starts with that default rather than an unregistered
                    // value.
                    dreamSakura$ensureDreamHealthRecord(entity);
                    float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
                    if (dreamHealth > 0) {
                        EntityUtil.DsRevive(entity);
                    }
                }
            }
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void onTickTail(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // This mirrors onTickHead at the end of tick, so pushToEntity and DsRevive run again after
        // the tick body's own changes.
        DreamSakuraHealthManager.pushToEntity(entity);
        
        // 对于玩家，立即处理保护机制
        if (entity instanceof Player) {
            Player player = (Player) entity;
            // 每个tick都主动维护保护效果
            if (dreamSakura$hasDreamFinaleCurio(player) && !player.m_9236_().m_5776_()) {
                // 主动维护各种保护机制
                dreamSakura$processDreamFinaleEffects(player);
            }
            
            // 在每tick结束时也确保玩家不会死亡
            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
            if (dreamHealth > 0) {
                // 确保玩家即使在tick结束时血量为0也不会死亡
                EntityUtil.DsRevive(player);
            }
        } else {
            // 非玩家实体保护处理
            if (!entity.m_9236_().m_5776_()) {
                // 确保有保护的非玩家实体在tick结束时也进行保护
                if (dreamSakura$hasDreamFinaleProtection(entity)) {
                    dreamSakura$ensureDreamHealthRecord(entity);
                    float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
                    if (dreamHealth > 0) {
                        EntityUtil.DsRevive(entity);
                    }
                }
            }
        }
    }

    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void onDie(DamageSource source, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // 防止拥有圣光保护的实体死亡
        if (dreamSakura$hasDreamFinaleProtection(entity) && entity.m_20148_() != null) {
            float dreamSakuraHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
            if (dreamSakuraHealth > 0) {
                ci.cancel();
                // 即使尝试死亡也要确保实体续命成功
                EntityUtil.DsRevive(entity);
                return;
            }
        }
        // Reached only when the death goes ahead, so protected entities keep their heal negation
        // state.
        DreamSakuraAttackManager.clearHealNegation(entity);
    }

    @Inject(method = "isDeadOrDying", at = @At("RETURN"), cancellable = true)
    private void onIsDeadOrDying(CallbackInfoReturnable<Boolean> cir) {
        // Runs at RETURN, so the vanilla answer is computed first and then overridden to false.
        // Unprotected entities, and entities with non-positive dream health, keep the original
        // result. Each query also calls DsRevive.
        LivingEntity entity = (LivingEntity) (Object) this;
        // 防止拥有圣光保护的实体进入死亡状态
        if (!dreamSakura$hasDreamFinaleProtection(entity) || entity.m_20148_() == null) return;
        float dreamSakuraHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
        if (dreamSakuraHealth > 0) {
            cir.setReturnValue(false);
            // 即使在判断死亡状态时调用也要确保实体续命成功
            EntityUtil.DsRevive(entity);
        }
    }


    @Inject(method = "tickDeath", at = @At("HEAD"), cancellable = true)
    private void dreamSakura$preventTickDeath(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;

        // 仅针对拥有圣光保护的实体
        if (!dreamSakura$hasDreamFinaleProtection(entity) || entity.m_20148_() == null) return;

        float dreamSakuraHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
        if (dreamSakuraHealth > 0) {
            // 防止死亡计时器增加
            entity.f_20919_ = 0; // 重置死亡时间，阻止死亡动画继续
            ci.cancel(); // 取消原方法执行，阻止死亡进程
            
            // 确保实体状态正常
            EntityUtil.DsRevive(entity);
        }
    }

    /**
     * 1. interceptHurtMethod (hurt): Converts attacks from Dream Finale holders to Dream Sakura Damage.
     * 2. interceptActuallyHurtMethod (actuallyHurt): Blocks non Dream Sakura Damage on protected entities.
     */
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void interceptHurtMethod(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Example with a protected victim at 20 dream health: a DreamSakuraDamageSource hit of 5
        // sets 15 and lets vanilla hurt run. Any other source returns false after a possible
        // conversion. No clamp is applied, so a hit of 30 leaves -10, and protection then ends
        // because the checks need a value above zero.
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 1. 受害者拥有圣光生命值：只有圣光伤害能扣除圣光生命值，其余伤害被拦截
        if (dreamSakura$hasDreamFinaleProtection(entity) && entity.m_20148_() != null) {
            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
            if (dreamHealth > 0) {
                // An attack from a holder is re-issued as Dream Sakura damage using the attacker's
                // m_21205_ stack, or the empty stack when the attacker is not living. The original
                // call is still cancelled below because its source is not a
                // DreamSakuraDamageSource.
                if (dreamSakura$shouldConvertToDreamSakuraDamage(source)) {
                    Entity trueSource = source.m_7639_();
                    ItemStack stackUsed = ItemStack.f_41583_;
                    if (trueSource instanceof LivingEntity living) {
                        stackUsed = living.m_21205_();
                    }
                    DreamSakuraDamageSource.applyDreamSakuraDamage(trueSource, entity, amount, stackUsed);
                }
                if (dreamSakura$isDreamSakuraDamageSource(source)) {
                     float currentDreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
                     // Dream health is read again rather than reusing dreamHealth, since the
                     // conversion above may already have changed it.
                     DreamSakuraHealthManager.setDreamSakuraHealth(entity.m_20148_(), currentDreamHealth - amount);
                     return; // Continue to vanilla hurt
                }
                cir.setReturnValue(false);
                return;
            }
        }

        // 2. 普通伤害 -> 转换
        if (dreamSakura$shouldConvertToDreamSakuraDamage(source)) {
            Entity trueSource = source.m_7639_();
            ItemStack stackUsed = ItemStack.f_41583_;
            if (trueSource instanceof LivingEntity living) {
                stackUsed = living.m_21205_();
            }
            DreamSakuraDamageSource.applyDreamSakuraDamage(trueSource, entity, amount, stackUsed);
        }
    }

    @Inject(method = "actuallyHurt", at = @At("HEAD"), cancellable = true)
    private void interceptActuallyHurtMethod(DamageSource source, float amount, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (dreamSakura$hasDreamFinaleProtection(entity) && entity.m_20148_() != null) {
            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(entity.m_20148_());
            // This pairs with the hurt hook: Dream Sakura damage proceeds into actuallyHurt, and
            // any other damage that got past hurt is cancelled while dream health is positive.
            if (dreamHealth > 0) {
                // 圣光伤害照常处理，其余伤害不扣血
                if (dreamSakura$isDreamSakuraDamageSource(source)) {
                    return;
                }
                ci.cancel();
            }
        }
    }
    
    /**
     * Returns true when the source's m_7639_ entity carries Dream Finale. Players are checked
     * across all curio slots, while other living entities are checked only through OtherHelper's
     * "halo" slot lookup. A source with no living entity never converts, and neither does a
     * DreamSakuraDamageSource, which stops a converted hit from being converted again.
     */
    @Unique
    private boolean dreamSakura$shouldConvertToDreamSakuraDamage(DamageSource source) {
        // 已经是圣光伤害，不需要二次转换
        if (source instanceof com.core.dream_sakura.power.DreamSakuraDamageSource) return false;
        
        // 检查攻击者
        Entity attacker = source.m_7639_();
        
        // 如果攻击者是拥有圣光能力的玩家，将所有攻击转换为圣光伤害
        if (attacker instanceof Player) {
            return dreamSakura$hasDreamFinaleCurio((Player) attacker);
        }
        
        // 如果攻击者是拥有圣光能力的实体，将所有攻击转换为圣光伤害
        if (attacker instanceof LivingEntity) {
            return OtherHelper.getCuriosItem(
                (LivingEntity) attacker,"halo", "dream_sakura:dream_finale");
        }
        
        // 默认不转换
        return false;
    }

    @Unique
    private boolean dreamSakura$hasDreamFinaleProtection(LivingEntity entity) {
        // A player who removes the curio stays protected until dream health drops to zero or
        // below. Non-players are protected only while the halo curio is present.
        if (entity instanceof Player) {
            Player player = (Player) entity;
            return dreamSakura$hasDreamFinaleCurio(player) || 
                   DreamSakuraHealthManager.getDreamSakuraHealth(player) > 0;
        } else {
            // 对于非玩家实体，检查是否有相应的圣光保护机制
            return OtherHelper.getCuriosItem(
                entity,"halo", "dream_sakura:dream_finale");
        }
    }

    @Unique
    private boolean dreamSakura$isDreamSakuraDamageSource(DamageSource source) {
        return source instanceof DreamSakuraDamageSource;
    }

    @Unique
    private boolean dreamSakura$hasDreamFinaleCurio(Player player) {
        // AtomicBoolean lets the lambda record the result. The break leaves only the inner slot
        // loop, so other curio types are still scanned without changing the answer.
        AtomicBoolean hasCurio = new AtomicBoolean(false);
        Optional<ICuriosItemHandler> curiosHandler = CuriosApi.getCuriosInventory(player).resolve();
        curiosHandler.ifPresent(handler -> handler.getCurios().forEach((id, slotInv) -> {
            for (int i = 0; i < slotInv.getStacks().getSlots(); i++) {
                ItemStack stack = slotInv.getStacks().getStackInSlot(i);
                if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                    hasCurio.set(true);
                    break;
                }
            }
        }));
        return hasCurio.get();
    }

    @Unique
    private void dreamSakura$processDreamFinaleEffects(Player player) {
        // 确保玩家有圣光记录
        if (!DreamSakuraHealthManager.isRegistered(player)) {
            // Registering first means the dream health read below comes from an existing record.
            DreamSakuraHealthManager.initRecord(player);
        }
        
        float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
        
        // 检查是否已经有圣光称号，避免重复切换
        String currentTitle = player.getPersistentData().m_128461_("CustomTitle");
        // A title under another "trans:" key is left alone when dream health is positive. For
        // example, "trans:title.other" is kept, while a title without that prefix is replaced. The
        // Dream Finale title is cleared once dream health is zero or below, and a sync goes out
        // only for a ServerPlayer.
        boolean hasSpecialTitle = currentTitle.startsWith("trans:title.dream_sakura.dream_finale");
        
        // 根据圣光生命值决定称号显示逻辑
        if (dreamHealth > 0) {
            // 有圣光生命值，保持圣光称号（如果还没有的话）
            if (!hasSpecialTitle && !currentTitle.startsWith("trans:")) {
                DreamSakuraHealthManager.setTitle(player, "trans:title.dream_sakura.dream_finale", "white");
                // 同步称号变化
                if (player instanceof net.minecraft.server.level.ServerPlayer) {
                    DreamFinaleEventHandler.syncPlayerTitleToAll((net.minecraft.server.level.ServerPlayer) player);
                }
            }
        } else {
            // 无圣光生命值，移除圣光称号
            if (hasSpecialTitle) {
                DreamSakuraHealthManager.clearTitle(player);
                // 同步称号变化
                if (player instanceof net.minecraft.server.level.ServerPlayer) {
                    DreamFinaleEventHandler.syncPlayerTitleToAll((net.minecraft.server.level.ServerPlayer) player);
                }
            }
        }
        
        // 移除负面效果
        dreamSakura$removeHarmfulEffects(player);
        
        // 确保飞行能力等
        dreamSakura$updatePlayerAbilities(player);
    }

    @Unique
    private void dreamSakura$ensureDreamHealthRecord(LivingEntity entity) {
        // 只处理有UUID的实体
        if (entity.m_20148_() == null) return;
        
        // Registration happens once per UUID. An existing record, even one at zero or below, is
        // left untouched, so this never refills dream health.
        if (!DreamSakuraHealthManager.isRegistered(entity.m_20148_())) {
            // 根据配置设置初始圣光生命值
            float defaultHealth = (float) DreamSakuraConfig.getDefaultDreamSakuraHealthSafely();
            DreamSakuraHealthManager.initRecord(entity.m_20148_(), defaultHealth);
        }
    }

    @Unique
    private void dreamSakura$removeHarmfulEffects(Player player) {
        Collection<MobEffectInstance> activeEffects = player.m_21220_();
        // Harmful effects are collected first and removed in a second loop, because removing
        // inside the first loop would modify the collection being iterated. onRemoveEffect lets
        // harmful removals through, which is what makes this work.
        List<MobEffect> effectsToRemove = new ArrayList<>();

        for (MobEffectInstance effectInstance : activeEffects) {
            MobEffect effect = effectInstance.m_19544_();
            if (effect.m_19483_() == MobEffectCategory.HARMFUL) {
                effectsToRemove.add(effect);
            }
        }

        for (MobEffect effect : effectsToRemove) {
            player.m_21195_(effect);
        }
    }

    @Unique
    private void dreamSakura$updatePlayerAbilities(Player player) {
        Abilities abilities = player.m_150110_();
        // The flag is set on every call and never reset here.
        abilities.f_35936_ = true;
        
        // 同步能力到客户端
        if (player instanceof net.minecraft.server.level.ServerPlayer) {
            ((net.minecraft.server.level.ServerPlayer) player).m_6885_();
        }
    }

    /**
     * 防止拥有圣光护符的实体的非负面效果被移除
     */
    @Inject(method = "removeEffect", at = @At("HEAD"), cancellable = true)
    private void onRemoveEffect(MobEffect effect, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 检查实体是否有圣光护符保护，负面效果仍可移除
        if (dreamSakura$hasDreamFinaleProtection(entity) && effect.m_19483_() != MobEffectCategory.HARMFUL) {
            cir.setReturnValue(false);
        }
    }

    /**
     * 防止拥有圣光护符的实体的所有效果被清除
     */
    @Inject(method = "removeAllEffects", at = @At("HEAD"), cancellable = true)
    private void onRemoveAllEffects(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 检查实体是否有圣光护符保护
        if (dreamSakura$hasDreamFinaleProtection(entity)) {
            // This blocks clearing outright, harmful effects included. For curio holders, those
            // harmful effects are stripped one by one by removeHarmfulEffects instead.
            cir.setReturnValue(false);
        }
    }

    /**
     * 防止拥有圣光护符的实体的效果被治疗物品清除
     */
    @Inject(method = "curePotionEffects", at = @At("HEAD"), cancellable = true, remap = false)
    private void onCurePotionEffects(ItemStack curativeItem, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        
        // 检查实体是否有圣光护符保护
        if (dreamSakura$hasDreamFinaleProtection(entity)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * 拦截 addEffect(MobEffectInstance) 方法
     * 防止拥有圣光护符的实体被添加负面效果
     */
    @Inject(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;)Z", at = @At("HEAD"), cancellable = true)
    private void onAddEffect(MobEffectInstance effectInstance, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Only the harmful category is refused; neutral and beneficial effects are added normally.
        // The overload taking a source entity applies the same rule.
        if (dreamSakura$hasDreamFinaleProtection(entity)
                && effectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
            cir.setReturnValue(false);
        }
    }

    /**
     * 拦截 addEffect(MobEffectInstance, Entity) 方法
     * 防止拥有圣光护符的实体被添加负面效果
     */
    @Inject(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"), cancellable = true)
    private void onAddEffectWithSource(MobEffectInstance effectInstance, Entity source, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (dreamSakura$hasDreamFinaleProtection(entity)
                && effectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
            cir.setReturnValue(false);
        }
    }
}
