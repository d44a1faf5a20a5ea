/*
 * Client-side Forge event subscriber that runs before each player render. It checks the player's
 * persistent data for a non-empty HuanpiName entry and, when one exists, builds a skin location
 * from it.
 */
package com.core.dream_sakura.commands.huanpi;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ClientRenderHandler 类
 * 客户端渲染处理器，监听玩家渲染事件。
 */


@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientRenderHandler {
    /**
     * onRenderPlayer 方法
     * 监听玩家渲染事件，读取玩家的换皮名称并计算动态皮肤路径。
     *
     * @param event RenderPlayerEvent.Pre 玩家渲染事件
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        String huanpiName = player.getPersistentData().m_128461_("HuanpiName");

        // 换皮状态下计算动态皮肤路径（结果未被使用）
        if (huanpiName != null && !huanpiName.isEmpty()) {
            getDynamicSkin(huanpiName);
        }
    }


    /**
     * getDynamicSkin 方法
     * 获取动态皮肤的路径
     *
     * @param name 皮肤名称
     * @return ResourceLocation 资源位置
     */
    private static ResourceLocation getDynamicSkin(String name) {
        // The one-argument constructor parses the whole string, so with no colon the location
        // falls in the default namespace. Example: Cherry gives skins/cherry.
        return new ResourceLocation("skins/" + name.toLowerCase());
    }
}
