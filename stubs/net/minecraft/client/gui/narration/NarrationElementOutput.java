// Stand-in for Minecraft 1.20.1's NarrationElementOutput: what the narrator would read.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
