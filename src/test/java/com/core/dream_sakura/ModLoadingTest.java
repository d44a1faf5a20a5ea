/*
 * Boots the mod through the shared test harness and checks, in one pass, what loading leaves
 * behind. That covers the registry entries, the client config file, the protection flag on the
 * main class, the skins folder, the post-processing chain and the config key mapping. It then
 * sends one health sync packet to the server player and checks that the client cache holds the
 * value, which exercises the packet channel from end to end.
 */
package com.core.dream_sakura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.client.ClientHealthCache;
import com.core.dream_sakura.client.render.shader.screen.post.PostProcessingShaders;
import com.core.dream_sakura.network.HealthSyncPacket;
import com.core.dream_sakura.network.PacketHandler;

import java.nio.file.Files;

import net.eca.api.EcaAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.DevLauncher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loadingRegistersEverythingTheModOffers() {
        DevLauncher.Game game = TestGame.start("Loader", false);
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("dream_sakura", "dream_finale")));
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("dream_sakura", "spawn_ban_tool")));
        assertNotNull(ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("dream_sakura", "custom_shaped")));
        assertNotNull(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("dream_sakura", "scale")));
        // Only a CLIENT-type config with exactly this file name passes. A common or server config
        // with the same name does not.
        assertTrue(ModLoadingContext.get().getConfigs().stream()
                .anyMatch(c -> c.getType() == ModConfig.Type.CLIENT && c.getFileName().equals("dream_sakura.toml")));
        assertTrue(EcaAPI.isProtected(dream_sakura.class));
        assertTrue(Files.isDirectory(TestGame.GAME_DIR.resolve("dream_sakura/skins")));
        assertEquals(1, PostProcessingShaders.postChains.size(), "the Sad Fantasy chain is built from the resources");
        assertTrue(DevLauncher.KEY_MAPPINGS.stream().anyMatch(k -> k.m_90860_().equals("key.dream_sakura.dream_finale_config")));

        // The assertions straight after the send expect the packet to be handled before
        // sendToPlayer returns, with no tick in between.
        PacketHandler.sendToPlayer(new HealthSyncPacket(700.0F, 1024.0F, true), game.player());
        assertEquals(700.0F, ClientHealthCache.getCurrentHealth());
        assertTrue(ClientHealthCache.isRegistered());
    }
}
