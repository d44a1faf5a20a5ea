/*
 * Lets an item report, per stack, which DamageType values it grants immunity to.
 */
package com.core.dream_sakura.listener;

import com.core.dream_sakura.enums.DamageType;

import java.util.Set;

import net.minecraft.world.item.ItemStack;

/**
 * 伤害免疫接口
 * 物品声明其提供的伤害类型免疫
 */
public interface IDamageImmunity {
    Set<DamageType> getImmunities(ItemStack stack);
}
