// Stand-in for Minecraft 1.20.1's BlockEntity: a block's saved data.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
    private final CompoundTag data = new CompoundTag();

    public CompoundTag m_187480_() {
        return data.m_6426_();
    }
}
