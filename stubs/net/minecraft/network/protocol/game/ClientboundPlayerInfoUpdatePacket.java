// Stand-in for Minecraft 1.20.1's ClientboundPlayerInfoUpdatePacket: the tab-list entries of some players.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket implements Packet<Object> {
    public enum Action { ADD_PLAYER, INITIALIZE_CHAT, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME }

    private final EnumSet<Action> actions;
    private final List<ServerPlayer> players;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this.actions = actions;
        this.players = List.copyOf(players);
    }

    /**
     * Returns the players, whereas Minecraft's packet instead holds entries copied from them when
     * built.
     */
    public List<ServerPlayer> players() {
        return players;
    }
}
