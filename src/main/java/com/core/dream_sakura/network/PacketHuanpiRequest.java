/*
 * Carries one target name from the client to the server and, on the server thread, passes a source
 * built from the sending player plus that name to dream_sakuraCommands.performHuanpi. Because the
 * constructor maps null to an empty string, decode always yields a usable name.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.commands.dream_sakuraCommands;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketHuanpiRequest {
    private final String targetName;

    public PacketHuanpiRequest(String name) {
        // 防止 null 名字写入数据包
        this.targetName = name != null ? name : "";
    }

    public static void encode(PacketHuanpiRequest msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.targetName);
    }

    public static PacketHuanpiRequest decode(FriendlyByteBuf buf) {
        return new PacketHuanpiRequest(buf.m_130277_());
    }

    public static void handle(PacketHuanpiRequest msg, Supplier<NetworkEvent.Context> ctx) {
        // The name check runs inside the queued work on the main thread, so an empty name or a
        // missing sender makes the whole request do nothing.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();

            // null 检查和空字符串检查
            if (player != null && !msg.targetName.isEmpty()) {
                dream_sakuraCommands.performHuanpi(player.m_20203_(), msg.targetName);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    // 获取目标名称
    public String getTargetName() {
        return targetName;
    }
}
