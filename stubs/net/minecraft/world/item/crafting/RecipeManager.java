// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeManager: a recipe JSON is read by the
// serializer its "type" names.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    public static Recipe<?> m_44045_(ResourceLocation id, JsonObject json) {
        String type = GsonHelper.m_13906_(json, "type");
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type));
        if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }
}
