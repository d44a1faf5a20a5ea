/*
 * Gives a player wearing the DREAM_FINALE curio extra client controls, each gated by
 * hasDreamFinale and, for the mouse features, by a DreamFinaleConfig switch. A middle press in the
 * world sends PacketPickBlock built from the current hit result. A middle press or drag over a
 * container screen sends PacketCloneInventory per slot, with DRAGGED_SLOTS shared by the press,
 * drag and release handlers so each slot is sent once per gesture. Tick and render handlers empty
 * the player's ItemCooldowns map through a reflected field cached in clientCooldownMapField, and
 * the skill key opens DreamFinaleConfigScreen.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.client.gui.DreamFinaleConfigScreen;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.PacketCloneInventory;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketPickBlock;
import com.core.dream_sakura.skill.SkillBinding;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
public class DreamFinaleClientHandler {
    private static boolean isMiddleDown = false;
    /**
     * Values of f_40219_ for slots already sent a clone packet during the current middle-button
     * gesture; emptied on press and on release.
     */
    private static final Set<Integer> DRAGGED_SLOTS = new HashSet<>();

    // 用于客户端冷却清理的缓存字段（以 field name 查找）
    private static java.lang.reflect.Field clientCooldownMapField = null;
    
    /**
     * The config check comes first and also guards against a null player; only a middle press with
     * f_91080_ null and the curio worn is taken, and all other input passes through.
     */
    @SubscribeEvent
    public static void onWorldMouseInput(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // 检查中键拾取方块功能配置
        if (mc.f_91074_ == null || !DreamFinaleConfig.isMidClickPickBlockEnabled(mc.f_91074_)) {
            return;
        }
        
        // 有 GUI 打开时不拦截
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE 
            && event.getAction() == GLFW.GLFW_PRESS 
            && mc.f_91080_ == null 
            && mc.f_91074_ != null 
            && hasDreamFinale(mc.f_91074_)) {
            HitResult hit = mc.f_91077_;
            // With no hit result nothing is sent and the event stays uncancelled, so the default
            // middle-click still runs; cancelling after sending stops the default action from also
            // running.
            if (hit != null) {
                sendPickBlockPacket(mc, hit);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onGuiMouseInput(ScreenEvent.MouseButtonPressed.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // 检查库存复制功能配置
        if (mc.f_91074_ == null || !DreamFinaleConfig.isInventoryCloneEnabled(mc.f_91074_)) {
            return;
        }
        
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE 
            && event.getScreen() instanceof AbstractContainerScreen<?> gui
            && mc.f_91074_ != null 
            && hasDreamFinale(mc.f_91074_)) {
            
            // A new press starts a new gesture, so marks left by an earlier drag are dropped even
            // if a release was missed.
            DRAGGED_SLOTS.clear();
            
            Slot slot = getSlotUnderMouse(gui);
            // If getSlotUnderMouse gives null or m_6657_ is false, the event is left for the
            // screen; marking the pressed slot stops the drag handler from sending it a second
            // time.
            if (slot != null && slot.m_6657_()) {
                // 发送克隆请求
                PacketHandler.sendToServer(new PacketCloneInventory(slot.m_7993_(), slot.f_40219_));
                DRAGGED_SLOTS.add(slot.f_40219_);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onGuiMouseDrag(ScreenEvent.MouseDragged.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // 检查库存复制功能配置
        if (mc.f_91074_ == null || !DreamFinaleConfig.isInventoryCloneEnabled(mc.f_91074_)) {
            return;
        }
        
        // Read live from GLFW rather than from the event, so any drag with the middle button held
        // qualifies.
        boolean middleClickDragging = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS;
        
        if (middleClickDragging 
            && event.getScreen() instanceof AbstractContainerScreen<?> gui 
            && mc.f_91074_ != null 
            && hasDreamFinale(mc.f_91074_)) {
            Slot slot = getSlotUnderMouse(gui);
            // Example: press on slot 3, then drag over 4, 5 and back to 4; slots 4 and 5 get one
            // packet each, while slot 3 and the return to 4 get none.
            if (slot != null && !DRAGGED_SLOTS.contains(slot.f_40219_)) {
                ItemStack toClone = ItemStack.f_41583_;
                // Otherwise the stack from f_36096_.m_142621_() is used; if that is also m_41619_,
                // toClone stays ItemStack.f_41583_ and nothing is sent.
                if (slot.m_6657_()) {
                    toClone = slot.m_7993_();
                } else {
                    if (!mc.f_91074_.f_36096_.m_142621_().m_41619_()) {
                        toClone = mc.f_91074_.f_36096_.m_142621_();
                    }
                }
                
                // Marking only after sending lets a slot skipped for lack of a stack still be
                // filled later in the same drag.
                if (!toClone.m_41619_()) {
                    PacketHandler.sendToServer(new PacketCloneInventory(toClone, slot.f_40219_));
                    DRAGGED_SLOTS.add(slot.f_40219_);
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onGuiMouseRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        // There is no config or curio check here, so a release always clears the marks; the event
        // is not cancelled.
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            DRAGGED_SLOTS.clear();
        }
    }

    /**
     * The defaults BlockPos.f_121853_ and entityId -1 cover misses; a block hit supplies its
     * position, an entity hit supplies its id and its m_20183_() position, and isCtrl is sampled
     * when sending.
     */
    private static void sendPickBlockPacket(Minecraft mc, HitResult hit) {
        BlockPos pos = BlockPos.f_121853_;
        int entityId = -1;
        boolean isCtrl = Screen.m_96637_();
        
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            pos = ((BlockHitResult) hit).m_82425_();
        } else if (hit.m_6662_() == HitResult.Type.ENTITY) {
            Entity target = ((EntityHitResult) hit).m_82443_();
            entityId = target.m_19879_();
            pos = target.m_20183_();
        }
        
        PacketHandler.sendToServer(new PacketPickBlock(pos, isCtrl, entityId));
    }

    /**
     * 安全地获取鼠标下的槽位
     */
    private static Slot getSlotUnderMouse(AbstractContainerScreen<?> gui) {
        // Tries each name in order; a NoSuchFieldException moves to the next, and any other
        // exception or no matching name gives null. Unlike the cooldown field, the lookup repeats
        // on every call.
        try {
            String[] fieldNames = {"hoveredSlot", "f_97732_"};
            
            for (String fieldName : fieldNames) {
                try {
                    java.lang.reflect.Field field = AbstractContainerScreen.class.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return (Slot) field.get(gui);
                } catch (NoSuchFieldException e) {
                    continue;
                }
            }
            
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // 客户端tick时清理冷却
    @SubscribeEvent
    public static void onClientTickForCooldown(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // At START of each client tick, with the curio worn, empties the player's ItemCooldowns
        // map so no cooldown carries into the tick on the client.
        if (event.phase != TickEvent.Phase.START || mc.f_91074_ == null) return;
        if (!hasDreamFinale(mc.f_91074_)) return;
        
        ItemCooldowns cooldowns = mc.f_91074_.m_36335_();
        try {
            // The field is resolved once and shared with onRenderTick; the loop stops at the first
            // existing name, and if none exists the field stays null and is looked up again next
            // time.
            if (clientCooldownMapField == null) {
                String[] names = {"cooldowns", "f_41511_"};
                for (String name : names) {
                    try {
                        clientCooldownMapField = ItemCooldowns.class.getDeclaredField(name);
                        clientCooldownMapField.setAccessible(true);
                        break;
                    } catch (NoSuchFieldException ignored) {}
                }
            }
            
            if (clientCooldownMapField != null) {
                Object mapObj = clientCooldownMapField.get(cooldowns);
                // Any reflective failure is swallowed, leaving that tick's cooldowns in place.
                if (mapObj instanceof Map<?, ?>) {
                    Map<Item, ?> map = (Map<Item, ?>) mapObj;
                    if (map != null && !map.isEmpty()) {
                        map.clear();
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    // 客户端tick事件
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase == TickEvent.Phase.END && mc.f_91074_ != null) {
            isMiddleDown = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS;
        }
    }

    // 渲染事件前清理冷却
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // Repeats the clearing at the start of each rendered frame, so cooldowns added between
        // client ticks are also gone before drawing.
        if (event.phase != TickEvent.Phase.START || mc.f_91074_ == null) return;
        if (!hasDreamFinale(mc.f_91074_)) return;
        
        ItemCooldowns cooldowns = mc.f_91074_.m_36335_();
        try {
            if (clientCooldownMapField == null) {
                String[] names = {"cooldowns", "f_41511_"};
                for (String name : names) {
                    try {
                        clientCooldownMapField = ItemCooldowns.class.getDeclaredField(name);
                        clientCooldownMapField.setAccessible(true);
                        break;
                    } catch (NoSuchFieldException ignored) {}
                }
            }
            
            if (clientCooldownMapField != null) {
                Object mapObj = clientCooldownMapField.get(cooldowns);
                if (mapObj instanceof Map<?, ?>) {
                    Map<?, ?> map = (Map<?, ?>) mapObj;
                    if (map != null && !map.isEmpty()) {
                        map.clear();
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    // 客户端tick事件处理DreamFinaleConfig按键
    @SubscribeEvent
    public static void onClientTickForKeyInput(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        
        if (event.phase != TickEvent.Phase.START || mc.f_91074_ == null) return;
        if (mc.f_91080_ != null) return; // 如果已经有屏幕打开，不处理按键
        
        // 检查DreamFinaleConfig按键是否被按下
        KeyMapping dreamFinaleConfigKey = SkillBinding.getDreamFinaleConfigKey();
        // m_90859_ is only queried while f_91080_ is null, and when it returns true without the
        // curio worn, nothing opens.
        if (dreamFinaleConfigKey != null && dreamFinaleConfigKey.m_90859_()) {
            if (hasDreamFinale(mc.f_91074_)) {
                // 打开梦时空魔典GUI
                mc.m_91152_(new DreamFinaleConfigScreen(null));
            }
        }
    }

    /**
     * 检查玩家是否装备了梦时空魔典
     */
    private static boolean hasDreamFinale(Player player) {
        // No Curios inventory gives false; otherwise the result is true when findFirstCurio finds
        // the registered DREAM_FINALE item.
        return CuriosApi.getCuriosInventory(player).resolve().map(h -> h.findFirstCurio(RegistryItem.DREAM_FINALE.get()).isPresent()).orElse(false);
    }
}
