// Stand-in for Minecraft 1.20.1's ItemTransforms: the transform of each display context.
package net.minecraft.client.renderer.block.model;

import net.minecraft.world.item.ItemDisplayContext;

public class ItemTransforms {
    public static final ItemTransforms f_111786_ = new ItemTransforms();

    public ItemTransform m_269404_(ItemDisplayContext context) {
        return ItemTransform.f_111754_;
    }
}
