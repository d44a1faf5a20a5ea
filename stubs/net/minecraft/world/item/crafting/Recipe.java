// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * C is bound to CraftingContainer here, while the game's Recipe accepts any Container.
 */
public interface Recipe<C extends CraftingContainer> {
    boolean m_5818_(C container, Level level);

    ItemStack m_8043_(RegistryAccess access);

    ResourceLocation m_6423_();

    NonNullList<Ingredient> m_7527_();

    String m_6076_();
}
