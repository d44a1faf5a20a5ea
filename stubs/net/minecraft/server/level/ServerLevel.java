// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel: the server's world; a fresh entity is
// refused while EpicCoreAPI bans its type's spawns.
package net.minecraft.server.level;

import net.eca.api.EcaAPI;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (EcaAPI.isSpawnBanned(this, entity.m_6095_())) return false;
        return super.m_7967_(entity);
    }
}
