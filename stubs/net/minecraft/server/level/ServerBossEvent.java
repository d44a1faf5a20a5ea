// Stand-in for Minecraft 1.20.1's ServerBossEvent: a boss bar.
package net.minecraft.server.level;

public class ServerBossEvent {
}
