// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel: the server's world and its saved data; a
// fresh entity is refused while EpicCoreAPI bans its type's spawns; the players there begin to track an added entity,
// and an added player the entities there.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import net.eca.api.EcaAPI;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(false, server.m_206579_());
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (EcaAPI.isSpawnBanned(this, entity.m_6095_())) return false;
        super.m_7967_(entity);
        for (Entity other : List.copyOf(allEntities())) {
            if (other == entity) continue;
            if (other instanceof ServerPlayer player) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            if (entity instanceof ServerPlayer player) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
        }
        return true;
    }
}
