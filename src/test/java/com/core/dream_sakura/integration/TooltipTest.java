/*
 * Posts RenderTooltipEvent.Pre and RenderTooltipEvent.Color on the Forge event bus for chosen
 * stacks and checks what the handlers did. Drawing shows up as uploaded vertices or blits counted
 * on the GuiGraphics, and colour as the background start left on the Color event. The first test
 * covers the Dream Finale, a goety_revelation:ascension_halo item registered on demand and a plain
 * stick. The second writes JSON configs into the game directory, one of them broken, loads them
 * and checks that the valid ones take effect.
 */
package com.core.dream_sakura.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.api.tooltip.DreamSakuraTooltipAPI;
import com.core.dream_sakura.api.tooltip.TooltipConfigLoader;
import com.core.dream_sakura.items.RegistryItem;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class TooltipTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * A fresh GuiGraphics for each call, so its blits count only this tooltip.
     */
    private static GuiGraphics drawTooltip(ItemStack stack) {
        GuiGraphics graphics = new GuiGraphics(MC);
        List<ClientTooltipComponent> lines = List.of(ClientTooltipComponent.of(Component.m_237113_("A halo")));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.Pre(stack, graphics, 20, 20, 427, 240, MC.f_91062_, lines));
        return graphics;
    }

    private static RenderTooltipEvent.Color colour(ItemStack stack) {
        // The event starts with background start 0xF0100010, so a stack no handler touches reads
        // back as that value.
        RenderTooltipEvent.Color event = new RenderTooltipEvent.Color(stack, new GuiGraphics(MC), 20, 20, MC.f_91062_, 0xF0100010, 0x505000FF, 0x5028007F, List.of());
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void theFinaleGetsGradientRingsAndRegisteredItemsTheirTextureBackground() {
        TestGame.start("Viewer", false);
        long before = BufferUploader.uploadedVertices;
        drawTooltip(new ItemStack(RegistryItem.DREAM_FINALE.get()));
        assertTrue(BufferUploader.uploadedVertices > before, "rings drawn around the Dream Finale's tooltip");
        // Background start 0 for the Finale, so the rings are drawn without the vanilla
        // background.
        assertEquals(0, colour(new ItemStack(RegistryItem.DREAM_FINALE.get())).getBackgroundStart(), "vanilla background hidden");

        ResourceLocation haloId = new ResourceLocation("goety_revelation", "ascension_halo");
        // Registered only when absent, so running after another test that added it does not fail.
        if (!ForgeRegistries.ITEMS.containsKey(haloId)) ForgeRegistries.ITEMS.register(haloId, new Item(new Item.Properties()));
        ItemStack halo = new ItemStack(ForgeRegistries.ITEMS.getValue(haloId));
        assertTrue(drawTooltip(halo).blits > 0, "the ascension halo texture is drawn");
        // The halo item gets background start 0xD01A1A1A.
        assertEquals(0xD01A1A1A, colour(halo).getBackgroundStart());
        assertEquals(0xF0100010, colour(new ItemStack(Items.STICK)).getBackgroundStart(), "other items keep the vanilla look");
    }

    @Test
    void tooltipConfigsAreLoadedFromTheGameDirectory() throws Exception {
        TestGame.boot();
        Path dir = Files.createDirectories(MC.f_91069_.toPath().resolve("dream_sakura/tooltip"));
        Files.writeString(dir.resolve("paper.json"), "{\"item\": \"minecraft:paper\", \"backgroundStart\": \"#FF112233\", \"maxWidth\": 90}");
        // A truncated file must not stop the other configs from loading.
        Files.writeString(dir.resolve("broken.json"), "{\"item\": ");
        // A config with an explicit empty foxBladeTexturePaths list, checked apart from the paper
        // config, which has no list at all.
        Files.writeString(dir.resolve("stone.json"), "{\"item\": \"minecraft:stone\", \"foxBladeTexturePaths\": []}");
        TooltipConfigLoader.loadAllConfigs();
        DreamSakuraTooltipAPI.DreamSakuraTextureConfig config = DreamSakuraTooltipAPI.getConfig("minecraft:paper");
        // The #AARRGGBB text is read as 0xFF112233.
        assertEquals(0xFF112233, config.backgroundStart);
        assertEquals(90, config.maxWidth);
        assertEquals(0xFF112233, colour(new ItemStack(Items.PAPER)).getBackgroundStart());
        assertEquals(0, drawTooltip(new ItemStack(Items.PAPER)).blits, "no texture paths: nothing to draw");
        assertEquals(0, drawTooltip(new ItemStack(Items.STONE)).blits, "an empty list of paths: nothing to draw");
        // Deleted at the end so later loads from this directory do not meet the broken file; the
        // other two files stay.
        Files.delete(dir.resolve("broken.json"));
    }
}
