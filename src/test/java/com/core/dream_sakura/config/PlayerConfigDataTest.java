/*
 * Checks that DreamFinaleConfig setters clamp out-of-range values and store them in the player's
 * DreamFinaleConfig compound. The getters must read the values back after PlayerConfigData's
 * cached entry for the player has been cleared, as on a new login.
 */
package com.core.dream_sakura.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class PlayerConfigDataTest {
    @Test
    void settingsAreClampedSavedAndReadBackAfterALogin() {
        ServerPlayer player = TestGame.start("SettingsUser", false).player();
        DreamFinaleConfig.setFlySpeed(player, 0.0);
        DreamFinaleConfig.setBowArrowCount(player, -5);
        DreamFinaleConfig.setMiningIntervalMs(player, 5_000_000_000L);
        DreamFinaleConfig.setBowHomingEnabled(player, false);
        DreamFinaleConfig.setCustomNickname(player, "Sakura");
        DreamFinaleConfig.setActiveSkillTargetWhitelist(player, List.of("minecraft:zombie", "minecraft:pig"));
        assertTrue(player.getPersistentData().m_128469_("DreamFinaleConfig").m_128441_("FlySpeed"));

        // With the cached entry gone, the getters must read persistent data, which proves the
        // values were saved.
        PlayerConfigData.clear(player.m_20148_());

        // 0.0 comes back as 0.1 and -5 as 1. 5,000,000,000 ms, larger than any int, comes back as
        // Integer.MAX_VALUE.
        assertEquals(0.1, DreamFinaleConfig.getFlySpeed(player));
        assertEquals(1, DreamFinaleConfig.getBowArrowCount(player));
        assertEquals(Integer.MAX_VALUE, DreamFinaleConfig.getMiningIntervalMs(player));
        assertFalse(DreamFinaleConfig.isBowHomingEnabled(player));
        assertEquals("Sakura", DreamFinaleConfig.getCustomNickname(player));
        // The whitelist keeps the order it was given in.
        assertEquals(List.of("minecraft:zombie", "minecraft:pig"), DreamFinaleConfig.getActiveSkillTargetWhitelist(player));
        assertEquals(100, DreamFinaleConfig.getMiningSpeedMultiplier(player), "untouched settings keep their defaults");
    }
}
