// Stand-in for Minecraft 1.20.1's ClientboundContainerSetSlotPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

/**
 * Only carries the values, whereas Minecraft's packet also writes them to and reads them from a
 * buffer.
 */
public record ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) implements Packet<Object> {
}
