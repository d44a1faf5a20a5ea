/*
 * Checks DreamSakuraDamageSource.applyDreamSakuraDamage against a zombie and a player, and through
 * a wearer's ordinary attack. The damage lowers health directly and seals healing at the health
 * that remains. A kill of a player broadcasts a dream-themed death message. A killed mob's type
 * becomes spawn-banned, while other types are not.
 */
package com.core.dream_sakura.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;

import net.eca.api.EcaAPI;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class DreamSakuraDamageSourceTest {
    @Test
    void trueDamageWoundsSealsHealingAndAKillBansTheType() {
        DevLauncher.Game game = TestGame.start("Striker", false);
        Mob zombie = EntityType.ZOMBIE.m_20615_(game.level());
        game.level().m_7967_(zombie);

        DreamSakuraDamageSource.applyDreamSakuraDamage(game.player(), zombie, 5.0F, ItemStack.f_41583_);
        // A zombie starts at 20 health, so 5 damage leaves 15, and the heal ban is set to that
        // same 15.
        assertEquals(15.0F, zombie.m_21223_());
        assertEquals(15.0F, EcaAPI.getHealBanValue(zombie));
        zombie.m_21153_(20.0F);
        // Setting health back to 20 is capped by the heal ban, so the zombie stays at 15.
        assertEquals(15.0F, zombie.m_21223_(), "healing is sealed");

        // 30 exceeds the remaining 15, so the zombie dies. Only the killed type, zombie, is
        // banned; pig is checked to stay allowed.
        DreamSakuraDamageSource.applyDreamSakuraDamage(game.player(), zombie, 30.0F, ItemStack.f_41583_);
        assertFalse(zombie.m_6084_());
        assertTrue(EcaAPI.isSpawnBanned(game.level(), EntityType.ZOMBIE));
        assertFalse(EcaAPI.isSpawnBanned(game.level(), EntityType.PIG));
    }

    @Test
    void killingAPlayerBroadcastsTheDreamSakuraDeathMessage() {
        DevLauncher.Game game = TestGame.start("Victim", false);
        ServerPlayer killer = DevLauncher.login(game.server(), "Killer", false).player();
        // 50 damage exceeds a fresh player's 20 health, and the last message the victim sees names
        // both the victim and the killer.
        DreamSakuraDamageSource.applyDreamSakuraDamage(killer, game.player(), 50.0F, ItemStack.f_41583_);
        assertFalse(game.player().m_6084_());
        assertEquals("Victim faded out of the dream of Killer", game.player().shown.get(game.player().shown.size() - 1));
    }

    @Test
    void aWearersHitIsDreamSakuraDamageAndItsKillBansTheType() {
        DevLauncher.Game game = TestGame.start("Slayer", false);
        TestGame.wearFinale(game);
        game.tick();
        Mob pig = EntityType.PIG.m_20615_(game.level());
        game.level().m_7967_(pig);
        // The pig is left at 1 health so a single ordinary attack from the wearer kills it. The
        // spawn ban that follows shows that the hit counted as dream sakura damage.
        pig.m_21153_(1.0F);

        game.player().m_5706_(pig);
        assertFalse(pig.m_6084_());
        assertTrue(EcaAPI.isSpawnBanned(game.level(), EntityType.PIG));
    }
}
