// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items: the few vanilla items the world needs.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /**
     * Air is a plain Item here, while the game's air is an AirItem tied to the air block.
     */
    public static final Item AIR = register("air");
    public static final Item DIAMOND = register("diamond");
    public static final Item STICK = register("stick");
    public static final Item PAPER = register("paper");
    public static final Item STONE = register("stone");
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(net.minecraft.world.entity.EntityType.PIG, new Item.Properties()));

    private static Item register(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
