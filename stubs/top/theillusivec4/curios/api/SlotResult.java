// Stand-in for the Curios API's SlotResult, another mod: a stack found in a curio slot, with that slot.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
