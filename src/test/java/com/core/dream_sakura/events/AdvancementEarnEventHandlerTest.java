/*
 * Checks that a player receives the Dream Finale item exactly once, when every advancement the
 * test adds is complete. Three advancements are added and the first two finished without effect.
 * The third gives one item and sets hasAllAdv. Finishing a fourth advancement added later does not
 * give a second one.
 */
package com.core.dream_sakura.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.items.RegistryItem;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class AdvancementEarnEventHandlerTest {
    private static long finales(ServerPlayer player) {
        // Counts stacks of the Dream Finale in f_35974_, not the number of items in them.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == RegistryItem.DREAM_FINALE.get()).count();
    }

    @Test
    void completingEveryAdvancementGivesTheFinaleOnce() {
        DevLauncher.Game game = TestGame.start("Achiever", false);
        Advancement root = game.server().m_129889_().add(new ResourceLocation("minecraft", "story/root"));
        Advancement goety = game.server().m_129889_().add(new ResourceLocation("goety", "root"));
        Advancement other = game.server().m_129889_().add(new ResourceLocation("othermod", "root"));
        ServerPlayer player = game.player();

        player.m_8960_().m_135988_(root, "done");
        player.m_8960_().m_135988_(other, "done");
        // Two done, including one from a third namespace, but goety:root is still open, so nothing
        // yet.
        assertEquals(0, finales(player), "goety:root is still open");

        player.m_8960_().m_135988_(goety, "done");
        assertEquals(1, finales(player));
        assertTrue(player.getPersistentData().m_128471_("hasAllAdv"));

        // Finishing a newly added advancement leaves the count at 1.
        player.m_8960_().m_135988_(game.server().m_129889_().add(new ResourceLocation("minecraft", "story/mine_stone")), "done");
        assertEquals(1, finales(player), "given once");
    }
}
