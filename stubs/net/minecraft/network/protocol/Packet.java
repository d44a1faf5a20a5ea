// Stand-in for Minecraft 1.20.1's network Packet: what a packet does when the client gets it.
package net.minecraft.network.protocol;

public interface Packet<T> {
    default void apply() {
    }
}
