package com.core.dream_sakura.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 伤害飘字数据包（服务端 -> 客户端）：客户端在该实体处短暂显示伤害数值
 */
public class DamageTextPacket {
    // 显示时长（毫秒）
    private static final long DISPLAY_MS = 1000L;
    // 客户端当前显示中的伤害飘字
    public static final List<Shown> SHOWN = new CopyOnWriteArrayList<>();

    private final int entityId;
    private final float amount;
    private final int type;

    public DamageTextPacket(int entityId, float amount, int type) {
        this.entityId = entityId;
        this.amount = amount;
        this.type = type;
    }

    public static void encode(DamageTextPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeFloat(packet.amount);
        buffer.writeInt(packet.type);
    }

    public static DamageTextPacket decode(FriendlyByteBuf buffer) {
        return new DamageTextPacket(buffer.readInt(), buffer.readFloat(), buffer.readInt());
    }

    public static void handle(DamageTextPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (Minecraft.m_91087_().f_91073_ == null) return;
            Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(packet.entityId);
            if (entity == null) return;
            long now = System.currentTimeMillis();
            SHOWN.removeIf(shown -> shown.expiresAt() <= now);
            SHOWN.add(new Shown(entity.m_20185_(), entity.m_20186_() + entity.m_20206_(), entity.m_20189_(),
                    String.format("%.1f", packet.amount), DamageTypeEnum.byId(packet.type).getColor(), now + DISPLAY_MS));
        }));
        ctx.get().setPacketHandled(true);
    }

    public record Shown(double x, double y, double z, String text, int color, long expiresAt) {
    }
}
