/*
 * Drives the /dream_sakura command tree through a started game and reads back the results. It
 * checks command return values, the last message shown to the player, display and tab-list names,
 * persistent data and the client player's copy of it. The tests cover who may run the commands,
 * Rename with its limit and clear, Title with colours and client sync, and the miku subcommands.
 * last reads the newest shown message, so each check of it must come right after the command it is
 * about.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketRenameRequest;
import com.core.dream_sakura.network.TitleRefreshRequestPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class DreamSakuraCommandsTest {
    private static String last(ServerPlayer player) {
        return player.shown.get(player.shown.size() - 1);
    }

    @Test
    void onlyAnOperatorOrAFinaleWearerMayUseTheCommands() {
        DevLauncher.Game game = TestGame.start("Visitor", false);
        // For a player who is neither operator nor wearer, the command fails with 0 and is
        // reported as unknown rather than refused.
        assertEquals(0, game.command("/dream_sakura Rename Guest"));
        assertTrue(last(game.player()).startsWith("Unknown command"));

        TestGame.wearFinale(game);
        // The same player succeeds after wearFinale, and an operator succeeds without the Finale.
        assertEquals(1, game.command("/dream_sakura Rename Guest"));

        DevLauncher.Game op = TestGame.start("Operator", true);
        assertEquals(1, op.command("/dream_sakura Rename Boss"));
    }

    @Test
    void renameChangesTheShownNameAndClearPutsItBack() {
        DevLauncher.Game game = TestGame.start("Renamer", true);
        game.command("/dream_sakura Rename Sakura Blossom");
        assertEquals("Sakura Blossom", game.player().m_5446_().getString());
        // The tab-list name takes the new value as well, space included.
        assertEquals("Sakura Blossom", game.player().getTabListDisplayName().getString());

        // Seventeen letters fail with 0 and leave the name as it was.
        assertEquals(0, game.command("/dream_sakura Rename ABCDEFGHIJKLMNOPQ"));
        assertEquals("Sakura Blossom", game.player().m_5446_().getString(), "17 characters are refused");
        // A rename packet sent straight to the server with a § code in the name is refused too.
        PacketHandler.sendToServer(new PacketRenameRequest("§cAdmin"));
        assertEquals("Sakura Blossom", game.player().m_5446_().getString(), "a rename request keeps to the command's characters");

        // clear is read as a keyword, not a name, and brings back the login name.
        game.command("/dream_sakura Rename clear");
        assertEquals("Renamer", game.player().m_5446_().getString());
    }

    @Test
    void titleIsStoredSyncedToTheClientAndShownBeforeTheName() {
        DevLauncher.Game game = TestGame.start("Titled", true);
        assertEquals(1, game.command("/dream_sakura Title Hero red"));
        // The stored title already has its brackets; the display name puts it before the login
        // name with one space.
        assertEquals("[Hero]", game.player().getPersistentData().m_128461_("CustomTitle"));
        assertEquals("[Hero] Titled", game.player().m_5446_().getString());
        // red comes out as 0xFF5555 in the colour of the first component's style from m_7360_.
        assertEquals(0xFF5555, game.player().m_5446_().m_7360_().get(0).m_7383_().m_131135_().m_131265_());

        assertEquals(1, game.command("/dream_sakura Title refresh"));
        // A refresh request over the network must bring the title to the client, whose player data
        // and name then match the server's.
        PacketHandler.sendToServer(new TitleRefreshRequestPacket());
        assertEquals("[Hero]", Minecraft.m_91087_().f_91074_.getPersistentData().m_128461_("CustomTitle"), "the client got TitleSyncPacket");
        assertEquals("[Hero] Titled", Minecraft.m_91087_().f_91074_.m_5446_().getString());

        // A thirteen-character title is refused.
        assertEquals(0, game.command("/dream_sakura Title ThirteenChars red"));
        // GGGGGG is not a hex value, so the command fails with the message checked next.
        assertEquals(0, game.command("/dream_sakura Title Hero \"#GGGGGG\""));
        assertEquals("Unknown colour: use a colour name or #RRGGBB", last(game.player()));
        game.command("/dream_sakura Title Mage \"#00FF00\"");
        assertEquals("[Mage] Titled", game.player().m_5446_().getString());

        game.command("/dream_sakura Title clear");
        assertEquals("Titled", game.player().m_5446_().getString());
    }

    @Test
    void mikuEffectsSwitchOnReportAndSwitchOff() {
        DevLauncher.Game game = TestGame.start("MikuFan", true);
        game.command("/dream_sakura miku @s 30");
        assertTrue(MikuManager.shouldRender(game.player()));
        game.command("/dream_sakura miku status @s");
        // Either count is accepted, since a second may pass between activation and the report.
        assertTrue(last(game.player()).contains("30 秒") || last(game.player()).contains("29 秒"));
        game.command("/dream_sakura miku off @s");
        assertFalse(MikuManager.shouldRender(game.player()));

        // A negative duration fails with 0.
        assertEquals(0, game.command("/dream_sakura miku_supreme @s -1"), "a negative time is refused");
        // An unknown player name fails with the standard no-entity message.
        assertEquals(0, game.command("/dream_sakura miku_supreme_ciorast NoSuchPlayer 5"));
        assertEquals("No entity was found", last(game.player()));
    }
}
