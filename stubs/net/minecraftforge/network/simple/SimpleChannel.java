// Stand-in for Forge's SimpleChannel: each registered packet is encoded into a buffer, decoded on the other side
// and handed to that side's handler. The client side is the local client (see LocalConnection): a packet to a
// player reaches it when that player is the local client's; a packet to the server comes from the local player.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Delivery runs at once on the calling thread, with no network connection, so the handler finishes
 * before send or sendToServer returns, and a packet for any player but the local client's is
 * dropped without error.
 */
public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate discriminator " + index + " on " + name);
        Message<M> message = new Message<>(index, encoder, decoder, handler, direction);
        messages.put(type, message);
        byIndex.put(index, message);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, NetworkDirection direction, ServerPlayer sender) {
        Message<M> message = (Message<M>) messages.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("Invalid message " + msg.getClass().getName() + " on " + name);
        if (message.direction().isPresent() && message.direction().get() != direction) {
            throw new IllegalStateException(msg.getClass().getSimpleName() + " cannot be sent " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(message.index());
        message.encoder().accept(msg, buffer);
        Message<M> received = (Message<M>) byIndex.get(buffer.m_130242_());
        M decoded = received.decoder().apply(buffer);
        // The context is built from the sender alone, which is null for packets to the client.
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }

    public <M> void sendToServer(M msg) {
        ServerPlayer player = LocalConnection.serverPlayer();
        if (player == null) throw new IllegalStateException("Not connected to a server");
        deliver(msg, NetworkDirection.PLAY_TO_SERVER, player);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        for (ServerPlayer player : target.players().get()) {
            if (player == LocalConnection.serverPlayer()) {
                deliver(msg, NetworkDirection.PLAY_TO_CLIENT, null);
            }
        }
    }
}
