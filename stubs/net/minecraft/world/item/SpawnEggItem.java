// Stand-in for Minecraft 1.20.1's SpawnEggItem.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    private final net.minecraft.world.entity.EntityType<?> type;

    public SpawnEggItem(net.minecraft.world.entity.EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public net.minecraft.world.entity.EntityType<?> m_43228_(net.minecraft.nbt.CompoundTag tag) {
        // Ignores the tag, unlike Minecraft's EntityTag lookup.
        return type;
    }
}
