// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer: a player on the server; what the game
// would show this player (chat and action bar) is kept in order.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<String> shown = new ArrayList<>();

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        shown.add((actionBar ? "[action bar] " : "") + message.getString());
    }
}
