/*
 * Server handler for a client's nickname request. A name longer than 16 characters, or with any
 * character the chat filter rejects, is dropped. Otherwise the name is written to persistent data
 * and PlayerConfigData. A non-empty name also replaces the player's GameProfile through
 * reflection, keeping the same id and properties. Afterwards the names are refreshed, player-info
 * updates go to every player, and the title is synced.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.SharedConstants;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketRenameRequest {
    private final String customName;

    public PacketRenameRequest(String name) {
        this.customName = (name != null) ? name : "";
    }

    public static void encode(PacketRenameRequest msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.customName);
    }

    public static PacketRenameRequest decode(FriendlyByteBuf buf) {
        return new PacketRenameRequest(buf.m_130277_());
    }

    public static void handle(PacketRenameRequest msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // 与 Rename 命令相同：最多16个字，且只收聊天允许的字符（不含格式代码）
            if (msg.customName.length() > 16 || !msg.customName.chars().allMatch(c -> SharedConstants.m_136188_((char) c))) return;
            if (player != null && player.m_20194_() != null) {
                // 1. 更新 NBT 持久化数据
                player.getPersistentData().m_128359_("CustomNickname", msg.customName);

                // 2. 记录到 PlayerConfigData 服务端配置中
                PlayerConfigData configData = PlayerConfigData.get(player);
                configData.customNickname = msg.customName;
                // Writes the updated config back into the same persistent data tag that step 1
                // just changed.
                configData.save(player.getPersistentData());

                // 3. 修改 ServerPlayer 的 GameProfile 名字
                if (!msg.customName.isEmpty()) {
                    GameProfile oldProfile = player.m_36316_();
                    // Keeps the old profile's id, so only the name changes and the player's
                    // identity stays the same.
                    GameProfile newProfile = new GameProfile(oldProfile.getId(), msg.customName);
                    // 复制原有属性（皮肤等）
                    newProfile.getProperties().putAll((Multimap) oldProfile.getProperties());

                    try {
                        // If the lookup or assignment throws, the error is printed and the
                        // remaining refresh steps still run.
                        Field profileField = ServerPlayer.class.getDeclaredField("gameProfile");
                        profileField.setAccessible(true);
                        profileField.set(player, newProfile);
                        System.out.println("DEBUG: 成功修改 GameProfile 名字为: " + msg.customName);
                    } catch (Exception e) {
                        System.err.println("DEBUG: 修改 GameProfile 失败: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // 4. 刷新该玩家的显示名
                player.m_20194_().m_6846_().m_11314_().forEach(p -> {
                    if (p == player) {
                        p.refreshDisplayName();
                        p.refreshTabListName();
                    }
                });
                
                // 向全服广播玩家信息更新
                player.m_20194_().m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(
                        EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED),
                        List.of(player)
                ));
                
                // 再发送一个包含所有 Action 的更新包
                ClientboundPlayerInfoUpdatePacket packet = new ClientboundPlayerInfoUpdatePacket(
                        EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class),
                        List.of(player)
                );
                player.m_20194_().m_6846_().m_11268_(packet);

                // 5. 同步称号给其他玩家
                DreamFinaleEventHandler.syncPlayerTitleToAll(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    public String getCustomName() {
        return customName;
    }
}
