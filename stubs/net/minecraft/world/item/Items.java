// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items: the few vanilla items the world needs.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = register("air");
    public static final Item DIAMOND = register("diamond");
    public static final Item STICK = register("stick");
    public static final Item PAPER = register("paper");

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
