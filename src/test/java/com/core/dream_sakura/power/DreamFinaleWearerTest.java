/*
 * Checks what wearing the Dream Finale does to a player, on the server and in the client caches.
 * After a tick the wearer has 1024 dream health and a special title in the display name. They may
 * also fly, refuse harmful effects and keep their effects. Other tests show deadly hits drain
 * dream health instead of killing, until it runs out and the record resets on respawn. Wearing
 * survives a logout and login, and a client that joins later learns of the wearer's dream health.
 */
package com.core.dream_sakura.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.client.ClientEntityDreamHealthCache;
import com.core.dream_sakura.client.ClientHealthCache;
import com.core.dream_sakura.client.ClientTitleCache;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class DreamFinaleWearerTest {
    private static DamageSource mobAttack(DevLauncher.Game game, Mob attacker) {
        // Looks the damage type up in the level's registry and uses the attacker as both the
        // direct and the causing entity, as a melee hit by that mob would.
        return new DamageSource(game.level().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268566_), attacker, attacker);
    }

    @Test
    void wearingGivesDreamHealthTheTitleFlightAndCleansHarmfulEffects() {
        DevLauncher.Game game = TestGame.start("Wearer", false);
        ServerPlayer player = game.player();
        TestGame.wearFinale(game);
        // Regeneration is granted before the tick so the test can later show that this effect is
        // kept while poison is refused.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200));
        game.tick();

        assertEquals(1024.0F, DreamSakuraHealthManager.getDreamSakuraHealth(player));
        assertEquals(1024.0F, ClientHealthCache.getCurrentHealth(), "synced to the client");
        // The title is stored as a "trans:"-prefixed translation key in persistent data, and the
        // display name renders it as a bracketed prefix before the player's name.
        assertEquals("trans:title.dream_sakura.dream_finale", player.getPersistentData().m_128461_("CustomTitle"));
        assertEquals("[Dream Finale] Wearer", player.m_5446_().getString());
        assertEquals("trans:title.dream_sakura.dream_finale", ClientTitleCache.getTitleText(), "the client's title cache is filled");
        assertTrue(ClientTitleCache.isSpecial());
        assertTrue(player.m_150110_().f_35936_, "may fly");

        // A false return means the harmful effect was refused outright.
        assertFalse(player.addEffect(new MobEffectInstance(MobEffects.POISON, 200)));
        assertTrue(player.m_21023_(MobEffects.REGENERATION));
        assertFalse(player.removeEffect(MobEffects.REGENERATION), "kept effects cannot be taken away");
    }

    @Test
    void aWearerSurvivesWhatKillsOthersUntilDreamHealthRunsOutAndRespawnsWithANewRecord() {
        DevLauncher.Game game = TestGame.start("Survivor", false);
        ServerPlayer wearer = game.player();
        ServerPlayer plain = DevLauncher.login(game.server(), "Plain", false).player();
        TestGame.wearFinale(game);
        game.tick();
        Mob zombie = EntityType.ZOMBIE.m_20615_(game.level());
        game.level().m_7967_(zombie);

        // The same 100-point attack kills the plain player, which shows it would be lethal. The
        // wearer's hurt call returns false and leaves them alive at full 20 health.
        plain.m_6469_(mobAttack(game, zombie), 100.0F);
        assertFalse(plain.m_6084_());
        assertFalse(wearer.m_6469_(mobAttack(game, zombie), 100.0F));
        assertTrue(wearer.m_6084_());
        assertEquals(20.0F, wearer.m_21223_());

        Mob striker = EntityType.ZOMBIE.m_20615_(game.level());
        game.level().m_7967_(striker);
        // Dream sakura damage is taken from dream health, not vanilla health: 1024 − 20 = 1004.
        DreamSakuraDamageSource.applyDreamSakuraDamage(striker, wearer, 20.0F, ItemStack.f_41583_);
        assertEquals(1004.0F, DreamSakuraHealthManager.getDreamSakuraHealth(wearer));

        // With dream health set to 10, two 20-point hits are enough to exhaust it. The wearer is
        // then flagged dead and their record is dropped.
        DreamSakuraHealthManager.setDreamSakuraHealth(wearer, 10.0F);
        for (int i = 0; i < 2; i++) {
            DreamSakuraDamageSource.applyDreamSakuraDamage(striker, wearer, 20.0F, ItemStack.f_41583_, true, true, false);
        }
        assertTrue(wearer.isDeadFlagSet(), "at 0 dream health the wearer dies");
        assertFalse(DreamSakuraHealthManager.isRegistered(wearer));

        // Respawns the wearer through the player list; the new body gets a fresh record of 1024.
        game.server().m_6846_().m_11236_(wearer, false);
        assertEquals(1024.0F, DreamSakuraHealthManager.getDreamSakuraHealth(wearer), "the record is reset on respawn");
    }

    @Test
    void aWearerIsStillAWearerAfterLeavingAndComingBack() {
        DevLauncher.Game game = TestGame.start("Returner", false);
        TestGame.wearFinale(game);
        game.tick();
        game.logout();
        // Logging in again under the same name brings the player back, and one tick later the
        // flight ability shows the item is still worn.
        DevLauncher.Game again = DevLauncher.login(game.server(), "Returner", false);
        again.tick();
        assertTrue(again.player().m_150110_().f_35936_, "still wearing: may fly");
    }

    @Test
    void aNewcomersClientLearnsOfAWearersDreamHealth() {
        DevLauncher.Game game = TestGame.start("Shining", false);
        TestGame.wearFinale(game);
        game.tick();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); // this client leaves; the newcomer's joins
        DevLauncher.login(game.server(), "Newcomer", false);
        // The cache is keyed by the wearer's UUID. This client's state was cleared by the logout
        // event, so it must have been filled by what the newcomer's login sent.
        assertTrue(ClientEntityDreamHealthCache.hasPositiveDreamHealth(game.player().m_20148_()));
    }
}
