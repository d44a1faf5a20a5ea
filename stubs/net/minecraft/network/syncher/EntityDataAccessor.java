// Stand-in for Minecraft 1.20.1's EntityDataAccessor: the id of a synced entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int f_135010_) {
}
