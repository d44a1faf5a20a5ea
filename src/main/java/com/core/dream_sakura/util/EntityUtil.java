/*
 * Wraps entity health, death, revival and removal around EcaAPI calls, falling back to the
 * entity's own methods for health and swallowing exceptions elsewhere. DsSetDead and DsRemove
 * first clear per-entity state held by DreamSakuraAttackManager and, for a dying player, by
 * DreamSakuraHealthManager, and only then act. The death path also broadcasts a custom message for
 * players and for entities that hold a ServerBossEvent field. Reflection helpers scan an entity's
 * class hierarchy for static EntityDataAccessor fields and cache the results per class name in
 * concurrent maps that nothing here clears.
 */
package com.core.dream_sakura.util;

import com.core.dream_sakura.dream_sakura;
import com.core.dream_sakura.power.DreamSakuraAttackManager;
import com.core.dream_sakura.power.DreamSakuraHealthManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.eca.api.EcaAPI;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class EntityUtil {
    /**
     * Both caches key on Class.getName() and keep their entries for the life of the process;
     * ConcurrentHashMap lets several threads fill them.
     */
    private static final Map<String, List<EntityDataAccessor<?>>> ACCESSOR_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, List<EntityDataAccessor<?>>> NUMERIC_ACCESSOR_CACHE = new ConcurrentHashMap<>();
    
    // Collects all static EntityDataAccessor fields of the class hierarchy, cached per class name
    private static List<EntityDataAccessor<?>> getCachedAccessors(Class<?> entityClass) {
        String className = entityClass.getName();
        // Fields are read from the subclass first, then from each superclass below Object; a field
        // that throws while being read, or that holds null, is skipped.
        return ACCESSOR_CACHE.computeIfAbsent(className, key -> {
            List<EntityDataAccessor<?>> accessors = new ArrayList<>();
            Class<?> clazz = entityClass;
            while (clazz != null && clazz != Object.class) {
                for (Field field : clazz.getDeclaredFields()) {
                    try {
                        if (EntityDataAccessor.class.isAssignableFrom(field.getType()) && Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) field.get(null);
                            if (accessor != null) {
                                accessors.add(accessor);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                clazz = clazz.getSuperclass();
            }
            return accessors;
        });
    }
    
    private static List<EntityDataAccessor<?>> getCachedNumericAccessors(LivingEntity entity) {
        String className = entity.getClass().getName();
        // The numeric list is decided once, from the first entity passed for a class: that
        // entity's current values pick which accessors count as numbers, and later entities of the
        // class reuse the list whatever their own values.
        return NUMERIC_ACCESSOR_CACHE.computeIfAbsent(className, key -> {
            List<EntityDataAccessor<?>> numericAccessors = new ArrayList<>();
            List<EntityDataAccessor<?>> allAccessors = getCachedAccessors(entity.getClass());
            for (EntityDataAccessor<?> accessor : allAccessors) {
                try {
                    // An accessor whose read throws is left out of the list.
                    Object value = entity.m_20088_().m_135370_(accessor);
                    if (value instanceof Number) {
                        numericAccessors.add(accessor);
                    }
                } catch (Exception ignored) {
                }
            }
            return numericAccessors;
        });
    }

    public static float DsGetHealth(LivingEntity entity){
        if (entity==null){
            return 0;
        }
        // EcaAPI is tried first, and any exception falls back to the entity's m_21223_; a null
        // entity reads as 0.
        try {
            return EcaAPI.getHealth(entity);
        }catch (Exception exception){
            return entity.m_21223_();
        }
    }

    public static void DsSetHealth(LivingEntity entity, float expectedHealth){
        if (entity==null){
            return;
        }
        try {
            // Any exception from EcaAPI falls back to the entity's m_21153_ with the same value.
            EcaAPI.setHealth(entity, expectedHealth);
        }catch (Exception exception){
            entity.m_21153_(expectedHealth);
        }
    }

    public static void DsSetDead(LivingEntity entity, DamageSource ds) {
        if (entity == null) {
            return;
        }
        try {
            double x = entity.m_20185_();
            double y = entity.m_20186_() + (entity.m_20206_() * 0.5);
            double z = entity.m_20189_();
            

            // State is cleared before the message and the kill; an exception at any step ends the
            // method silently, so the later steps, including the kill, do not run.
            DreamSakuraAttackManager.clearAll(entity);
            if (entity instanceof Player) {
                DreamSakuraHealthManager.clearRecord((Player) entity);
            }

            sendDeathMessage(entity, ds);
            
            EcaAPI.kill(entity, ds);

        } catch (Exception ignored) {
        }
    }

    // Broadcasts a death message only for players and entities with a server boss bar
    private static void sendDeathMessage(LivingEntity entity, DamageSource ds) {
        try {
            // Returns when the level's f_46443_ flag is set or m_7654_ gives no server, because
            // the broadcast needs that server's player list.
            if (entity.m_9236_().f_46443_ || entity.m_9236_().m_7654_() == null) {
                return;
            }
            
            boolean victimIsPlayer = (entity instanceof Player);
            boolean victimIsBoss = hasServerBossBar(entity);
            
            if (!(victimIsPlayer || victimIsBoss)){
                return;
            }
            
            Level level = entity.m_9236_();
            Component deathMessage;
            
            // The weapon defaults to ItemStack.f_41583_ and is taken from the attacker's m_21205_
            // only when ds.m_7639_() is a LivingEntity.
            ItemStack weapon = ItemStack.f_41583_;
            if (ds.m_7639_() instanceof LivingEntity) {
                LivingEntity attacker = (LivingEntity) ds.m_7639_();
                weapon = attacker.m_21205_();
            }
            
            // Message keys are tried in order: item when the weapon fails m_41619_, then the
            // player key naming m_7640_ if that is a Player, then the same key naming m_7639_,
            // then the bare key with only the victim; the item key shows entity.unknown when
            // m_7639_ is null.
            if (!weapon.m_41619_()) {
                deathMessage = Component.m_237110_("death.attack.dream_sakura.item",
                        entity.m_5446_(),
                        ds.m_7639_() != null ? ds.m_7639_().m_5446_() : Component.m_237115_("entity.unknown"),
                        weapon.m_41611_());
            } else if (ds.m_7640_() instanceof Player) {
                deathMessage = Component.m_237110_("death.attack.dream_sakura.player",
                        entity.m_5446_(),
                        ds.m_7640_().m_5446_());
            } else if (ds.m_7639_() != null) {
                deathMessage = Component.m_237110_("death.attack.dream_sakura.player",
                        entity.m_5446_(),
                        ds.m_7639_().m_5446_());
            } else {
                deathMessage = Component.m_237110_("death.attack.dream_sakura",
                        entity.m_5446_());
            }
            
            // Sending depends on the game rule f_46142_, and the false flag is passed through to
            // m_240416_.
            if (level.m_46469_().m_46207_(GameRules.f_46142_)) {
                PlayerList playerList = level.m_7654_().m_6846_();
                playerList.m_240416_(deathMessage, false);
            }
        } catch (Exception e) {
        }
    }

    public static boolean hasServerBossBar(Entity entity) {

        // Walks up to and including Object and answers from the first ServerBossEvent field it can
        // read: non-null gives true and null gives false, even if a later field holds a bar; an
        // IllegalAccessException moves on to the next field.
        Class<?> c = entity.getClass();
        while (c != null) {
            for (Field f : c.getDeclaredFields()) {
                if (ServerBossEvent.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    try {
                        return f.get(entity) != null;
                    } catch (IllegalAccessException ignored) { }
                }
            }
            c = c.getSuperclass();
        }
        return false;
    }

    public static void DsRevive(LivingEntity entity) {

        if (entity == null){
            return;
        }
        try {
            // Exceptions are dropped with no fallback, so the caller gets no sign that the revive
            // failed.
            EcaAPI.revive(entity);
        }catch (Exception ignored){

        }
    }

    public static void DsRemove(Entity entity, Entity.RemovalReason reason) {
        try {
            if (entity == null) {
                return;
            }

            // Players are never removed here; the call logs a warning and returns.
            if (entity instanceof Player) {
                dream_sakura.LOGGER.warn("Attempted to remove player entity using DsRemove! This is not allowed.");
                return;
            }

            // Attack state is cleared before EcaAPI.remove, so it is gone even if the removal then
            // throws.
            if (entity instanceof LivingEntity) {
                LivingEntity livingEntity = (LivingEntity) entity;
                DreamSakuraAttackManager.clearAll(livingEntity);
                
                if (entity instanceof Player) {
                    DreamSakuraHealthManager.clearRecord((Player) entity);
                }
            }

            EcaAPI.remove(entity, reason);

        } catch (Exception ignored) {
        }
    }
}
