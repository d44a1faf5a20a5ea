// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapedRecipe: a pattern that matches at any
// offset in the grid, plain or mirrored, and the result stack read from JSON (with Forge's "nbt").
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapedRecipe implements Recipe<CraftingContainer> {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> recipeItems;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    public ResourceLocation m_6423_() {
        return id;
    }

    public String m_6076_() {
        return group;
    }

    public CraftingBookCategory m_245232_() {
        return category;
    }

    public int m_44220_() {
        return width;
    }

    public int m_44221_() {
        return height;
    }

    public NonNullList<Ingredient> m_7527_() {
        return recipeItems;
    }

    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    public boolean m_5818_(CraftingContainer container, Level level) {
        for (int x = 0; x <= container.m_39347_() - width; x++) {
            for (int y = 0; y <= container.m_39346_() - height; y++) {
                if (matches(container, x, y, true) || matches(container, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer container, int offsetX, int offsetY, boolean mirrored) {
        for (int x = 0; x < container.m_39347_(); x++) {
            for (int y = 0; y < container.m_39346_(); y++) {
                int px = x - offsetX;
                int py = y - offsetY;
                Ingredient ingredient = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    ingredient = recipeItems.get((mirrored ? width - px - 1 : px) + py * width);
                }
                if (!ingredient.test(container.m_8020_(x + y * container.m_39347_()))) return false;
            }
        }
        return true;
    }

    public static ItemStack m_151274_(JsonObject json) {
        String id = GsonHelper.m_13906_(json, "item");
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
        // This stub accepts air and any count; Minecraft rejects air as a result and throws on an
        // output count below 1.
        ItemStack stack = new ItemStack(item, GsonHelper.m_13824_(json, "count", 1));
        if (json.has("nbt")) {
            try {
                stack.m_41751_(TagParser.m_129359_(json.get("nbt").isJsonPrimitive() ? json.get("nbt").getAsString() : json.get("nbt").toString()));
            } catch (CommandSyntaxException e) {
                throw new JsonSyntaxException("Invalid NBT Entry: " + e.getMessage());
            }
        }
        return stack;
    }
}
