/*
 * Creates the mod's single network channel, registers each packet type with its codec, handler and
 * allowed direction, and offers send helpers for one server, one player or an entity's trackers.
 * register must run on both sides before any packet is sent.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.DamageTextPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络通道与数据包注册
 */
public class PacketHandler {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both sides must report exactly "1"; a client or server with a different version string is
     * refused on connection.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dream_sakura", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Discriminators follow registration order starting at 0, so both sides must register the
        // same packets in the same order; inserting one in the middle shifts every later id.
        int id = 0;
        // 服务端 -> 客户端
        INSTANCE.registerMessage(id++, HealthSyncPacket.class, HealthSyncPacket::encode, HealthSyncPacket::decode, HealthSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, EntityDreamHealthSyncPacket.class, EntityDreamHealthSyncPacket::encode, EntityDreamHealthSyncPacket::decode, EntityDreamHealthSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, TitleSyncPacket.class, TitleSyncPacket::encode, TitleSyncPacket::decode, TitleSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, PacketSyncHuanpi.class, PacketSyncHuanpi::encode, PacketSyncHuanpi::decode, PacketSyncHuanpi::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, DamageTextPacket.class, DamageTextPacket::encode, DamageTextPacket::decode, DamageTextPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // 客户端 -> 服务端
        INSTANCE.registerMessage(id++, ConfigUpdatePacket.class, ConfigUpdatePacket::encode, ConfigUpdatePacket::decode, ConfigUpdatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketCloneInventory.class, PacketCloneInventory::encode, PacketCloneInventory::decode, PacketCloneInventory::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketHuanpiRequest.class, PacketHuanpiRequest::encode, PacketHuanpiRequest::decode, PacketHuanpiRequest::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketPickBlock.class, PacketPickBlock::encode, PacketPickBlock::decode, PacketPickBlock::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketRenameRequest.class, PacketRenameRequest::encode, PacketRenameRequest::decode, PacketRenameRequest::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, SkillTriggerPacket.class, SkillTriggerPacket::encode, SkillTriggerPacket::decode, SkillTriggerPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, TitleRefreshRequestPacket.class, TitleRefreshRequestPacket::encode, TitleRefreshRequestPacket::decode, TitleRefreshRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static <MSG> void sendToServer(MSG message) {
        // Sends over the client's connection to the server.
        INSTANCE.sendToServer(message);
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // Delivers only to the given player.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static <MSG> void sendToClientsTrackingEntity(MSG message, LivingEntity entity) {
        // Reaches every client tracking the entity and, when the entity is a player, that player's
        // own client as well.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
    }
}
