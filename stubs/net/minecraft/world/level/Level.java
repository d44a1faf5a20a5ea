// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: the entities of one world, by id and UUID.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

public abstract class Level {
    private final boolean isClientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean m_5776_() {
        return isClientSide;
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public Entity getEntityByUuid(UUID uuid) {
        return entities.values().stream().filter(e -> e.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public Collection<Entity> allEntities() {
        return entities.values();
    }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_());
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
        for (Entity entity : entities.values().toArray(new Entity[0])) {
            entity.m_8119_();
        }
    }
}
