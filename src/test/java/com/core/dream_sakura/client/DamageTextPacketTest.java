/*
 * Checks that a player's melee hit on a pig records exactly one floating damage text, with the
 * amount and the normal colour. It also checks that the next rendered frame draws that text once.
 */
package com.core.dream_sakura.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.core.dream_sakura.TestGame;

import net.minecraft.client.Minecraft;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class DamageTextPacketTest {
    @Test
    void aPlayersHitShowsTheAmountAtTheEntityOnTheClient() {
        DevLauncher.Game game = TestGame.start("Hitter", false);
        Mob pig = EntityType.PIG.m_20615_(game.level());
        game.level().m_7967_(pig);
        // SHOWN is static and keeps entries from earlier tests. It is emptied before the hit so
        // the size check counts only this hit.
        DamageTextPacket.SHOWN.clear();

        game.player().m_5706_(pig);
        assertEquals(19.0F, pig.m_21223_());
        assertEquals(1, DamageTextPacket.SHOWN.size());
        assertEquals("1.0", DamageTextPacket.SHOWN.get(0).text());
        assertEquals(DamageTypeEnum.NORMAL.getColor(), DamageTextPacket.SHOWN.get(0).color(), "ordinary damage is not shown as lifesteal");
        int drawn = Minecraft.m_91087_().f_91062_.drawnInBatch;
        game.renderFrame(1.0F);
        assertEquals(drawn + 1, Minecraft.m_91087_().f_91062_.drawnInBatch, "the amount is drawn at the entity");
    }
}
