// Stand-in for Minecraft 1.20.1's FontSet: the glyphs of one font (the GPU glyph textures are not here).
package net.minecraft.client.gui.font;

import net.minecraft.resources.ResourceLocation;

public class FontSet implements AutoCloseable {
    private final ResourceLocation name;

    public FontSet(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    @Override
    public void close() {
    }
}
