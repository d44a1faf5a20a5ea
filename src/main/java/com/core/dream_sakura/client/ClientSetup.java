/*
 * Client-only mod-bus subscriber that wires visual features at startup. Client setup queues work
 * that first initialises the mod integrations and tooltip integration. It then registers a
 * four-colour gradient tooltip for the id dream_sakura:dream_finale. When render layers are added,
 * each player skin renderer receives its own DreamFinaleHaloLayer.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.client.render.DreamFinaleHaloLayer;
import com.core.dream_sakura.integration.ModIntegration;
import com.core.dream_sakura.integration.ModTooltipIntegration;
import com.core.dream_sakura.integration.TooltipRenderEventHandler;

import java.util.Arrays;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * 模组客户端设置
 * 处理客户端渲染注册和客户端特定功能
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the block after setup in the order written, so ModIntegration.init and
        // ModTooltipIntegration.register precede the gradient registration.
        event.enqueueWork(() -> {
            // 初始化模组兼容层
            ModIntegration.init();
            ModTooltipIntegration.register();
            
            // 注册 dream_finale 的渐变色渲染
            // 渐变色：#FF69B4 -> #87CEEB -> #DDA0DD -> #FF69B4
            TooltipRenderEventHandler.registerGradientTooltip(
                "dream_sakura:dream_finale",
                Arrays.asList(
                    0xFFFF69B4,  // 粉色 (#FF69B4)
                    0xFF87CEEB,  // 天蓝色 (#87CEEB)
                    0xFFDDA0DD,  // 淡紫色 (#DDA0DD)
                    0xFFFF69B4   // 粉色 (#FF69B4) - 循环回到起点
                ),
                2.0f,
                8.0f,
                2.0f
            );
        });
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
    }

    // 为玩家渲染器添加梦终光环层
    @SubscribeEvent
    public static void addHaloLayer(EntityRenderersEvent.AddLayers event) {
        // Each skin model has a separate PlayerRenderer, so the layer is added once per skin; a
        // skin missed here would render without the halo.
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            renderer.m_115326_(new DreamFinaleHaloLayer(renderer));
        }
    }
}
