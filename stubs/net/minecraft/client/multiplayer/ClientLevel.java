// Stand-in for Minecraft 1.20.1's ClientLevel: the client's copy of the world. It holds the local player's own
// copy; other entities are read from the integrated server's level it mirrors.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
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
}
