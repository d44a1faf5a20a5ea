/*
 * Sends one entity's dream health value and registered flag, keyed by UUID, and on the client
 * stores them in ClientEntityDreamHealthCache.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.ClientEntityDreamHealthCache;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class EntityDreamHealthSyncPacket {
    private final UUID entityId;
    private final float dreamHealth;
    private final boolean registered;

    public EntityDreamHealthSyncPacket(UUID entityId, float dreamHealth, boolean registered) {
        this.entityId = entityId;
        this.dreamHealth = dreamHealth;
        this.registered = registered;
    }

    public static void encode(EntityDreamHealthSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.entityId);
        buffer.writeFloat(packet.dreamHealth);
        buffer.writeBoolean(packet.registered);
    }

    public static EntityDreamHealthSyncPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the reads happen in the UUID,
        // float, boolean order that encode writes.
        return new EntityDreamHealthSyncPacket(buffer.m_130259_(), buffer.readFloat(), buffer.readBoolean());
    }

    public static void handle(EntityDreamHealthSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The cache update runs on the main thread and only on the client dist. Received anywhere
        // else, the packet is marked handled and does nothing.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientEntityDreamHealthCache.update(packet.entityId, packet.dreamHealth, packet.registered))
        );
        ctx.get().setPacketHandled(true);
    }
}
