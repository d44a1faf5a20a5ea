// Stand-in for the Curios API's SlotContext, another mod: which curio slot of which entity a stack is in.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
