// Stand-in for Minecraft 1.20.1's CommandSourceStack: who runs a command, their permission level (4 for an operator),
// and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(Entity entity, MinecraftServer server) {
        this.entity = entity;
        this.server = server;
    }

    public Entity m_81373_() {
        return entity;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * A non-player source passes every check, and a player passes a level above 0 only as an
     * operator, not by comparing a stored level as Minecraft does.
     */
    public boolean m_6761_(int level) {
        if (entity instanceof ServerPlayer player) {
            return level <= 0 || (server != null && server.m_6846_().m_11303_(player.m_36316_()));
        }
        return true;
    }

    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (entity instanceof ServerPlayer player) player.m_5661_(message.get(), false);
    }

    public void m_81352_(Component message) {
        if (entity instanceof ServerPlayer player) player.m_5661_(message, false);
    }
}
