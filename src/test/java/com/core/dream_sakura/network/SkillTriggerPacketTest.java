/*
 * Sends skill trigger packets to the server as a client would and checks two paths. The bow key
 * toggles arrow cleanup, stored in the player's persistent data, and ignores a repeat press within
 * half a second. Other skill ids go through SkillRegistry, which accepts a trigger only when the
 * Dream Finale is worn, the skill is not cooling down, and the id is known.
 */
package com.core.dream_sakura.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.skill.SkillRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class SkillTriggerPacketTest {
    @Test
    void theBowKeyTogglesArrowCleanupWithADebounce() {
        DevLauncher.Game game = TestGame.start("Archer", false);
        ServerPlayer player = game.player();
        // Ten ticks are half a second at 20 ticks per second. They pass before the first and the
        // third press, while no tick separates the first and second, so only the second press
        // falls inside the debounce window.
        for (int i = 0; i < 10; i++) game.tick();
        PacketHandler.sendToServer(new SkillTriggerPacket("dream_finale_bow"));
        // The first press switches cleanup off and reports it on the action bar. The ignored
        // second press leaves it off, and the third switches it back on.
        assertEquals("[action bar] §c[off]", player.shown.get(player.shown.size() - 1));
        PacketHandler.sendToServer(new SkillTriggerPacket("dream_finale_bow"));
        assertFalse(player.getPersistentData().m_128471_("CleanupEnabled"), "a second press within half a second is ignored");
        for (int i = 0; i < 10; i++) game.tick();
        PacketHandler.sendToServer(new SkillTriggerPacket("dream_finale_bow"));
        assertTrue(player.getPersistentData().m_128471_("CleanupEnabled"));
    }

    @Test
    void otherSkillsNeedTheItemWornAndRespectTheCooldown() {
        DevLauncher.Game game = TestGame.start("Caster", false);
        // The player isn't wearing the item yet, so the trigger is refused.
        assertFalse(SkillRegistry.handleSkillTrigger("dream_finale", game.player()));
        TestGame.wearFinale(game);
        assertTrue(SkillRegistry.handleSkillTrigger("dream_finale", game.player()));
        // Fired straight after the accepted trigger, with no tick in between, so the cooldown
        // still blocks it.
        assertFalse(SkillRegistry.handleSkillTrigger("dream_finale", game.player()), "still cooling down");
        assertFalse(SkillRegistry.handleSkillTrigger("unknown_item", game.player()));
    }
}
