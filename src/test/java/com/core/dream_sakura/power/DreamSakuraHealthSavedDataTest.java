/*
 * Checks that dream health records persist. After a save event for every level, each level's store
 * holds as many records as the manager exports, and the data file exists under the world's data
 * folder once the server stops. The in-memory records are then cleared, and restarting the same
 * world restores the stored 300.
 */
package com.core.dream_sakura.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.core.dream_sakura.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class DreamSakuraHealthSavedDataTest {
    @Test
    void recordsSurviveALogoutAndAServerRestart() throws Exception {
        // A new temporary world under the game directory keeps a file from an earlier run from
        // satisfying the file check.
        Path world = Files.createTempDirectory(Files.createDirectories(TestGame.GAME_DIR), "world");
        // The test game is booted before startWorld is given an explicit world folder.
        TestGame.boot();
        DevLauncher.Game game = DevLauncher.startWorld(world, "Keeper", false);
        UUID id = game.player().m_20148_();
        DreamSakuraHealthManager.initRecord(game.player(), 512.0F);
        DreamSakuraHealthManager.setDreamSakuraHealth(game.player(), 300.0F);
        // Save events are posted by hand for every level instead of waiting for an autosave.
        for (ServerLevel level : game.server().m_129785_()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(level));
        for (ServerLevel level : game.server().m_129785_()) {
            assertEquals(DreamSakuraHealthManager.exportRecords().size(), DreamSakuraHealthSavedData.getSavedRecordCount(level), "every dimension's store is written");
        }
        game.logout();
        game.stop();
        assertEquals(true, Files.isRegularFile(world.resolve("data/dream_sakura_player_health.dat")));

        // Clearing memory first means the 300 read after the restart can only have come from the
        // file.
        DreamSakuraHealthManager.clearAllRecords();
        assertFalse(DreamSakuraHealthManager.isRegistered(id));

        DevLauncher.Game again = DevLauncher.startWorld(world, "Keeper", false);
        assertEquals(300.0F, DreamSakuraHealthManager.getDreamSakuraHealth(again.player()));
    }
}
