// Stand-in for Minecraft 1.20.1's ClientLevel: the client's copy of the world. It holds the local player's own
// copy; other entities are read from the integrated server's level it mirrors. Particles go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level mirror;

    public ClientLevel(RegistryAccess registryAccess, Level mirror) {
        super(true, registryAccess);
        this.mirror = mirror;
    }

    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        return own != null || mirror == null ? own : mirror.m_6815_(id);
    }

    public Iterable<Entity> m_104735_() {
        List<Entity> entities = new ArrayList<>(allEntities());
        if (mirror != null) {
            for (Entity entity : mirror.allEntities()) {
                if (super.m_6815_(entity.m_19879_()) == null) entities.add(entity);
            }
        }
        return entities;
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.m_91087_().f_91061_.add(particle, x, y, z);
    }
}
