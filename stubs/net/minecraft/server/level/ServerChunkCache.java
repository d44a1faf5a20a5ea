// Stand-in for Minecraft 1.20.1's ServerChunkCache: sends an entity's packets to the players tracking it (every
// player in its level) and to the entity itself.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public void m_8394_(Entity entity, Packet<?> packet) {
        level.allEntities().stream().filter(e -> e instanceof ServerPlayer).forEach(p -> ((ServerPlayer) p).f_8906_.m_9829_(packet));
    }
}
