/*
 * Checks an entity against other mods' data. One method tests whether a named Curios slot holds an
 * item with a given ID. The other tests whether the entity's registered type is
 * touhou_little_maid:maid.
 */
package com.core.dream_sakura.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class OtherHelper {

    /**
     * 实体是否在指定的饰品栏位中装备了指定物品
     */
    public static boolean getCuriosItem(LivingEntity entity, String slot, String itemId) {
        if (entity == null) return false;
        // An entity without a Curios inventory resolves to empty and gives false.
        return CuriosApi.getCuriosInventory(entity).resolve().map(handler -> {
            ICurioStacksHandler stacks = handler.getCurios().get(slot);
            // An unknown slot name gives false rather than an error.
            if (stacks == null) return false;
            for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                ItemStack stack = stacks.getStacks().getStackInSlot(i);
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                // This compares the full namespaced ID, such as dream_sakura:dream_finale, so
                // callers must include the namespace. Empty stacks are skipped.
                if (!stack.m_41619_() && id != null && id.toString().equals(itemId)) return true;
            }
            return false;
        }).orElse(false);
    }

    /**
     * 是否为东方小女仆的女仆实体
     */
    public static boolean isTouhouMaidEntity(LivingEntity entity) {
        // The entity must not be null here, since its type is read directly.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id != null && id.toString().equals("touhou_little_maid:maid");
    }
}
