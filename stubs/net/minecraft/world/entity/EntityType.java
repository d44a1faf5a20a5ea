// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType: a kind of entity, its factory and its
// translation key; a few vanilla types are registered for the world.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = register("player", null);
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new);
    public static final EntityType<Mob> PIG = register("pig", Mob::new);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private String descriptionId;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    /**
     * Registers into Forge's registry when the class loads, whereas Minecraft registers vanilla
     * types in its built-in registry.
     */
    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory) {
        EntityType<T> type = new EntityType<>(factory);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
            descriptionId = "entity." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }
}
