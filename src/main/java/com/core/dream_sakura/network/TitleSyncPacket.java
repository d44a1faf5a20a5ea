/*
 * Runs on the client for one player, found by entity id. It writes the title, colour and huanpi
 * name into that player's persistent data and sets or removes CustomNickname, then refreshes the
 * display name. Nulls become empty strings, except colour, which becomes "white". When the target
 * is the local player, ClientTitleCache also receives the title and a flag marking the dream
 * finale title key.
 */
package com.core.dream_sakura.network;

import java.util.function.Supplier;

import com.core.dream_sakura.client.ClientTitleCache;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class TitleSyncPacket {
    private final int entityId; private final String title; private final String color; private final String huanpiName; private final String customNickname;

    public TitleSyncPacket(int entityId, String title, String color, String huanpiName, String customNickname) {
        this.entityId = entityId;
        // 防止写入 null
        this.title = (title != null) ? title : "";
        this.color = (color != null) ? color : "white";
        this.huanpiName = (huanpiName != null) ? huanpiName : "";
        this.customNickname = (customNickname != null) ? customNickname : "";
    }

    public static TitleSyncPacket decode(FriendlyByteBuf buffer) {
        // Reads the int first and then the four strings in the same order that encode writes them.
        return new TitleSyncPacket(buffer.readInt(), buffer.m_130277_(), buffer.m_130277_(), buffer.m_130277_(), buffer.m_130277_());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(entityId);
        buffer.m_130070_(this.title);
        buffer.m_130070_(this.color);
        buffer.m_130070_(this.huanpiName);
        buffer.m_130070_(this.customNickname);
    }

    public static void handle(TitleSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // 客户端相关的代码放在 enqueueWork 内部
            Level level = Minecraft.m_91087_().f_91073_;
            // With no client world loaded, the message is dropped.
            if (level == null) return;

            Entity entity = level.m_6815_(msg.entityId);
            // An unknown id, or an entity that is not a player, is ignored.
            if (entity instanceof Player player) {
                CompoundTag nbt = player.getPersistentData();
                nbt.m_128359_("CustomTitle", msg.title);
                nbt.m_128359_("CustomTitleColor", msg.color);
                nbt.m_128359_("HuanpiName", msg.huanpiName);
                if (!msg.customNickname.isEmpty()) {
                    nbt.m_128359_("CustomNickname", msg.customNickname);
                } else {
                    nbt.m_128473_("CustomNickname");
                }

                // 客户端立即刷新显示名
                player.refreshDisplayName();
                if (player == Minecraft.m_91087_().f_91074_) {
                    // The flag is true for any title starting with the dream finale key, for
                    // example "trans:title.dream_sakura.dream_finale" itself.
                    ClientTitleCache.updateTitle(msg.title, msg.color, msg.title.startsWith("trans:title.dream_sakura.dream_finale"));
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
