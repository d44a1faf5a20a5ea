// Stand-in for Minecraft 1.20.1's ItemBlockRenderTypes: the render type an item is drawn with.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ItemBlockRenderTypes {
    private static final RenderType ITEM = RenderType.m_110431_(new ResourceLocation("minecraft", "textures/atlas/blocks.png"));

    public static RenderType m_109279_(ItemStack stack, boolean fabulous) {
        return ITEM;
    }
}
