/*
 * Drives the Finale wearer's middle-click handling by posting Forge input and screen events
 * directly. In the world, a middle click on a block or entity puts a 64-count stack of the block,
 * or the entity's spawn egg, into the selected slot. That pick ignores targets out of reach, keeps
 * the off-hand and existing items, and drops the held item when the inventory is full. In a
 * container screen, a middle click on the hovered slot clones a full stack on the server menu.
 */
package com.core.dream_sakura.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestGame;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.DevLauncher;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DreamFinaleClientHandlerTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * Each test starts in a fresh world whose player already wears the Finale. One tick runs after
     * equipping, so the equipment is in place before any click.
     */
    private static DevLauncher.Game wearer(String name) {
        DevLauncher.Game game = TestGame.start(name, false);
        TestGame.wearFinale(game);
        game.tick();
        MC.m_91152_(null);
        return game;
    }

    private static boolean middleClickInWorld() {
        // EVENT_BUS.post returns true when a listener cancelled the event. A true result therefore
        // means the handler took over the click from vanilla.
        return MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_PRESS));
    }

    @Test
    void middleClickInTheWorldPicksAFullStackOfTheBlockOrTheEntitysSpawnEgg() {
        DevLauncher.Game game = wearer("Picker");
        game.player().m_6034_(3.5, 65, 3.5);
        BlockPos pos = new BlockPos(3, 64, 3);
        game.level().m_46597_(pos, new BlockState(Items.STONE), 3);
        // The hit result is set by hand, so the pick target is exactly this block, wherever the
        // player is looking.
        MC.f_91077_ = new BlockHitResult(new Vec3(3, 64, 3), Direction.UP, pos, false);
        assertTrue(middleClickInWorld());
        ItemStack held = game.player().m_150109_().m_36056_();
        assertEquals(Items.STONE, held.m_41720_());
        assertEquals(64, held.m_41613_());

        Mob pig = EntityType.PIG.m_20615_(game.level());
        game.level().m_7967_(pig);
        MC.f_91077_ = new EntityHitResult(pig);
        middleClickInWorld();
        assertEquals(Items.PIG_SPAWN_EGG, game.player().m_150109_().m_36056_().m_41720_());
    }

    private static void pick(DevLauncher.Game game, BlockPos pos, Item block) {
        game.level().m_46597_(pos, new BlockState(block), 3);
        // The hit vector is the block's minimum corner. The block is placed anew on each call, so
        // one helper serves every case below.
        MC.f_91077_ = new BlockHitResult(new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), Direction.UP, pos, false);
        middleClickInWorld();
    }

    @Test
    void pickBlockStaysInReachAndLosesNoItem() {
        DevLauncher.Game game = wearer("CarefulPicker");
        game.player().m_6034_(0.5, 0, 0.5);
        Inventory inv = game.player().m_150109_();
        inv.m_6836_(0, new ItemStack(Items.DIAMOND));
        // The player at (0.5, 0, 0.5) and the block at (40, 64, 40) are about 85 blocks apart, far
        // beyond reach.
        pick(game, new BlockPos(40, 64, 40), Items.STONE);
        assertEquals(Items.DIAMOND, inv.m_36056_().m_41720_(), "a block out of reach is not read");

        inv.m_6836_(40, new ItemStack(Items.STICK));
        pick(game, new BlockPos(1, 0, 0), Items.STICK);
        assertEquals(Items.STICK, inv.m_8020_(40).m_41720_(), "the off-hand keeps its item");
        assertEquals(Items.STICK, inv.m_36056_().m_41720_());
        // Slot 0 still holds the diamond while the selected stack is a stick. That shows the pick
        // went into another slot instead of overwriting the diamond.
        assertEquals(Items.DIAMOND, inv.m_8020_(0).m_41720_());

        // Every empty slot from 0 to 35 gets a diamond, which leaves no free slot for the picked
        // paper. Selecting slot 0 fixes which stack has to be dropped.
        for (int i = 0; i < 36; i++) if (inv.m_8020_(i).m_41619_()) inv.m_6836_(i, new ItemStack(Items.DIAMOND));
        inv.f_35977_ = 0;
        pick(game, new BlockPos(0, 0, 1), Items.PAPER);
        assertEquals(Items.PAPER, inv.m_36056_().m_41720_());
        assertTrue(game.player().dropped.stream().anyMatch(stack -> stack.m_41720_() == Items.DIAMOND), "a full inventory drops the held item");
    }

    @Test
    void middleClickOnASlotClonesAFullStack() {
        DevLauncher.Game game = wearer("Cloner");
        AbstractContainerMenu serverMenu = game.player().f_36096_;
        AbstractContainerMenu clientMenu = game.localPlayer().f_36096_;
        for (AbstractContainerMenu menu : new AbstractContainerMenu[]{serverMenu, clientMenu}) {
            // Both menus get the same two slots, so server and client slot indices agree. Only the
            // client's slot 1 is then given items, and the server's slot stays empty.
            menu.f_38839_.add(new Slot(0));
            menu.f_38839_.add(new Slot(1));
        }
        clientMenu.m_38853_(1).m_5852_(new ItemStack(Items.DIAMOND, 3));
        AbstractContainerScreen<AbstractContainerMenu> screen = new AbstractContainerScreen<>(clientMenu, Component.m_237119_());
        MC.m_91152_(screen);
        screen.setHoveredSlot(clientMenu.m_38853_(1));

        assertTrue(MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 10, 10, GLFW.GLFW_MOUSE_BUTTON_MIDDLE)));
        assertEquals(64, serverMenu.m_142621_().m_41613_());
        assertEquals(Items.DIAMOND, serverMenu.m_38853_(1).m_7993_().m_41720_());
        // Worked numbers: the hovered client slot held 3 diamonds, yet the server menu ends with
        // 64 in its carried stack and 64 in slot 1. The clone is therefore taken from the client's
        // slot and applied on the server.
        assertEquals(64, serverMenu.m_38853_(1).m_7993_().m_41613_());
        MC.m_91152_(null);
    }
}
