/*
 * Turns wheel movement over DreamFinaleConfigScreen into a scroll offset on that screen, saves its
 * pending values, reruns m_6575_ at the screen's size, then cancels the event.
 */
package com.core.dream_sakura.client.gui;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
class DreamFinaleConfigScrollHandler {
    @SubscribeEvent
    public static void onConfigScroll(ScreenEvent.MouseScrolled event) {
        if (event.getScreen() instanceof DreamFinaleConfigScreen screen) {
            double scrollDelta = event.getScrollDelta();
            // A delta of 1.0 moves 10 units and positive delta lowers the offset, e.g. 25 becomes
            // 15; the clamp below then bounds it to 0..MAX_SCROLL.
            screen.scrollAmount = screen.scrollAmount - scrollDelta * 10.0;
            screen.scrollAmount = Math.max(0.0, Math.min(screen.scrollAmount, DreamFinaleConfigScreen.MAX_SCROLL));
            screen.savePendingValues();
            screen.m_6575_(screen.getMinecraft(), screen.f_96543_, screen.f_96544_);
            event.setCanceled(true);
        }
    }
}
