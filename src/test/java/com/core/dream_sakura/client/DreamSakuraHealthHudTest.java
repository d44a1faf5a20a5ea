/*
 * Checks that the mod's health bar takes the place of the vanilla hearts overlay while the client
 * health cache is registered. It also checks that a Dream Sakura damage hit reaches that cache
 * after one tick.
 */
package com.core.dream_sakura.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.power.DreamSakuraDamageSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class DreamSakuraHealthHudTest {
    private static boolean drawHearts(GuiGraphics graphics) {
        // Posting the Pre event for the PLAYER_HEALTH overlay returns true when the handler
        // cancels vanilla heart drawing. Each check below reads that result.
        return MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, 1.0F, VanillaGuiOverlay.PLAYER_HEALTH.type()));
    }

    @Test
    void theDreamHealthBarReplacesTheHeartsWhileDreamHealthIsRegistered() {
        DevLauncher.Game game = TestGame.start("Hearty", false);
        // The cache is static and may still be registered from an earlier test. Clearing it lets
        // the first check see vanilla hearts.
        ClientHealthCache.clearCache();
        GuiGraphics graphics = new GuiGraphics(Minecraft.m_91087_());
        assertFalse(drawHearts(graphics), "vanilla hearts");

        TestGame.wearFinale(game);
        game.tick();
        // leftHeight is read before drawing so the check measures only this draw's increase.
        int leftHeight = Minecraft.m_91087_().f_91065_.leftHeight;
        assertTrue(drawHearts(graphics), "the vanilla hearts are cancelled");
        assertEquals(leftHeight + 10, Minecraft.m_91087_().f_91065_.leftHeight, "the bar takes the hearts' row, the armour bar goes above it");
        assertTrue(graphics.fills + graphics.blits + graphics.strings > 0, "the dream health bar is drawn");

        game.localPlayer().m_150110_().f_35937_ = true;
        assertFalse(drawHearts(graphics), "hidden in creative");
    }

    @Test
    void theHudLearnsOfADreamSakuraHit() {
        DevLauncher.Game game = TestGame.start("Bruised", false);
        TestGame.wearFinale(game);
        game.tick();
        Mob striker = EntityType.ZOMBIE.m_20615_(game.level());
        game.level().m_7967_(striker);
        DreamSakuraDamageSource.applyDreamSakuraDamage(striker, game.player(), 1.0F, ItemStack.f_41583_);
        game.tick();
        // The damage is applied on the server, and the tick carries it to the client. A single 1.0
        // hit has to show there as 1023.
        assertEquals(1023.0F, ClientHealthCache.getCurrentHealth());
    }
}
