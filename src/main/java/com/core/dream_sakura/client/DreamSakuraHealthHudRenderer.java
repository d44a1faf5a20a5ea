/*
 * Swaps the vanilla player-health overlay for DreamSakuraHealthRenderer's bar whenever that
 * renderer's shouldShowCustomHealth accepts the player, so both classes follow one visibility
 * rule.
 */
package com.core.dream_sakura.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 血量条渲染器
 * 直接在渲染事件中处理血量条显示和隐藏
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE, modid = "dream_sakura")
public class DreamSakuraHealthHudRenderer {

    /**
     * Every overlay but PLAYER_HEALTH, and that one too when the custom bar is not wanted, is left
     * to draw normally. The renderer reads leftHeight before the increment below, so the bar is
     * placed at the current leftHeight and the added 10 reserves its row.
     */
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Pre event) {

        // 只拦截原版血量条渲染事件
        if (event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_HEALTH.id())) {

            // 检查是否应该显示新血量条
            if (shouldRenderCustomHealth()) {

                event.setCanceled(true); // 取消原版血量条渲染

                // 直接调用自定义血量条渲染
                DreamSakuraHealthRenderer.renderCustomHealth(
                        event.getGuiGraphics(),
                        event.getGuiGraphics().m_280182_(),
                        event.getGuiGraphics().m_280206_(),
                        Minecraft.m_91087_()
                );
                // 像原版血量条一样占一行，之后的护甲条画在其上方
                ((ForgeGui) Minecraft.m_91087_().f_91065_).leftHeight += 10;
            }
        }
    }

    private static boolean shouldRenderCustomHealth() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && DreamSakuraHealthRenderer.shouldShowCustomHealth(mc.f_91074_);
    }
}
