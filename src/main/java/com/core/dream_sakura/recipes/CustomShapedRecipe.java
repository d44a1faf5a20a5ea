/*
 * A shaped crafting recipe that also requires the items in certain pattern cells to carry given
 * NBT values. Matching first calls the base shaped match, then patternOffset finds again where the
 * pattern sits and whether it is mirrored. Each grid slot inside the pattern is then checked
 * against the NBT requirement at its pattern index. Ingredients and NBT requirements are two
 * parallel lists of width*height cells in row-major order, built by the nested Serializer from
 * JSON. It writes and reads them over the network in a fixed order: group, category, width,
 * height, ingredients, NBT tags, result.
 */
package com.core.dream_sakura.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import javax.annotation.Nonnull;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class CustomShapedRecipe extends ShapedRecipe {
    /**
     * Kept here because patternOffset tests ingredients by pattern index; it is the same list
     * handed to super.
     */
    private final NonNullList<Ingredient> ingredients;
    // per-slot NBT that the item in that slot must contain; empty tag means no requirement
    private final NonNullList<CompoundTag> nbtRequirements;
    /**
     * Both lists must hold width*height entries in row-major order, because patternIndex indexes
     * them the same way.
     */
    public CustomShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category,
            int width, int height, NonNullList<Ingredient> ingredients, ItemStack result,
            NonNullList<CompoundTag> nbtRequirements) {
        super(id, group, category, width, height, ingredients, result);
        this.ingredients = ingredients;
        this.nbtRequirements = nbtRequirements;
    }
    @Override
    public boolean m_5818_(@Nonnull CraftingContainer container, @Nonnull Level level) {
        // Running the base match first means the ingredients fit somewhere, so patternOffset
        // normally finds a real placement; its {0,0,0} fallback is reached only when its own
        // search misses.
        if (!super.m_5818_(container, level)) {
            return false;
        }
        int[] offset = patternOffset(container);
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stackInSlot = container.m_8020_(i);
            // For example, in a 3-wide grid slot 5 is column 2, row 1; with offset dx=1, dy=0 that
            // gives px=1, py=1.
            int px = i % container.m_39347_() - offset[0], py = i / container.m_39347_() - offset[1];
            // Slots outside the pattern get null and are not checked; ingredient and emptiness
            // checks there come from the base match.
            CompoundTag requiredNbt = px >= 0 && py >= 0 && px < m_44220_() && py < m_44221_() ?
                    nbtRequirements.get(patternIndex(px, py, offset[2])) : null;
            // Works as a subset check: every required key must exist on the stack with an equal
            // value, and extra keys on the stack are allowed.
            if (requiredNbt != null && !requiredNbt.m_128456_()) {
                CompoundTag stackNbt = stackInSlot.m_41783_();
                for (String key : requiredNbt.m_128431_()) {
                    if (stackNbt == null || !stackNbt.m_128441_(key)) {
                        return false;
                    }
                    if (!nbtTagsEqual(requiredNbt.m_128423_(key), stackNbt.m_128423_(key))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    // where the pattern sits in the grid and whether it is mirrored, tried in the order the base match tries them
    private int[] patternOffset(CraftingContainer container) {
        // For a 2x1 pattern in a 3x3 grid, dx runs 0..1 and dy runs 0..2, and at each position the
        // mirrored form (1) is tried before the plain one (0).
        for (int dx = 0; dx <= container.m_39347_() - m_44220_(); dx++) {
            for (int dy = 0; dy <= container.m_39346_() - m_44221_(); dy++) {
                for (int mirrored = 1; mirrored >= 0; mirrored--) {
                    boolean fits = true;
                    for (int i = 0; i < ingredients.size() && fits; i++) {
                        int px = i % m_44220_(), py = i / m_44220_();
                        // The grid slot is dx+px plus (dy+py) times the grid width, which lines up
                        // with the coordinates used in the match loop.
                        fits = ingredients.get(patternIndex(px, py, mirrored)).test(container.m_8020_(dx + px + (dy + py) * container.m_39347_()));
                    }
                    // The first placement where every ingredient accepts its slot wins, even if a
                    // later one would also fit.
                    if (fits) return new int[]{dx, dy, mirrored};
                }
            }
        }
        return new int[]{0, 0, 0};
    }
    // the pattern entry at a grid position relative to the offset, read right to left when mirrored (1)
    private int patternIndex(int px, int py, int mirrored) {
        // For example, with pattern width 3, px=0, py=1 and mirrored=1: column 3-0-1=2, plus 1*3,
        // gives index 5.
        return (mirrored == 1 ? m_44220_() - px - 1 : px) + py * m_44220_();
    }
    private boolean nbtTagsEqual(Tag tag1, Tag tag2) {
        // Two null tags count as equal and a single null does not, so equals is only reached with
        // both present.
        if (tag1 == null && tag2 == null) return true;
        if (tag1 == null || tag2 == null) return false;
        return tag1.equals(tag2);
    }
    public static class Serializer implements RecipeSerializer<CustomShapedRecipe> {
        @Override
        @NotNull
        public CustomShapedRecipe m_6729_(@Nonnull ResourceLocation recipeId, @Nonnull JsonObject json) {
            // A missing group becomes "", and MISC is the default passed for the category.
            String group = GsonHelper.m_13851_(json, "group", "");
            CraftingBookCategory category = CraftingBookCategory.f_244644_.m_262792_(
                    GsonHelper.m_13851_(json, "category", null), CraftingBookCategory.MISC);
            JsonArray patternArray = GsonHelper.m_13933_(json, "pattern");
            // An empty pattern is rejected here, so pattern[0] below always exists.
            if (patternArray.size() == 0) {
                throw new JsonParseException("Invalid pattern: empty pattern not allowed");
            }
            String[] pattern = new String[patternArray.size()];
            for (int i = 0; i < patternArray.size(); i++) {
                String line = GsonHelper.m_13805_(patternArray.get(i), "pattern[" + i + "]");
                // Every row is compared with the first, so ["AB","C"] fails on row 1.
                if (i > 0 && pattern[0].length() != line.length()) {
                    throw new JsonParseException("Invalid pattern: each row must be the same width");
                }
                pattern[i] = line;
            }
            // Width comes from the first row, and the check above holds it for every other row.
            int width = pattern[0].length();
            int height = pattern.length;
            JsonObject key = GsonHelper.m_13930_(json, "key");
            // Cells start as the empty ingredient and an empty tag, so a pattern character with no
            // key entry, such as a space, stays an empty cell with no NBT requirement.
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            NonNullList<CompoundTag> nbtRequirements = NonNullList.m_122780_(width * height, new CompoundTag());
            for (String keyChar : key.keySet()) {
                // Each key must be a single character, because the cells are matched with
                // charAt(0).
                if (keyChar.length() != 1) {
                    throw new JsonParseException("Invalid key entry: '" + keyChar + "' is an invalid symbol (must be 1 character only).");
                }
                JsonObject ingredientJson = GsonHelper.m_13930_(key, keyChar);
                Ingredient ingredient;
                
                // With "nbt", the entry is first parsed as an item stack and made into an
                // exact-stack ingredient; if that throws anything, it falls back to the plain
                // ingredient parse.
                if (ingredientJson.has("nbt")) {
                    try {
                        ItemStack stack = ShapedRecipe.m_151274_(ingredientJson);
                        ingredient = Ingredient.m_43927_(stack);
                    } catch (Exception e) {
                        ingredient = Ingredient.m_288218_(ingredientJson, false);
                    }
                } else {
                    ingredient = Ingredient.m_288218_(ingredientJson, false);
                }
                CompoundTag nbt = new CompoundTag();
                // The "nbt" value is read as a string and parsed as SNBT, such as "{Level:3}"; a
                // syntax error becomes a JsonParseException that names the key.
                if (ingredientJson.has("nbt")) {
                    try {
                        String nbtString = ingredientJson.get("nbt").getAsString();
                        nbt = TagParser.m_129359_(nbtString);
                    } catch (CommandSyntaxException e) {
                        throw new JsonParseException("Invalid NBT data for key '" + keyChar + "': " + e.getMessage());
                    }
                }
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        // Every cell showing this character receives the same ingredient and the
                        // same tag object.
                        if (pattern[i].charAt(j) == keyChar.charAt(0)) {
                            int index = j + i * width;
                            ingredients.set(index, ingredient);
                            nbtRequirements.set(index, nbt);
                        }
                    }
                }
            }
            JsonObject resultJson = GsonHelper.m_13930_(json, "result");
            ItemStack result = ShapedRecipe.m_151274_(resultJson);
            return new CustomShapedRecipe(recipeId, group, category, width, height, ingredients, result, nbtRequirements);
        }
        @Override
        public CustomShapedRecipe m_8005_(@Nonnull ResourceLocation recipeId, @Nonnull FriendlyByteBuf buffer) {
            String group = buffer.m_130277_();
            CraftingBookCategory category = buffer.m_130066_(CraftingBookCategory.class);
            // Width and height are read first because they size both lists below.
            int width = buffer.m_130242_();
            int height = buffer.m_130242_();
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < ingredients.size(); i++) {
                ingredients.set(i, Ingredient.m_43940_(buffer));
            }
            NonNullList<CompoundTag> nbtRequirements = NonNullList.m_122780_(width * height, new CompoundTag());
            for (int i = 0; i < nbtRequirements.size(); i++) {
                nbtRequirements.set(i, buffer.m_130260_());
            }
            ItemStack result = buffer.m_130267_();
            return new CustomShapedRecipe(recipeId, group, category, width, height, ingredients, result, nbtRequirements);
        }
        @Override
        public void m_6178_(@Nonnull FriendlyByteBuf buffer, @Nonnull CustomShapedRecipe recipe) {
            // Group, category and dimensions go first, then width*height ingredients, then the
            // same number of tags, then the result.
            buffer.m_130070_(recipe.m_6076_());
            buffer.m_130068_(recipe.m_245232_());
            buffer.m_130130_(recipe.m_44220_());
            buffer.m_130130_(recipe.m_44221_());
            for (Ingredient ingredient : recipe.m_7527_()) {
                ingredient.m_43923_(buffer);
            }
            // One tag is written per cell, empty ones included, matching the fixed-count read loop
            // in m_8005_.
            for (CompoundTag nbt : recipe.nbtRequirements) {
                buffer.m_130079_(nbt);
            }
            buffer.m_130055_(recipe.m_8043_(null));
        }
    }
}
