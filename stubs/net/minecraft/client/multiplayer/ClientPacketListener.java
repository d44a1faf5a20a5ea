// Stand-in for Minecraft 1.20.1's ClientPacketListener: the client's connection and its tab list.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new ConcurrentHashMap<>();

    public PlayerInfo m_104949_(UUID id) {
        return playerInfoMap.get(id);
    }

    public void addPlayerInfo(PlayerInfo info) {
        playerInfoMap.put(info.m_105312_().getId(), info);
    }
}
