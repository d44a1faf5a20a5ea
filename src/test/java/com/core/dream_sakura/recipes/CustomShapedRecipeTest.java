/*
 * Checks the custom shaped recipe type read from JSON. It matches its 2×2 pattern at every
 * position of a 3×3 grid and in mirror image, but only when the diamond carries the NBT its key
 * demands, and it yields two paper. The NBT requirement survives a network round trip through the
 * registered serializer. Uneven pattern rows, keys longer than one character and malformed NBT are
 * refused with JsonParseException.
 */
package com.core.dream_sakura.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CustomShapedRecipeTest {
    /**
     * The pattern puts a stick top-left, the diamond bottom-left and a stick bottom-right. Only
     * the D key carries an NBT requirement, Charged:1b.
     */
    private static final String RECIPE = """
            {"type": "dream_sakura:custom_shaped",
             "pattern": ["S ", "DS"],
             "key": {"D": {"item": "minecraft:diamond", "nbt": "{Charged:1b}"}, "S": {"item": "minecraft:stick"}},
             "result": {"item": "minecraft:paper", "count": 2}}""";

    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    private static CustomShapedRecipe read(String json) {
        // Parses through the recipe manager with a fixed id; the cast fails if the type doesn't
        // produce a CustomShapedRecipe.
        return (CustomShapedRecipe) RecipeManager.m_44045_(new ResourceLocation("dream_sakura", "test"), JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * Convenience overload for the unmirrored layout.
     */
    private static TransientCraftingContainer grid(int dx, int dy, boolean charged) {
        return grid(dx, dy, charged, false);
    }

    /**
     * Places the pattern with its top-left at column dx, row dy of a row-major 3×3 grid, so a slot
     * index is column + row × 3. For dx=1, dy=0, the sticks go to 1 and 5 and the diamond to 4.
     * Mirrored swaps the two columns, giving sticks at 2 and 4 and the diamond at 5.
     */
    private static TransientCraftingContainer grid(int dx, int dy, boolean charged, boolean mirrored) {
        int left = mirrored ? 1 : 0, right = mirrored ? 0 : 1;
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        ItemStack diamond = new ItemStack(Items.DIAMOND);
        // putBoolean stores a byte 1, which is what {Charged:1b} in the key requires.
        if (charged) diamond.m_41784_().m_128379_("Charged", true);
        grid.m_6836_(dx + left + dy * 3, new ItemStack(Items.STICK));
        grid.m_6836_(dx + left + (dy + 1) * 3, diamond);
        grid.m_6836_(dx + right + (dy + 1) * 3, new ItemStack(Items.STICK));
        return grid;
    }

    @Test
    void craftsOnlyWithTheRequiredNbtWhereverThePatternSits() {
        CustomShapedRecipe recipe = read(RECIPE);
        // dx and dy each run 0–1, covering all four places a 2×2 pattern fits in a 3×3 grid.
        for (int dx = 0; dx <= 1; dx++) {
            for (int dy = 0; dy <= 1; dy++) {
                // The level argument is null, so matching here depends only on the grid contents.
                assertTrue(recipe.m_5818_(grid(dx, dy, true), null), "pattern at " + dx + "," + dy);
                assertFalse(recipe.m_5818_(grid(dx, dy, false), null), "no NBT at " + dx + "," + dy);
                assertTrue(recipe.m_5818_(grid(dx, dy, true, true), null), "mirrored at " + dx + "," + dy);
                assertFalse(recipe.m_5818_(grid(dx, dy, false, true), null), "mirrored, no NBT at " + dx + "," + dy);
            }
        }
        // The result stack carries the JSON count of 2.
        assertEquals(2, recipe.m_8043_(null).m_41613_());
    }

    @Test
    @SuppressWarnings("unchecked")
    void nbtRequirementSurvivesTheNetwork() {
        RecipeSerializer<CustomShapedRecipe> serializer = (RecipeSerializer<CustomShapedRecipe>)
                ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("dream_sakura", "custom_shaped"));
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // Writes the recipe to a buffer and reads it back from the same buffer, as a server would
        // send it to a client.
        serializer.m_6178_(buffer, read(RECIPE));
        CustomShapedRecipe copy = serializer.m_8005_(new ResourceLocation("dream_sakura", "test"), buffer);
        // One position is enough here; the placement cases are covered above.
        assertTrue(copy.m_5818_(grid(1, 0, true), null));
        assertFalse(copy.m_5818_(grid(1, 0, false), null));
    }

    @Test
    void badRecipesAreRefused() {
        JsonObject uneven = JsonParser.parseString(RECIPE).getAsJsonObject();
        // Rows of different widths, "SS" and "D".
        uneven.add("pattern", JsonParser.parseString("[\"SS\", \"D\"]"));
        assertThrows(JsonParseException.class, () -> read(uneven.toString()));
        // Renames the stick key to "SS", a key longer than one character.
        JsonObject longKey = JsonParser.parseString(RECIPE.replace("\"S\": {", "\"SS\": {")).getAsJsonObject();
        assertThrows(JsonParseException.class, () -> read(longKey.toString()));
        // Cuts the NBT string off mid-compound so it can't be parsed.
        assertThrows(JsonParseException.class, () -> read(RECIPE.replace("{Charged:1b}", "{Charged:")));
    }
}
