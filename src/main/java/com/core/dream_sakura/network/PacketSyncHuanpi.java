/*
 * Runs on the client, carrying a skin name, texture value, signature, nickname and slim-model
 * flag, with each null string turned into an empty one. The handler stores or removes the local
 * player's CustomNickname. It then passes the skin fields to ClientHuanpiLogic.applyHuanpi and
 * refreshes the local display name. Encode and decode use the same field order: four strings, then
 * the boolean.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.commands.huanpi.ClientHuanpiLogic;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncHuanpi {
    private final String name;
    private final String skinValue;
    private final String skinSig;
    private final String customNickname;
    private final boolean isSlimModel;

    public PacketSyncHuanpi(String name, String value, String sig, String customNickname, boolean isSlim) {
        this.name = (name != null) ? name : "";
        this.skinValue = (value != null) ? value : "";
        this.skinSig = (sig != null) ? sig : "";
        this.customNickname = (customNickname != null) ? customNickname : "";
        this.isSlimModel = isSlim;
    }

    public static void encode(PacketSyncHuanpi msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.name);
        buf.m_130070_(msg.skinValue);
        buf.m_130070_(msg.skinSig);
        buf.m_130070_(msg.customNickname);
        buf.writeBoolean(msg.isSlimModel);
    }

    public static PacketSyncHuanpi decode(FriendlyByteBuf buf) {
        return new PacketSyncHuanpi(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(PacketSyncHuanpi msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // 处理数据之前先检查本地玩家是否存在（例如已登出）
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) {
                return;
            }

            // 同步 Nickname 到本地 NBT
            if (!msg.customNickname.isEmpty()) {
                // A non-empty nickname overwrites the stored key, while an empty one removes it,
                // so an old nickname does not stay on the client.
                mc.f_91074_.getPersistentData().m_128359_("CustomNickname", msg.customNickname);
            } else {
                mc.f_91074_.getPersistentData().m_128473_("CustomNickname");
            }

            // 调用同步处理类
            ClientHuanpiLogic.applyHuanpi(msg.name, msg.skinValue, msg.skinSig, msg.isSlimModel);

            // 立即刷新本地显示名
            mc.f_91074_.refreshDisplayName();
        });
        ctx.get().setPacketHandled(true);
    }

    public String getName() { return name; }
    public String getValue() { return skinValue; }
    public String getSig() { return skinSig; }
    public String getCustomNickname() { return customNickname; }
    public boolean isSlimModel() { return isSlimModel; }
}
