/*
 * Keeps skill bindings by item ID and registers their keys on the client mod bus. It also decides
 * whether a player's skill trigger fires. A trigger needs a registered binding, the item worn in
 * the halo curios slot and an expired cooldown; when all three hold, it starts a new cooldown.
 * Only bindings registered before RegisterKeyMappingsEvent fires get their keys registered.
 */
package com.core.dream_sakura.skill;

import com.core.dream_sakura.util.OtherHelper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 技能注册表：按物品ID保存技能绑定，注册按键，并处理技能触发与冷却
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SkillRegistry {
    private static final Map<String, SkillBinding> BINDINGS = new ConcurrentHashMap<>();
    // 玩家UUID + 物品ID -> 冷却结束时间（毫秒）
    private static final Map<String, Long> COOLDOWNS = new ConcurrentHashMap<>();

    public static void registerBinding(SkillBinding binding) {
        // A second binding with the same item ID replaces the first.
        BINDINGS.put(binding.getItemId(), binding);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        BINDINGS.values().forEach(binding -> event.register(binding.getkeyMapping()));
    }

    /**
     * 处理技能触发：需装备该物品且冷却已结束，然后开始冷却
     * @return 技能是否触发
     */
    public static boolean handleSkillTrigger(String itemId, ServerPlayer player) {
        SkillBinding binding = BINDINGS.get(itemId);
        if (binding == null || !OtherHelper.getCuriosItem(player, "halo", "dream_sakura:" + itemId)) {
            return false;
        }
        UUID playerId = player.m_20148_();
        // The key holds one cooldown per player per item, so players never share cooldowns.
        String key = playerId + "/" + itemId;
        long now = System.currentTimeMillis();
        // A key that was never used reads as 0, so the first trigger passes. A cooldown of 5000
        // set at time 1000 blocks calls until 6000.
        if (now < COOLDOWNS.getOrDefault(key, 0L)) {
            return false;
        }
        COOLDOWNS.put(key, now + binding.getCooldown());
        return true;
    }
}
