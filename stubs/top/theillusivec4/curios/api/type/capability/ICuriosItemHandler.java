// Stand-in for the Curios API's ICuriosItemHandler, another mod: an entity's curio inventory, by slot id.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    LivingEntity getWearer();

    Optional<SlotResult> findFirstCurio(Item item);

    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    void setEquippedCurio(String identifier, int index, ItemStack stack);

    /** The worn stacks, as kept with the player's saved data. */
    CompoundTag writeTag();

    void readTag(CompoundTag tag);
}
