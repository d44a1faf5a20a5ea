package com.core.dream_sakura;

import com.core.dream_sakura.items.RegistryItem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.DevLauncher;
import net.minecraftforge.fml.loading.FMLPaths;

import top.theillusivec4.curios.api.CuriosApi;

/** Loads the mod once through the start's loading path, and starts worlds with one player, as the start does. */
public final class TestGame {
    public static final Path GAME_DIR = Path.of("target", "run");

    /**
     * Synchronized so that concurrent tests never set the game directory or load mods at the same
     * time.
     */
    public static synchronized void boot() {
        // The directory must be set before loading, so that files the mod creates, such as
        // dream_sakura/skins, land under target/run.
        FMLPaths.setGameDir(GAME_DIR);
        DevLauncher.loadMods();
    }

    public static DevLauncher.Game start(String playerName, boolean operator) {
        boot();
        try {
            Files.createDirectories(GAME_DIR);
            // Every world gets a fresh temporary directory, so tests never share saves. The parent
            // must exist first, or createTempDirectory throws.
            return DevLauncher.startWorld(Files.createTempDirectory(GAME_DIR, "world"), playerName, operator);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The player puts the Dream Finale into the Curios slot "halo". */
    public static void wearFinale(DevLauncher.Game game) {
        // This fails at once if the player has no Curios inventory. The Finale goes into index 0
        // of "halo".
        CuriosApi.getCuriosInventory(game.player()).resolve().orElseThrow()
                .setEquippedCurio("halo", 0, new ItemStack(RegistryItem.DREAM_FINALE.get()));
    }

    private TestGame() {
    }
}
