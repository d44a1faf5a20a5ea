// Stand-in for Minecraft 1.20.1's MinecraftServer (the integrated server of a single-player game): its levels (the
// overworld, the nether and the end, each with its own saved data), players, commands, advancements, profile cache
// and session service, and its tick.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Path worldFolder;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldFolder.resolve("data")));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, worldFolder.resolve("DIM-1/data")));
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, worldFolder.resolve("DIM1/data")));
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public Path getWorldFolder() {
        return worldFolder;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public MinecraftSessionService m_129925_() {
        return sessionService;
    }

    public void execute(Runnable task) {
        // Runs the task at once on the caller's thread; Minecraft's server queues it for its own
        // thread when called from elsewhere.
        task.run();
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void saveAll() {
        // Only writes each level's saved data; Minecraft's save also writes chunks, level data and
        // players.
        levels.values().forEach(level -> level.m_8895_().m_78151_());
    }
}
