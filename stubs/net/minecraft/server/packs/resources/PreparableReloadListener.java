// Stand-in for Minecraft 1.20.1's PreparableReloadListener: told when resources are reloaded.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
