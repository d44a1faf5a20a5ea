// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.CraftingBookCategory.
package net.minecraft.world.item.crafting;

import net.minecraft.util.StringRepresentable;

public enum CraftingBookCategory implements StringRepresentable {
    BUILDING("building"), REDSTONE("redstone"), EQUIPMENT("equipment"), MISC("misc");

    public static final StringRepresentable.EnumCodec<CraftingBookCategory> f_244644_ = new StringRepresentable.EnumCodec<>(values());

    private final String name;

    CraftingBookCategory(String name) {
        this.name = name;
    }

    public String m_7912_() {
        return name;
    }
}
