/*
 * Declares the mod's items on a Forge DeferredRegister in the dream_sakura namespace. Each item is
 * built inside a supplier, so construction waits until the register runs. For the Finale's skill
 * binding, DistExecutor.unsafeCallWhenOn creates the K key mapping only on the client. On a
 * dedicated server it yields null, so SkillBinding receives null there instead of a key.
 */
package com.core.dream_sakura.items;

import com.core.dream_sakura.api.item.ItemTooltipAPI;
import com.core.dream_sakura.skill.SkillBinding;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.lwjgl.glfw.GLFW;

/**
 * 物品注册
 */
public class RegistryItem {
    /**
     * RegistryObject.get() on the entries below works only after this register has run its
     * suppliers during registry events.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dream_sakura");

    // 梦咲终章：光环饰品，按键打开配置界面，技能冷却 3 秒
    public static final RegistryObject<Item> DREAM_FINALE = ITEMS.register("dream_finale",
            () -> new DecorationItem.Builder("dream_finale", new Item.Properties())
                    .withTooltipConfig(new ItemTooltipAPI.TooltipConfig.Builder()
                            .gradientColors(0xFFB7C5, 0xC8A2FF, 0x87CEFA)
                            .build())
                    .withSkillBinding(new SkillBinding("dream_finale",
                            DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> () -> new KeyMapping("key.dream_sakura.dream_finale_config", GLFW.GLFW_KEY_K, "key.categories.dream_sakura")),
                            3000,
                            Component.m_237115_("skill.dream_sakura.dream_finale.description")))
                    .build());

    public static final RegistryObject<Item> SPAWN_BAN_TOOL = ITEMS.register("spawn_ban_tool",
            () -> new SpawnBanToolItem(new Item.Properties().m_41487_(1)));
}
