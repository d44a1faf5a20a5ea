/*
 * Checks client text and screen effects in a booted test game. Text carrying a marker is drawn by
 * DSFontRenderer instead of the game's own path, and DSFontRenderer's width matches for a bold
 * component and for a string using §l. A gradient sampled left of the origin wraps round its
 * palette. A post-processing chain runs only while it thunders with nothing above the player. Each
 * test that needs the game calls TestGame.boot or TestGame.start before using MC's fields.
 */
package com.core.dream_sakura.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.client.render.font.DSColorUtils;
import com.core.dream_sakura.client.render.font.DSFontRenderer;
import com.core.dream_sakura.client.render.shader.screen.post.PostProcessingShaders;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class StyledTextAndPostEffectTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    @Test
    void textWithTheMarkerIsDrawnByTheDreamSakuraFontRenderer() {
        TestGame.boot();
        Font font = MC.f_91062_;
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // drawnInBatch counts the calls that reach the game's own drawing, so comparing it before
        // and after each call shows whether that path ran.
        int before = font.drawnInBatch;
        font.m_272191_(Component.m_237113_("Sakura").m_7532_(), 0, 0, 0xFFFFFFFF, false, new PoseStack().m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        assertEquals(before + 1, font.drawnInBatch, "plain text: the game's own drawing");

        // Clearing the counts means the next sum covers only what the marked text wrote.
        buffers.counts().clear();
        font.m_272191_(Component.m_237113_("\u02c7'Sakura\u02c7").m_7532_(), 0, 0, 0xFFFFFFFF, false, new PoseStack().m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // Still before + 1: the marked call never raised the counter.
        assertEquals(before + 1, font.drawnInBatch, "marked text: taken over before the game draws it");
        // Sums the first entry of every render type's count array, the figure the tests read as
        // vertices written.
        assertTrue(buffers.counts().values().stream().mapToInt(c -> c[0]).sum() > 0, "and drawn by DSFontRenderer");
    }

    @Test
    void theDreamSakuraFontKeepsAComponentsStyleAndReadsAStringsFormattingCodes() {
        TestGame.boot();
        DSFontRenderer font = new DSFontRenderer(MC.f_91062_.f_92713_, false);
        Component bold = Component.m_237113_("ab").m_130940_(ChatFormatting.BOLD);
        // Bold has to survive both paths: the width from m_92724_ on the character sequence must
        // equal what m_272077_ returns for the component.
        assertEquals(font.m_92724_(bold.m_7532_()), font.m_272077_(bold, 0, 0, 0xFFFFFFFF, false,
                new PoseStack().m_85850_().m_252922_(), new MultiBufferSource.BufferSource(), Font.DisplayMode.NORMAL, 0, 0xF000F0), "bold advance");
        // The same expected width from a plain string, so the §l code has to be read as bold.
        assertEquals(font.m_92724_(bold.m_7532_()), font.m_272078_("\u00a7lab", 0, 0, 0xFFFFFFFF, false,
                new PoseStack().m_85850_().m_252922_(), new MultiBufferSource.BufferSource(), Font.DisplayMode.NORMAL, 0, 0xF000F0, false), "a string's \u00a7l");
    }

    @Test
    void aGradientLeftOfTheOriginWrapsRoundItsPalette() {
        int[] palette = {0xFF000000, 0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFFFFFFFF};
        // The two calls differ only in the second argument, 1 against -3. Equal results show that
        // a negative position wraps back into the palette instead of being clamped or failing.
        assertEquals(DSColorUtils.computeGlobalGradientColor(0, 1, 1, palette, 0, 0.25F, 255),
                DSColorUtils.computeGlobalGradientColor(0, -3, 1, palette, 0, 0.25F, 255));
    }

    @Test
    void theSadFantasyChainRunsOnlyWhileItThundersUnderOpenSky() {
        DevLauncher.Game game = TestGame.start("Stormwatcher", false);
        // The first value in postChains is the chain being watched, and processedFrames counts its
        // runs.
        PostChain chain = PostProcessingShaders.postChains.values().iterator().next();
        int frames = chain.processedFrames();
        game.renderFrame(1.0F);
        assertEquals(frames, chain.processedFrames(), "clear weather");

        // Thunder is switched on just before try, so the finally block always restores clear
        // weather for later tests that share MC's level, even when an assertion fails.
        MC.f_91073_.setThundering(true);
        try {
            game.renderFrame(1.0F);
            assertEquals(frames + 1, chain.processedFrames(), "thunder under open sky");
            // After one run, the first pass's iTime uniform must hold a positive value.
            assertTrue(chain.f_110009_.get(0).m_110074_().m_108960_("iTime").get() > 0, "its time uniform is set");

            BlockPos feet = game.localPlayer().m_20183_();
            // A stone block three above the player's position covers the sky, so the next frame
            // must skip the chain.
            BlockPos above = new BlockPos(feet.m_123341_(), feet.m_123342_() + 3, feet.m_123343_());
            MC.f_91073_.m_46597_(above, new BlockState(Items.STONE), 3);
            game.renderFrame(1.0F);
            assertEquals(frames + 1, chain.processedFrames(), "a roof overhead");
        } finally {
            MC.f_91073_.setThundering(false);
        }
    }
}
