// Stand-in for the integrated server's local connection: which server player is the local client's.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class LocalConnection {
    private static ServerPlayer player;

    public static ServerPlayer serverPlayer() {
        return player;
    }

    public static void connect(ServerPlayer serverPlayer) {
        player = serverPlayer;
    }
}
