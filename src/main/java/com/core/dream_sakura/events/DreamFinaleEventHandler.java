/*
 * Checks Curios for the Dream Finale item and handles player titles. syncPlayerTitleToAll reads
 * four string keys from a player's persistent data and broadcasts them. onNameFormat prefixes the
 * display name with the colored title stored on the same entity.
 */
package com.core.dream_sakura.events;

import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.TitleSyncPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * 梦终圣环事件处理：装备检测、称号同步与称号显示
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DreamFinaleEventHandler {

    /**
     * 玩家的饰品栏中是否装备了梦终圣环
     */
    public static boolean hasDreamFinale(Player player) {
        if (player == null) return false;
        // Searches every Curios slot for the item; a player with no Curios inventory yields false.
        return CuriosApi.getCuriosInventory(player).resolve()
                .map(handler -> handler.findFirstCurio(RegistryItem.DREAM_FINALE.get()).isPresent())
                .orElse(false);
    }

    /**
     * 将玩家的称号、颜色、变身名与昵称同步给所有玩家
     */
    public static void syncPlayerTitleToAll(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Goes to every connected player and carries the entity id, so receivers can match the
        // strings to this player.
        PacketHandler.INSTANCE.send(PacketDistributor.ALL.noArg(), new TitleSyncPacket(player.m_19879_(),
                data.m_128461_("CustomTitle"), data.m_128461_("CustomTitleColor"),
                data.m_128461_("HuanpiName"), data.m_128461_("CustomNickname")));
    }

    /**
     * 在显示名前加上彩色称号（trans: 前缀为翻译键）
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        CompoundTag data = event.getEntity().getPersistentData();
        String title = data.m_128461_("CustomTitle");
        // An empty title, which includes a missing key read as an empty string, leaves the name
        // untouched.
        if (title.isEmpty()) return;
        // A title starting with "trans:" uses the rest as a translation key, so "trans:title.x"
        // translates "title.x". Any other title is shown literally.
        MutableComponent titleComponent = title.startsWith("trans:")
                ? Component.m_237115_(title.substring("trans:".length()))
                : Component.m_237113_(title);
        // An unrecognized color value gives null, and the title keeps its default style.
        TextColor color = TextColor.m_131268_(data.m_128461_("CustomTitleColor"));
        if (color != null) {
            titleComponent.m_130938_(style -> style.m_131148_(color));
        }
        // The result is title, a space, then the existing name. LOW priority runs after
        // normal-priority handlers, so their changes end up behind the title.
        event.setDisplayname(Component.m_237119_().m_7220_(titleComponent).m_130946_(" ").m_7220_(event.getDisplayname()));
    }
}
