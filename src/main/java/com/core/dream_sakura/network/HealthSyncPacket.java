/*
 * Sends current health, max health and a registered flag, and on the client hands them to
 * ClientHealthCache.updateHealthData on the main thread. The fields go over the wire as two floats
 * and a boolean, in the same order that encode writes and decode reads them.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.ClientHealthCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class HealthSyncPacket {
    private final float currentHealth;
    private final float maxHealth;
    private final boolean isRegistered;

    public HealthSyncPacket(float currentHealth, float maxHealth, boolean isRegistered) {
        this.currentHealth = currentHealth;
        this.maxHealth = maxHealth;
        this.isRegistered = isRegistered;
    }

    public static void encode(HealthSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.currentHealth);
        buffer.writeFloat(packet.maxHealth);
        buffer.writeBoolean(packet.isRegistered);
    }

    public static HealthSyncPacket decode(FriendlyByteBuf buffer) {
        // The reads sit in separate statements in wire order; reordering them would swap current
        // and max health.
        float currentHealth = buffer.readFloat();
        float maxHealth = buffer.readFloat();
        boolean isRegistered = buffer.readBoolean();
        return new HealthSyncPacket(currentHealth, maxHealth, isRegistered);
    }

    public static void handle(HealthSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor limits the cache update to the client dist; anywhere else the queued task
        // does nothing.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientHealthCache.updateHealthData(packet.currentHealth, packet.maxHealth, packet.isRegistered))
        );
        ctx.get().setPacketHandled(true);
    }
}
