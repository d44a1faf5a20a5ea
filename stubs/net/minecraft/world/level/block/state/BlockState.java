// Stand-in for Minecraft 1.20.1's BlockState: the block at a position (the world here is empty: air).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    public static final BlockState AIR = new BlockState(null);

    private final net.minecraft.world.item.Item item;

    public BlockState(net.minecraft.world.item.Item item) {
        this.item = item;
    }

    /**
     * Only a null item makes a state air here; in Minecraft, the block decides.
     */
    public boolean m_60795_() {
        return item == null;
    }

    public boolean m_60804_(Level level, BlockPos pos) {
        return item != null;
    }

    public ItemStack getCloneItemStack(BlockHitResult target, Level level, BlockPos pos, Player player) {
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }
}
