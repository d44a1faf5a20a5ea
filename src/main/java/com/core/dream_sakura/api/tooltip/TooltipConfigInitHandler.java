/*
 * Subscribes on the client only to the mod event bus, so that client setup queues a task that logs
 * and then loads every tooltip config through TooltipConfigLoader.
 */
package com.core.dream_sakura.api.tooltip;

import com.core.dream_sakura.dream_sakura;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TooltipConfigInitHandler {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the load to the main thread instead of running it during parallel
        // setup.
        event.enqueueWork(() -> {
            dream_sakura.LOGGER.info("Initializing tooltip configs...");
            TooltipConfigLoader.loadAllConfigs();
        });
    }
}
