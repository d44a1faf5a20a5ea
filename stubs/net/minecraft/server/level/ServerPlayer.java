// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer: a player on the server with its
// connection, advancements and tab-list name; what the game would show this player (chat and action bar) is kept
// in order.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final List<String> shown = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private Component tabListDisplayName;
    private GameProfile gameProfile;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.gameProfile = profile;
    }

    @Override
    public GameProfile m_36316_() {
        return gameProfile;
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    public void m_6885_() {
    }

    public ItemStack m_36176_(ItemStack stack, boolean traceItem) {
        // Records the stack instead of spawning an item entity as Minecraft does.
        dropped.add(stack);
        return stack;
    }

    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        // Unlike Forge, this sends no display-name update packet to the players.
        tabListDisplayName = event.getDisplayName();
    }

    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // Records the text instead of sending the player a chat packet.
        shown.add((actionBar ? "[action bar] " : "") + message.getString());
    }
}
