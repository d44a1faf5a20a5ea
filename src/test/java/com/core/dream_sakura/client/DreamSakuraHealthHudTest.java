package com.core.dream_sakura.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class DreamSakuraHealthHudTest {
    private static boolean drawHearts(GuiGraphics graphics) {
        return MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, 1.0F, VanillaGuiOverlay.PLAYER_HEALTH.type()));
    }

    @Test
    void theDreamHealthBarReplacesTheHeartsWhileDreamHealthIsRegistered() {
        DevLauncher.Game game = TestGame.start("Hearty", false);
        ClientHealthCache.clearCache();
        GuiGraphics graphics = new GuiGraphics(Minecraft.m_91087_());
        assertFalse(drawHearts(graphics), "vanilla hearts");

        TestGame.wearFinale(game);
        game.tick();
        assertTrue(drawHearts(graphics), "the vanilla hearts are cancelled");
        assertTrue(graphics.fills + graphics.blits + graphics.strings > 0, "the dream health bar is drawn");

        game.localPlayer().m_150110_().f_35937_ = true;
        assertFalse(drawHearts(graphics), "hidden in creative");
    }
}
