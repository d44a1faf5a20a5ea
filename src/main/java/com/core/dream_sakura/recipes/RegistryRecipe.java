/*
 * Registers CustomShapedRecipe.Serializer under the "dream_sakura" namespace with the name
 * "custom_shaped", using a deferred register that takes effect only once it is attached to an
 * event bus.
 */
package com.core.dream_sakura.recipes;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RegistryRecipe {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = 
        DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "dream_sakura");
    public static final RegistryObject<RecipeSerializer<?>> CUSTOM_SHAPED = 
        RECIPE_SERIALIZERS.register("custom_shaped", CustomShapedRecipe.Serializer::new);
}
