/*
 * Tests the Makeover subcommand, which changes a Finale wearer's skin, by reading the skin
 * location the client holds for the player's UUID. One test writes a blank PNG into the game
 * directory's dream_sakura/skins folder and applies it by file name. It then restores the player's
 * own skin and tries a missing file. The other test gives a known profile a textures property
 * pointing at a local HTTP server, then waits up to five seconds for the client to pick up the
 * skin. In both tests an applied skin shows under DYNAMIC.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.core.dream_sakura.TestGame;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class MakeoverTest {
    private static final ResourceLocation DYNAMIC = new ResourceLocation("dream_sakura", "skins/dynamic_skin");

    /**
     * Goes through m_91403_ and m_104949_ with the player's UUID, so the checks see the client's
     * side rather than the server's.
     */
    private static ResourceLocation clientSkin(DevLauncher.Game game) {
        return Minecraft.m_91087_().m_91403_().m_104949_(game.player().m_20148_()).m_105337_();
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_ARGB image is all zero, so this encodes a fully transparent 64 by 64 PNG;
        // only that it decodes matters.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void aLocalSkinIsAppliedAndRestoreBringsTheOwnSkinBack() throws Exception {
        DevLauncher.Game game = TestGame.start("Changer", true);
        game.command("/dream_sakura Makeover \"sakura.png\"");
        // Being an operator is not enough here: without the Finale the command is refused with
        // this message.
        assertEquals("Only a Dream Finale wearer can do this", game.player().shown.get(game.player().shown.size() - 1));
        TestGame.wearFinale(game);
        ResourceLocation own = clientSkin(game);
        Path skins = TestGame.GAME_DIR.resolve("dream_sakura/skins");
        // The test writes no folder itself, so the skins directory must already exist from common
        // setup.
        assertEquals(true, Files.isDirectory(skins), "common setup made the skins folder");
        Files.write(skins.resolve("sakura.png"), png());

        game.command("/dream_sakura Makeover \"sakura.png\"");
        // The file name is kept under HuanpiName, and m_118506_ must find something registered at
        // DYNAMIC.
        assertEquals("sakura.png", game.player().getPersistentData().m_128461_("HuanpiName"));
        assertEquals(DYNAMIC, clientSkin(game));
        assertNotNull(Minecraft.m_91087_().m_91097_().m_118506_(DYNAMIC));

        game.command("/dream_sakura Makeover restore");
        assertEquals(own, clientSkin(game));
        // restore leaves HuanpiName as an empty string.
        assertEquals("", game.player().getPersistentData().m_128461_("HuanpiName"));

        game.command("/dream_sakura Makeover \"missing.png\"");
        // Naming a file that does not exist leaves the player's own skin in place.
        assertEquals(own, clientSkin(game), "without its file the skin stays as it was");
    }

    @Test
    void aKnownProfileLendsItsTexturesAndTheClientDownloadsTheSkin() throws Exception {
        byte[] png = png();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request to /skin.png with status 200 and the same PNG bytes.
        http.createContext("/skin.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        http.start();
        try {
            DevLauncher.Game game = TestGame.start("Borrower", false);
            TestGame.wearFinale(game);
            String textures = "{\"textures\":{\"SKIN\":{\"url\":\"http://127.0.0.1:" + http.getAddress().getPort() + "/skin.png\"}}}";
            GameProfile alex = new GameProfile(UUID.randomUUID(), "Alex");
            // The property's value is the Base64 of the textures JSON, signed sig; after the
            // command, the player's own profile must carry that signature unchanged.
            alex.getProperties().put("textures", new Property("textures", Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)), "sig"));
            game.server().m_129925_().addKnownProfile(alex);
            game.server().m_129927_().m_10991_(new GameProfile(alex.getId(), "Alex"));

            game.command("/dream_sakura Makeover Alex");
            assertEquals("sig", game.player().m_36316_().getProperties().get("textures").iterator().next().getSignature());
            // The client picks up the skin in the background, so the test polls every 20 ms until
            // it appears or 5 s pass.
            long deadline = System.currentTimeMillis() + 5000;
            while (!DYNAMIC.equals(clientSkin(game)) && System.currentTimeMillis() < deadline) Thread.sleep(20);
            assertEquals(DYNAMIC, clientSkin(game));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }
}
