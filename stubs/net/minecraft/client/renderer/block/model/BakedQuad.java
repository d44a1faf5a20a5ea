// Stand-in for Minecraft 1.20.1's BakedQuad: one quad of a baked model.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
