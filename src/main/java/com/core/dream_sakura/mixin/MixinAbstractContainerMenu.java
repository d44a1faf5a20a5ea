/*
 * For players with Dream Finale, turns middle-click clone actions and clone-type drags in
 * container menus into PacketCloneInventory messages sent to the server. A clone click sends the
 * clicked slot's stack and cancels local handling. A clone drag sends the carried stack, or the
 * slot's stack at stage 0 when nothing is carried.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.network.PacketCloneInventory;
import com.core.dream_sakura.network.PacketHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts client-side "Clone" clicks of Dream Finale holders and forwards them to the server.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class MixinAbstractContainerMenu {

    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void sakura$onContainerClick(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // Clicks run unchanged unless f_46443_ on the player's level is true and the player has
        // Dream Finale.
        if (!player.m_9236_().f_46443_ || !DreamFinaleEventHandler.hasDreamFinale(player)) {
            return;
        }

        // 1. Middle click (Pick Block in creative mode)
        if (clickType == ClickType.CLONE || (button == 2 && clickType == ClickType.PICKUP)) {
            // Both CLONE and a PICKUP with button 2 land here. The original click is cancelled
            // even when the slot is out of range or empty and nothing is sent.
            dream_sakura_xiaoarin$handleClone(slotId);
            ci.cancel();
            return;
        }

        // 2. Drag clicks use QUICK_CRAFT
        if (clickType == ClickType.QUICK_CRAFT) {
            // The button packs the drag stage in its low two bits and the drag type above them.
            // For example, button 9 is binary 1001, giving stage 9 & 3 = 1 and type 9 >> 2 = 2: a
            // clone drag in its middle stage.
            int stage = dream_sakura_xiaoarin$getQuickcraftHeader(button);
            // Quick-craft type 2: clone drag
            if ((button >> 2) == 2) {
                AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
                ItemStack carried = menu.m_142621_();
                
                // With a carried stack, a packet goes out on every clone-drag call. Only stage 2
                // cancels local handling, so stages 0 and 1 still run the original drag logic.
                if (!carried.m_41619_()) {
                    // Send the carried stack to the server
                    PacketHandler.INSTANCE.sendToServer(new PacketCloneInventory(carried, slotId));
                    
                    if (stage == 2) {
                        ci.cancel(); // Cancel local intent for dragging
                    }
                } else if (stage == 0) {
                    // With nothing carried, only stage 0 sends the slot's stack, and nothing is
                    // cancelled.
                    dream_sakura_xiaoarin$handleClone(slotId);
                }
            }
        }
    }

    @Unique
    private void dream_sakura_xiaoarin$handleClone(int slotId) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        // Negative or too-large slot ids send nothing, and neither do empty stacks.
        if (slotId >= 0 && slotId < menu.f_38839_.size()) { // f_38839_ is slots
            ItemStack item = menu.m_38853_(slotId).m_7993_();
            if (!item.m_41619_()) {
                PacketHandler.INSTANCE.sendToServer(new PacketCloneInventory(item, slotId));
            }
        }
    }

    @Unique
    private static int dream_sakura_xiaoarin$getQuickcraftHeader(int button) {
        return button & 3;
    }
}
