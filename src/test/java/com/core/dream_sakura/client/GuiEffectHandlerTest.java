/*
 * Exercises the client effects that run while any screen is open: click particles from
 * TooltipParticleSystem, the cursor trail shader's click uniform, item-specific click particles
 * from CustomClickParticleRegistry, and the text trail from the gui font config file. Each test
 * opens a bare anonymous Screen, posts Forge screen events by hand, and reads back counters or
 * uniform values before closing the screen. The particle system and the registry are shared across
 * tests, so each test first flushes or later removes what it relies on.
 */
package com.core.dream_sakura.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.api.particle.CustomClickParticleAPI;
import com.core.dream_sakura.api.particle.CustomClickParticleRegistry;
import com.core.dream_sakura.api.tooltip.tooltipparticle.TooltipParticleSystem;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GuiEffectHandlerTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    @Test
    void aClickInAScreenSpawnsParticlesThatMoveAndExpire() {
        TestGame.start("Clicker", false);
        Screen screen = new Screen(Component.m_237119_()) {
        };
        MC.m_91152_(screen);
        TooltipParticleSystem particles = TooltipParticleSystem.getInstance();
        // A long update ages out particles left by earlier tests, so the count below belongs to
        // this click only.
        particles.update(10.0F);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 100, 80, GLFW.GLFW_MOUSE_BUTTON_LEFT));
        int spawned = particles.getActiveParticleCount();
        assertTrue(spawned >= 3 && spawned <= 4, "3 to 4 particles, got " + spawned);

        GuiGraphics graphics = new GuiGraphics(MC);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, 100, 80, 1.0F));
        assertTrue(graphics.blits >= spawned, "each particle drawn");
        // Thirty steps of 0.05 add up to 1.5, so every particle's life has to end within that
        // span.
        for (int i = 0; i < 30; i++) particles.update(0.05F);
        assertEquals(0, particles.getActiveParticleCount(), "all expired after their life");
        MC.m_91152_(null);
    }

    @Test
    void aPressInAScreenStartsTheTrailsClickEffectAndTheReleaseEndsIt() throws Exception {
        TestGame.start("Trailer", false);
        Screen screen = new Screen(Component.m_237119_()) {
        };
        MC.m_91152_(screen);
        // The shader field is private and static, so it is read by reflection with a null
        // receiver.
        Field shader = CursorTrailRenderer.class.getDeclaredField("cursorTrailShader");
        shader.setAccessible(true);
        com.mojang.blaze3d.shaders.Uniform clickInfo = ((ShaderInstance) shader.get(null)).m_173356_("ClickInfo");
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 100, 80, GLFW.GLFW_MOUSE_BUTTON_LEFT));
        int width = MC.m_91268_().m_85445_(), height = MC.m_91268_().m_85446_();
        CursorTrailRenderer.renderTrail(100, 80, width, height, 1.0F);
        CursorTrailRenderer.renderTrail(120, 90, width, height, 1.0F);
        assertEquals(1.0F, clickInfo.get(3), "clicking");
        // Component 3 is the click flag and component 0 is the press x divided by the window
        // width. It keeps the press position of 100 even after the cursor moved to 120.
        assertEquals(100.0F / width, clickInfo.get(0), "at the press");

        MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, 120, 90, GLFW.GLFW_MOUSE_BUTTON_LEFT));
        CursorTrailRenderer.renderTrail(140, 100, width, height, 1.0F);
        assertEquals(0.0F, clickInfo.get(3), "released");
        MC.m_91152_(null);
    }

    @Test
    void aRegisteredItemInHandBringsItsOwnClickParticles() {
        DevLauncher.Game game = TestGame.start("Collector", false);
        CustomClickParticleAPI.ClickParticleConfig config = new CustomClickParticleAPI.ClickParticleConfig();
        config.minParticles = 7;
        config.maxParticles = 7;
        CustomClickParticleRegistry.register("minecraft:diamond", config, false);
        Screen screen = new Screen(Component.m_237119_()) {
        };
        MC.m_91152_(screen);
        TooltipParticleSystem particles = TooltipParticleSystem.getInstance();
        try {
            particles.update(10.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 10, 10, GLFW.GLFW_MOUSE_BUTTON_LEFT));
            assertTrue(particles.getActiveParticleCount() <= 4, "not held: the default burst");
            // The second flush means the count comes from the diamond burst alone. Because min and
            // max are both 7, the expected count is exact.
            particles.update(10.0F);
            game.localPlayer().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND));
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 10, 10, GLFW.GLFW_MOUSE_BUTTON_LEFT));
            assertEquals(7, particles.getActiveParticleCount());
            for (int i = 0; i < 10; i++) MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 10, 10, GLFW.GLFW_MOUSE_BUTTON_LEFT));
            // Ten more bursts of 7 would reach 77 particles, so the 40 seen here is the total cap
            // rather than a sum.
            assertEquals(40, particles.getActiveParticleCount(), "never above the total cap");
        } finally {
            // CONFIG_MAP is static, so the diamond entry is removed even after a failure. That
            // keeps later tests on the default burst.
            CustomClickParticleRegistry.CONFIG_MAP.remove("minecraft:diamond");
            MC.m_91152_(null);
        }
    }

    @Test
    void theMouseTrailFollowsTheTextOfItsConfigFile() throws Exception {
        // No world is started here. The test needs only the loaded mod, the written file and an
        // open screen.
        TestGame.boot();
        Path config = Files.createDirectories(MC.f_91069_.toPath().resolve("dream_sakura/gui")).resolve("gui_font_config.json");
        Files.writeString(config, "{\"enabled\": true, \"trail_text\": \"Sakura\", \"color\": \"#FF88AA\", \"smoothing\": 0.2}");
        Screen screen = new Screen(Component.m_237119_()) {
        };
        MC.m_91152_(screen);
        int before = MC.f_91062_.drawnInBatch;
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, new GuiGraphics(MC), 50, 50, 1.0F));
        // Six is the number of letters in "Sakura". The count is taken as a difference because the
        // font counter carries draws from earlier tests.
        assertEquals(6, MC.f_91062_.drawnInBatch - before, "one glyph a letter of the configured text");
        MC.m_91152_(null);
    }
}
