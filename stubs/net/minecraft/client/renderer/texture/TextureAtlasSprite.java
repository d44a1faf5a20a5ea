// Stand-in for Minecraft 1.20.1's TextureAtlasSprite: a sprite on a texture atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
