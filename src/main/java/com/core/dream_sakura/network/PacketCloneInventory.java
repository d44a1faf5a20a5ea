/*
 * Takes an item stack and a slot index from the client. On the server it puts the received item on
 * the sender's cursor and, when the index is in range, into that slot, then forces the container
 * state back to the client. It acts only for a sender wearing Dream Finale as a Curios item, and
 * only for a non-empty stack.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.items.RegistryItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import top.theillusivec4.curios.api.CuriosApi;

public class PacketCloneInventory {
    private final ItemStack targetStack;
    private final int slotId;

    public PacketCloneInventory(ItemStack stack, int slotId) {
        this.targetStack = stack;
        this.slotId = slotId;
    }

    public static void encode(PacketCloneInventory msg, FriendlyByteBuf buf) {
        buf.m_130055_(msg.targetStack);
        buf.writeInt(msg.slotId);
    }

    public static PacketCloneInventory decode(FriendlyByteBuf buf) {
        return new PacketCloneInventory(buf.m_130267_(), buf.readInt());
    }

    public static void handle(PacketCloneInventory msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // SECURITY: Verify that the player has the Dream Finale curio equipped
            if (!hasDreamFinale(player)) return;

            ItemStack stack = msg.targetStack;
            // An empty stack stops here, before anything is placed or synced.
            if (stack.m_41619_()) return;

            ItemStack newStack = stack.m_41777_();
            newStack.m_41764_(newStack.m_41741_());

            // 1. 放到鼠标指针上
            player.f_36096_.m_142503_(newStack);

            // 2. 放入指定的槽位
            if (msg.slotId >= 0 && msg.slotId < player.f_36096_.f_38839_.size()) {
                // Runs only for 0 ≤ slotId < slot count; for example, -1 leaves the slots alone
                // while the cursor still gets the stack. The slot receives its own m_41777_() of
                // newStack rather than the instance on the cursor.
                player.f_36096_.m_38853_(msg.slotId).m_5852_(newStack.m_41777_());
            }

            // 3. 强制同步数据给前端客户端
            player.f_36096_.m_182423_();
            player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                    -1, player.f_36096_.m_182424_(), -1, player.f_36096_.m_142621_()));
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * True only when the sender has a Curios inventory and it contains the registered DREAM_FINALE
     * item; having no Curios inventory gives false.
     */
    private static boolean hasDreamFinale(Player player) {
        return CuriosApi.getCuriosInventory(player)
                .map(curiosHandler -> curiosHandler.findFirstCurio(RegistryItem.DREAM_FINALE.get()).isPresent())
                .orElse(false);
    }
}
