/*
 * Blocks three slot operations on ItemStackHandler when the target slot holds the DREAM_FINALE
 * item: clearing it through setStackInSlot, extracting from it, and inserting a different stack
 * into it. Each injection runs at the method head. It first skips protection when
 * PlayerContextTracker reports a creative player, then reads the slot's current stack and tests it
 * with the shared isProtectedHaloItem check.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.util.PlayerContextTracker;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 保护 Dream Finale 圣光物品不被清空、提取或覆盖
 * 通过注入 ItemStackHandler 的核心方法来保护圣光物品
 */
@Mixin(value = ItemStackHandler.class, remap = false)
public class ItemStackHandlerMixin {
    /**
     * 注入 setStackInSlot 方法，防止通过此方法清空圣光物品
     */
    @Inject(method = "setStackInSlot", at = @At("HEAD"), cancellable = true, remap = false)
    private void dreamSakura$protectFromUniversalDisarm(int slot, ItemStack stack, CallbackInfo ci) {
        // 创造模式不保护圣光物品
        if (this.dreamSakura$isCreativeMode()) {
            return;
        }
        
        ItemStackHandler self = (ItemStackHandler)(Object)this;
        // Only a null or clearing write is refused. A non-empty stack passes through and replaces
        // the slot, even when the slot holds the protected item.
        if (stack == null || stack.m_41619_()) {
            // 如果要清空的槽位正在存储圣光物品，取消操作
            ItemStack currentStack = self.getStackInSlot(slot);
            if (dreamSakura$isProtectedHaloItem(currentStack)) {
                // Cancelling at the head skips the original method, so the slot keeps its current
                // stack.
                ci.cancel();
            }
        }
    }
    
    /**
     * 注入 extractItem 方法，防止提取圣光物品
     */
    @Inject(method = "extractItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void dreamSakura$protectFromExtract(int slot, int amount, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {
        // 创造模式不保护圣光物品
        if (this.dreamSakura$isCreativeMode()) {
            return;
        }
        
        // 检查是否尝试从包含圣光物品的槽位提取
        ItemStackHandler self = (ItemStackHandler)(Object)this;
        ItemStack currentStack = self.getStackInSlot(slot);
        
        // Simulated and real calls both get the empty stack, so callers see nothing to extract and
        // the slot is left untouched.
        if (dreamSakura$isProtectedHaloItem(currentStack)) {
            // 取消提取操作，返回空
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }
    
    /**
     * 注入 insertItem 方法，防止覆盖圣光物品槽位
     */
    @Inject(method = "insertItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void dreamSakura$protectFromOverwrite(int slot, ItemStack toInsert, boolean simulate, CallbackInfoReturnable<ItemStack> cir) {
        // 创造模式不保护圣光物品
        if (this.dreamSakura$isCreativeMode()) {
            return;
        }
        
        // 获取当前槽位的物品
        ItemStackHandler self = (ItemStackHandler)(Object)this;
        // Insertion is refused only when all three hold: the slot has the protected item, the
        // incoming stack is non-empty, and m_150942_ does not judge the two as the same item.
        // Returning toInsert unchanged tells the caller nothing was accepted. A matching stack
        // falls through to normal stacking.
        ItemStack currentStack = self.getStackInSlot(slot);
        
        // 如果要插入的槽位正在存储圣光物品，且不是插入相同物品，则取消操作
        if (dreamSakura$isProtectedHaloItem(currentStack) && 
            !toInsert.m_41619_() && 
            !ItemStack.m_150942_(currentStack, toInsert)) {
            // 取消插入操作，返回原始物品（表示未插入）
            cir.setReturnValue(toInsert);
        }
    }
    
    /**
     * 检查物品是否是受保护的 Dream Finale 物品
     */
    @Unique
    private boolean dreamSakura$isProtectedHaloItem(ItemStack stack) {
        // Null, empty and other-item stacks are unprotected. Only an item identical to the
        // registered DREAM_FINALE instance counts.
        return stack != null && !stack.m_41619_() && stack.m_41720_() == RegistryItem.DREAM_FINALE.get();
    }

    @Unique
    private boolean dreamSakura$isCreativeMode() {
        return PlayerContextTracker.isCurrentPlayerCreative();
    }
}
