// Stand-in for Minecraft 1.20.1's PlayerList: the players on the server, broadcasts, and operators.
package net.minecraft.server.players;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public ServerPlayer m_11236_(ServerPlayer player, boolean keepEverything) {
        // Revives and returns the same player, whereas Minecraft builds a new ServerPlayer and
        // places it in the world.
        player.revive();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    public void m_5749_(com.mojang.authlib.GameProfile profile) {
        ops.add(profile.getId());
    }

    public void m_5750_(com.mojang.authlib.GameProfile profile) {
        ops.remove(profile.getId());
    }

    public boolean m_11303_(com.mojang.authlib.GameProfile profile) {
        return ops.contains(profile.getId());
    }

    public void m_11268_(Packet<?> packet) {
        players.forEach(p -> p.f_8906_.m_9829_(packet));
    }

    public void m_240416_(Component message, boolean actionBar) {
        // Unlike Minecraft, the message is not logged to the server console.
        players.forEach(p -> p.m_5661_(message, actionBar));
    }
}
