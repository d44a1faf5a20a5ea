/*
 * Renders entities, halos and whole frames in a started test game and checks what the mod adds. A
 * mob with cached dream health gets a BOSS_LAYER pass, a mob given MikuManager's effect gets the
 * Miku icon, and the CioraSt effect spawns petals within two ticks. Each frame empties the halo
 * queue, and shader time follows elapsed time rather than the partial tick. drawn counts the
 * vertices of one render type from a single render, so each count is independent of earlier ones.
 */
package com.core.dream_sakura.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.client.ClientEntityDreamHealthCache;
import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeCioraStManager;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.vertex.PoseStack;

import net.eca.client.render.DreamSakuraRenderTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class WorldRenderingTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * Renders at the origin with partial tick 1.0 into fresh buffers, so the count holds only this
     * mob's vertices.
     */
    private static int drawn(Mob mob, RenderType type) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        MC.m_91290_().m_114384_(mob, 0, 0, 0, 0, 1.0F, new PoseStack(), buffers, 0xF000F0);
        return buffers.vertexCount(type);
    }

    @Test
    void entitiesWithDreamHealthGetTheExtraLayerAndMikuMarkedOnesTheirIcon() {
        DevLauncher.Game game = TestGame.start("Watcher", false);
        Mob plain = EntityType.ZOMBIE.m_20615_(game.level());
        Mob dreamer = EntityType.ZOMBIE.m_20615_(game.level());
        game.level().m_7967_(plain);
        game.level().m_7967_(dreamer);
        // Only dreamer gets an entry under its UUID, so plain is the control with no dream health.
        ClientEntityDreamHealthCache.update(dreamer.m_20148_(), 300.0F, true);
        assertEquals(0, drawn(plain, DreamSakuraRenderTypes.BOSS_LAYER));
        assertTrue(drawn(dreamer, DreamSakuraRenderTypes.BOSS_LAYER) > 0);

        // The render type for the miku.png texture, which the icon is expected to be drawn with.
        RenderType mikuIcon = RenderType.m_110431_(new ResourceLocation("dream_sakura", "textures/screens/miku.png"));
        // The roles swap: now plain carries the Miku effect and dreamer does not.
        MikuManager.activate(plain, 10);
        assertTrue(drawn(plain, mikuIcon) > 0);
        assertEquals(0, drawn(dreamer, mikuIcon));

        MikuSupremeCioraStManager.activate(dreamer, 10);
        // Clearing spawned first limits the check to particles from the next two ticks.
        MC.f_91061_.spawned.clear();
        game.tick();
        game.tick();
        assertTrue(MC.f_91061_.spawned.stream().anyMatch(p -> p.type() == ParticleTypes.f_276452_), "CioraSt petals");
    }

    @Test
    void aWearersHaloIsQueuedAndDrawnOnceAFrame() {
        DevLauncher.Game game = TestGame.start("Haloed", false);
        TestGame.wearFinale(game);
        // One tick after wearFinale, so the wearer's state is in place before the frame that
        // queues and draws the halo.
        game.tick();
        MultiBufferSource.BufferSource buffers = game.renderFrame(1.0F);
        // Adds up the vertices of every render type whose name starts with dream_sakura_.
        int haloVertices = buffers.counts().entrySet().stream()
                .filter(e -> e.getKey().toString().startsWith("dream_sakura_")).mapToInt(e -> e.getValue()[0]).sum();
        assertTrue(haloVertices > 0, "the halo's shader geometry is drawn");
        buffers.counts().clear();
        // Calling the queue drain again by hand must add nothing, which shows the frame already
        // emptied it.
        com.core.dream_sakura.client.render.DreamFinaleHaloLayer.renderAllPendingHalos(1.0F, new PoseStack());
        assertTrue(buffers.counts().isEmpty(), "the queue was emptied by the frame");
    }

    @Test
    void shaderTimeMovesOnceAFrame() {
        DevLauncher.Game game = TestGame.start("Timekeeper", false);
        float start = DreamSakuraShaders.getHaloTime();
        game.renderFrame(0.5F);
        float afterOne = DreamSakuraShaders.getHaloTime();
        game.renderFrame(0.5F);
        assertTrue(afterOne > start && DreamSakuraShaders.getHaloTime() > afterOne, "the time moves each frame");
        // After the frame, the nebula shader's time uniform must hold the same value getHaloTime
        // returns.
        assertEquals(DreamSakuraShaders.getHaloTime(), DreamSakuraShaders.nebulaShader.m_173356_("time").get(0), "the tooltip rings' nebula gets it");
        float afterTwo = DreamSakuraShaders.getHaloTime();
        // Partial tick 0 after two frames at 0.5: time still grows, so it cannot come from the
        // partial tick.
        game.renderFrame(0.0F);
        assertTrue(DreamSakuraShaders.getHaloTime() > afterTwo, "the time elapsed, not the partial tick, moves it");
        // The ifs fractal shader's screenSize holds the values from m_85441_ and m_85442_ in its
        // first and second slots.
        assertEquals(MC.m_91268_().m_85441_(), DreamSakuraShaders.ifsFractalShader.m_173356_("screenSize").get(0), "the window's width");
        assertEquals(MC.m_91268_().m_85442_(), DreamSakuraShaders.ifsFractalShader.m_173356_("screenSize").get(1), "and height");
    }
}
