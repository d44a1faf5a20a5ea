/*
 * Records which player is ticking. The player is set at the start phase of each player tick and
 * cleared at the end phase, so code running inside that tick can read it from
 * PlayerContextTracker.
 */
package com.core.dream_sakura.listener;

import com.core.dream_sakura.util.PlayerContextTracker;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 饰品保护事件处理器
 * 在玩家 tick 期间记录当前玩家，供 ItemStackHandlerMixin 判断是否保护梦终圣环
 */
public class CuriosProtectionEventHandler {

    public static void register() {
        // Registering the class subscribes only its static handlers, and nothing is tracked until
        // this is called.
        MinecraftForge.EVENT_BUS.register(CuriosProtectionEventHandler.class);
    }

    /**
     * HIGHEST priority sets the player before other start-phase listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerTickStart(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            PlayerContextTracker.setCurrentPlayer(event.player);
        }
    }

    /**
     * LOWEST priority clears it after other end-phase listeners, so they still see the player.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTickEnd(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            PlayerContextTracker.clearCurrentPlayer();
        }
    }
}
