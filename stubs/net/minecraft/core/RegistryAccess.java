// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistryAccess: only its type is named here.
package net.minecraft.core;

public interface RegistryAccess {
}
