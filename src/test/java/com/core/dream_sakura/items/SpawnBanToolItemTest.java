/*
 * Drives the spawn ban tool through a real player. Attacking a zombie bans zombie spawns and
 * records the type once in the stack's BannedEntities string list. Using the tool lifts the ban
 * and removes that list, even when the use happens in another level. With nothing left to lift, a
 * use still sends an action-bar message. Each step relies on the state the step before it left
 * behind, so the order of the calls matters.
 */
package com.core.dream_sakura.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;

import java.util.List;

import net.eca.api.EcaAPI;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;

class SpawnBanToolItemTest {
    /**
     * Passes no player, so the tooltip depends only on the stack's own data.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.m_41651_(null, TooltipFlag.f_256752_).stream().map(c -> c.getString()).toList();
    }

    @Test
    void leftClickBansTheTypeAndRightClickLiftsAllBans() {
        DevLauncher.Game game = TestGame.start("BanToolUser", false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        ItemStack tool = new ItemStack(RegistryItem.SPAWN_BAN_TOOL.get());
        player.m_21008_(InteractionHand.MAIN_HAND, tool);
        Mob zombie = EntityType.ZOMBIE.m_20615_(level);
        level.m_7967_(zombie);

        // The attack is what bans the type. After it, adding a new zombie returns false while a
        // pig still spawns, which shows the ban applies per entity type.
        player.m_5706_(zombie);
        assertTrue(EcaAPI.isSpawnBanned(level, EntityType.ZOMBIE));
        assertFalse(level.m_7967_(EntityType.ZOMBIE.m_20615_(level)));
        assertTrue(level.m_7967_(EntityType.PIG.m_20615_(level)));
        assertTrue(tooltip(tool).stream().anyMatch(line -> line.contains("entity.minecraft.zombie")));

        player.m_5706_(zombie);
        // Tag type 8 is the NBT string type, so the list is read as strings; after two hits on the
        // same zombie it still holds one entry.
        assertEquals(1, tool.m_41783_().m_128437_("BannedEntities", 8).size(), "a second hit does not list the type twice");

        player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(EcaAPI.isSpawnBanned(level, EntityType.ZOMBIE));
        // Lifting the ban removes the BannedEntities key outright rather than leaving an empty
        // list.
        assertFalse(tool.m_41783_().m_128441_("BannedEntities"));
        assertTrue(level.m_7967_(EntityType.ZOMBIE.m_20615_(level)));
        assertNotNull(player.shown.get(player.shown.size() - 1));

        // This second use has no ban left to lift, yet it still reports to the player, on the
        // action bar.
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(player.shown.get(player.shown.size() - 1).startsWith("[action bar] "));
        assertNull(tool.m_41783_().m_128423_("BannedEntities"));

        player.m_5706_(zombie);
        // Calls the item's use directly with another server level than the zombie's, to show that
        // lifting isn't tied to the level the ban was made in.
        tool.m_41720_().m_7203_(game.server().m_129880_(Level.f_46429_), player, InteractionHand.MAIN_HAND);
        assertFalse(EcaAPI.isSpawnBanned(level, EntityType.ZOMBIE), "a right-click in another dimension lifts the ban too");
    }
}
