/*
 * Checks the Dream Finale item on a started test game: it can be equipped in the "halo" curio slot
 * but not in "ring", and its tooltip follows a fixed layout. The tooltip starts with the item
 * name, contains a 3 s cooldown line and a Shift hint, and ends with the key line. Holding left
 * Shift adds a detail line about dream health taking the place of death.
 */
package com.core.dream_sakura.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.SlotContext;

class DreamFinaleItemTest {
    /**
     * Renders the stack's tooltip for the local player and flattens each component to plain text,
     * so the assertions can compare strings.
     */
    private static List<String> tooltip(DevLauncher.Game game, ItemStack stack) {
        return stack.m_41651_(game.localPlayer(), TooltipFlag.f_256752_).stream().map(c -> c.getString()).toList();
    }

    @Test
    void equipsOnlyInTheHaloAndShowsItsDescriptionCooldownAndKey() {
        DevLauncher.Game game = TestGame.start("Reader", false);
        ItemStack finale = new ItemStack(RegistryItem.DREAM_FINALE.get());
        DecorationItem item = (DecorationItem) finale.m_41720_();
        // Both calls pass the same player and flags, so only the slot identifier decides the
        // result.
        assertTrue(item.canEquip(new SlotContext("halo", game.player(), 0, false, true), finale));
        assertFalse(item.canEquip(new SlotContext("ring", game.player(), 0, false, true), finale));

        List<String> lines = tooltip(game, finale);
        assertEquals("Dream Finale", lines.get(0));
        assertTrue(lines.contains("Skill cooldown: 3 s"), lines.toString());
        assertTrue(lines.contains("Hold [Shift] for details"));
        assertEquals("Key: [K]", lines.get(lines.size() - 1));

        // Shift is pressed through the client's key state. The finally block releases it, so later
        // tooltips or tests don't see it held.
        Minecraft.m_91087_().setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            assertTrue(tooltip(game, finale).stream().anyMatch(l -> l.startsWith("Dream health takes the place of death")));
        } finally {
            Minecraft.m_91087_().setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
    }
}
