/*
 * Checks two protections the worn Dream Finale gives. During a tick, a listener extracts,
 * overwrites and clears the halo slot. For a survival wearer none of this removes the item, but
 * once the player has the instabuild ability it does. A second test shows a wearer's item
 * cooldowns don't take hold while a non-wearer's do.
 */
package com.core.dream_sakura.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.core.dream_sakura.items.RegistryItem;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.loading.DevLauncher;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class DreamFinaleProtectionTest {
    private static IItemHandlerModifiable halo(ServerPlayer player) {
        // Reads the halo slot's stacks from the Curios inventory; orElseThrow fails the test if
        // the player has no Curios inventory.
        return CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getCurios().get("halo").getStacks();
    }

    /** Something tries to take the halo away while the player ticks, as a disarming effect of another mod would. */
    private static ItemStack tickWhileDisarming(DevLauncher.Game game) {
        // A one-element array lets the lambda hand back what it extracted, since a lambda can't
        // assign a local variable.
        ItemStack[] taken = new ItemStack[1];
        Consumer<LivingEvent.LivingTickEvent> disarm = event -> {
            // The listener sees every living entity's tick on the global bus, so it acts only on
            // this player.
            if (event.getEntity() != game.player()) return;
            IItemHandlerModifiable halo = halo(game.player());
            // Three removal routes are tried in turn: extracting, inserting a stick, then
            // overwriting the slot with the empty stack. The item must survive all three for a
            // survival wearer.
            taken[0] = halo.extractItem(0, 1, false);
            halo.insertItem(0, new ItemStack(Items.STICK), false);
            halo.setStackInSlot(0, ItemStack.f_41583_);
        };
        MinecraftForge.EVENT_BUS.addListener(disarm);
        try {
            game.tick();
        } finally {
            // Unregistering in finally keeps the disarmer from firing on later ticks or in other
            // tests, even if the tick throws.
            MinecraftForge.EVENT_BUS.unregister(disarm);
        }
        return taken[0];
    }

    @Test
    void theHaloCannotBeTakenFromASurvivalWearerButCanFromACreativeOne() {
        DevLauncher.Game game = TestGame.start("Guarded", false);
        TestGame.wearFinale(game);
        // An empty result means nothing could be extracted from the halo.
        assertTrue(tickWhileDisarming(game).m_41619_());
        assertEquals(RegistryItem.DREAM_FINALE.get(), halo(game.player()).getStackInSlot(0).m_41720_());

        // Sets the instabuild ability, as creative mode has, with no other change. After that the
        // same disarming tick hands back the finale and leaves the slot empty.
        game.player().m_150110_().f_35937_ = true;
        assertEquals(RegistryItem.DREAM_FINALE.get(), tickWhileDisarming(game).m_41720_());
        assertTrue(halo(game.player()).getStackInSlot(0).m_41619_());
    }

    @Test
    void aWearerGetsNoItemCooldownsAndOthersDo() {
        DevLauncher.Game game = TestGame.start("Cooler", false);
        // A 40-tick cooldown on a player not wearing the item takes effect at once; this is the
        // baseline for the wearer case.
        game.player().m_36335_().m_41524_(Items.DIAMOND, 40);
        assertTrue(game.player().m_36335_().m_41519_(Items.DIAMOND));

        TestGame.wearFinale(game);
        game.tick();
        game.player().m_36335_().m_41524_(Items.STICK, 40);
        // The same 40-tick cooldown, requested after equipping and a tick, is not in force for the
        // wearer.
        assertEquals(false, game.player().m_36335_().m_41519_(Items.STICK));
    }
}
