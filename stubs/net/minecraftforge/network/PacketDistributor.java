// Stand-in for Forge's PacketDistributor: the players a packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Unlike Forge's, TRACKING_ENTITY_AND_SELF gives every player in the entity's level, tracking or
 * not, and ALL gives no one while the server field is null.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> allPlayers());
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(PacketDistributor::tracking);

    // the running server, set when it starts
    public static MinecraftServer server;

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    private static List<ServerPlayer> allPlayers() {
        return server == null ? List.of() : server.m_6846_().m_11314_();
    }

    private static List<ServerPlayer> tracking(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return List.of();
        return level.allEntities().stream().filter(e -> e instanceof ServerPlayer)
                .map(e -> (ServerPlayer) e).toList();
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(null));
    }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {
    }
}
