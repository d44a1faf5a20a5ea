/*
 * Makes the server resend the sender's identity data on request. It has no fields, so encode
 * writes nothing and decode only builds a new instance. The handler sends player-info updates to
 * all players and resends the sender's entity data to clients that see the player. It then
 * refreshes the display and tab-list names and calls DreamFinaleEventHandler.syncPlayerTitleToAll.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.events.DreamFinaleEventHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class TitleRefreshRequestPacket {
    public TitleRefreshRequestPacket() {}

    public static TitleRefreshRequestPacket decode(FriendlyByteBuf buffer) {
        return new TitleRefreshRequestPacket();
    }

    public void encode(FriendlyByteBuf buffer) {}

    public static void handle(TitleRefreshRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sender or a server, no update is sent at all.
            if (player == null || player.m_20194_() == null) return;

            // 1. 读取称号相关的 NBT 数据（结果未使用）
            CompoundTag nbt = player.getPersistentData();
            nbt.m_128461_("CustomTitle");
            nbt.m_128461_("CustomTitleColor");
            nbt.m_128461_("HuanpiName");
            nbt.m_128461_("CustomNickname");

            // 2. 向全服下发玩家信息更新包
            player.m_20194_().m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(
                    EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED),
                    List.of(player)
            ));
            // Follows the listed-only update with one that carries every action for the same
            // player.
            ClientboundPlayerInfoUpdatePacket packet = new ClientboundPlayerInfoUpdatePacket(
                    EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class),
                    List.of(player)
            );
            player.m_20194_().m_6846_().m_11268_(packet);

            // 3. 通过玩家所在维度的 ServerChunkCache 重新同步实体数据
            player.m_20194_().m_129880_(player.m_9236_().m_46472_()).m_7726_().m_8394_(player, new ClientboundSetEntityDataPacket(player.m_19879_(), player.m_20088_().m_252804_()));

            // 4. 刷新名字显示
            player.refreshDisplayName();
            player.refreshTabListName();
            // Runs last, after the server-side names have been refreshed.
            DreamFinaleEventHandler.syncPlayerTitleToAll(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
