/*
 * Handles pick-block requests on the server, only for players wearing the dream finale curio. The
 * client sends a block position, a ctrl flag and an entity id, where -1 means no entity. The
 * handler first looks for a spawn egg matching the entity. If there is none, it uses the block's
 * clone item, taken only within reach, and copies block-entity data when ctrl is held. The chosen
 * stack is moved into the selected hotbar slot, and the new slot and inventory contents are sent
 * back to the client.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.items.RegistryItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

public class PacketPickBlock {
    private final BlockPos pos;
    private final boolean isCtrl;
    private final int entityId;

    public PacketPickBlock(BlockPos pos, boolean isCtrl, int entityId) {
        this.pos = pos;
        this.isCtrl = isCtrl;
        this.entityId = entityId;
    }

    public static void encode(PacketPickBlock msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.pos);
        buffer.writeBoolean(msg.isCtrl);
        buffer.writeInt(msg.entityId);
    }

    public static PacketPickBlock decode(FriendlyByteBuf buffer) {
        return new PacketPickBlock(buffer.m_130135_(), buffer.readBoolean(), buffer.readInt());
    }

    public static void handle(PacketPickBlock msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !hasDreamFinale(player)) return;

            // Starts empty and only stays non-empty through the entity branch, so an empty stack
            // below means the block path is taken.
            ItemStack stack = ItemStack.f_41583_;

            // --- 1. 获取物品 ---
            if (msg.entityId != -1) {
                // The id is resolved in the sender's own level, so an unknown or removed entity
                // gives null and falls through to the block path.
                Entity targetEntity = player.m_9236_().m_6815_(msg.entityId);
                if (targetEntity != null) {
                    EntityType<?> type = targetEntity.m_6095_();

                    // 先用 Forge 的方法查找对应的刷怪蛋
                    SpawnEggItem egg = ForgeSpawnEggItem.fromEntityType(type);
                    if (egg != null) {
                        stack = new ItemStack(egg);
                    } else {
                        // 找不到时遍历物品注册表
                        stack = ForgeRegistries.ITEMS.getValues().stream()
                                .filter(item -> item instanceof SpawnEggItem spawnEgg && spawnEgg.m_43228_(null) == type)
                                .findFirst()
                                .map(ItemStack::new)
                                .orElse(ItemStack.f_41583_);
                    }
                }
            }

            if (stack.m_41619_()) {
                // 只读取玩家够得着的方块，不读取（或加载）远处区块
                if (!player.canReach(msg.pos, 1.5)) return;
                BlockState state = player.m_9236_().m_8055_(msg.pos);
                // The hit result starts at the player's position and faces up, since some blocks
                // choose their clone item from the hit.
                stack = state.getCloneItemStack(new BlockHitResult(player.m_20182_(), Direction.UP, msg.pos, false), player.m_9236_(), msg.pos, player);

                if (msg.isCtrl && !stack.m_41619_()) {
                    BlockEntity be = player.m_9236_().m_7702_(msg.pos);
                    if (be != null) {
                        // Holding ctrl stores the block entity's saved data under BlockEntityTag,
                        // so the picked item carries the block's contents, for example a chest's
                        // items.
                        stack.m_41784_().m_128365_("BlockEntityTag", be.m_187480_());
                    }
                }
            }
            if (stack.m_41619_()) {return;};

            Inventory inv = player.m_150109_();
            // The count becomes the item's own maximum, for example 64 for stone or 16 for ender
            // pearls.
            stack.m_41764_(stack.m_41741_());

            // --- 2. 库存逻辑 (快捷栏优先) ---
            int existingSlot = -1;
            // Scans the main item list in index order, matching item and tags, so a matching
            // hotbar slot (0–8) is found before any backpack slot.
            for (int i = 0; i < inv.f_35974_.size(); i++) {
                if (ItemStack.m_150942_(inv.m_8020_(i), stack)) {
                    existingSlot = i;
                    break;
                }
            }

            if (existingSlot != -1) {
                if (Inventory.m_36045_(existingSlot)) {
                    inv.f_35977_ = existingSlot;
                } else {
                    // The existing backpack stack swaps places with the selected slot, so nothing
                    // is lost, and the stack is not refilled to full.
                    ItemStack inBackpack = inv.m_8020_(existingSlot);
                    inv.m_6836_(existingSlot, inv.m_8020_(inv.f_35977_));
                    inv.m_6836_(inv.f_35977_, inBackpack);
                }
            } else {
                int emptySlot = getEmptySlot(inv);
                if (emptySlot != -1) {
                    if (Inventory.m_36045_(emptySlot)) {
                        inv.f_35977_ = emptySlot;
                        inv.m_6836_(inv.f_35977_, stack);
                    } else {
                        // No hotbar slot is empty on this branch, so this returns the same
                        // backpack slot as getEmptySlot and the held item moves there.
                        int emptyBackpack = findEmptyBackpackSlot(inv);
                        inv.m_6836_(emptyBackpack, inv.m_8020_(inv.f_35977_));
                        inv.m_6836_(inv.f_35977_, stack);
                    }
                } else {
                    // 背包已满：手中原有的物品掉落在地，而不是被覆盖
                    player.m_36176_(inv.m_8020_(inv.f_35977_), false);
                    inv.m_6836_(inv.f_35977_, stack);
                }
            }

            // The server changed the selected slot, so the client is told which slot is now
            // selected.
            player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(inv.f_35977_));
            // Pushes the full menu contents and then any pending changes, so the client sees the
            // swapped or newly placed stacks.
            player.f_36096_.m_182423_();
            player.f_36096_.m_38946_();
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Hotbar first, then backpack: with slots 0–8 full and slot 12 empty, this returns 12; with
     * every slot full, it returns -1.
     */
    private static int getEmptySlot(Inventory inv) {
        for (int i = 0; i < 9; i++) if (inv.m_8020_(i).m_41619_()) return i;
        for (int i = 9; i < 36; i++) if (inv.m_8020_(i).m_41619_()) return i;
        return -1;
    }

    private static int findEmptyBackpackSlot(Inventory inv) {
        for (int i = 9; i < 36; i++) if (inv.m_8020_(i).m_41619_()) return i;
        return -1;
    }

    // --- 检查饰品栏中是否佩戴梦之终幕 ---
    private static boolean hasDreamFinale(Player player) {
        // Returns false when the player has no curios inventory at all.
        return CuriosApi.getCuriosInventory(player)
                .map(inventory -> inventory.findFirstCurio(RegistryItem.DREAM_FINALE.get()).isPresent())
                .orElse(false);
    }
}
