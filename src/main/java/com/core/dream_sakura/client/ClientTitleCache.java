/*
 * Client-side static store for the title text, colour name and special flag synced from the
 * server. updateTitle replaces nulls with "" and "white", marks the data valid and logs the
 * result. hasValidData also requires non-empty text, so an update with null or empty text still
 * reads as invalid. clear restores the defaults and runs on logout.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.dream_sakura;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端头衔缓存
 * 
 * 存储从服务端同步的头衔数据
 */
@Mod.EventBusSubscriber(
    modid = "dream_sakura",
    bus = Mod.EventBusSubscriber.Bus.FORGE,
    value = Dist.CLIENT
)
@OnlyIn(Dist.CLIENT)
public class ClientTitleCache {
    
    private static String cachedTitleText = "";
    private static String cachedColor = "white";
    private static boolean cachedIsSpecial = false;
    /**
     * This is the raw flag set by updateTitle; readers go through hasValidData(), which also
     * checks the text.
     */
    private static boolean hasValidData = false;
    
    /**
     * 更新头衔数据
     */
    public static void updateTitle(String titleText, String color, boolean isSpecial) {
        // Null text becomes "", so getTitleText never returns null; e.g. updateTitle(null, "gold",
        // true) stores "", and hasValidData() then returns false.
        cachedTitleText = titleText != null ? titleText : "";
        cachedColor = color != null ? color : "white";
        cachedIsSpecial = isSpecial;
        hasValidData = true;
        // The log calls hasValidData() rather than reading the raw field, so it shows the
        // effective validity.
        dream_sakura.LOGGER.info("[ClientTitleCache] 更新头衔缓存: 文本='{}', 颜色={}, 特殊={}, 有效={}", 
            cachedTitleText, cachedColor, cachedIsSpecial, hasValidData());
    }
    
    /**
     * 获取头衔文本
     */
    public static String getTitleText() {
        return cachedTitleText;
    }
    
    /**
     * 获取颜色
     */
    public static String getColor() {
        return cachedColor;
    }
    
    /**
     * 是否为特殊头衔
     */
    public static boolean isSpecial() {
        return cachedIsSpecial;
    }
    
    /**
     * 检查是否有有效数据
     */
    public static boolean hasValidData() {
        // Both checks matter: after clear the flag is false, while after an update with empty text
        // the flag is true but the text is empty.
        return hasValidData && !cachedTitleText.isEmpty();
    }
    
    /**
     * 清除缓存
     */
    public static void clear() {
        cachedTitleText = "";
        cachedColor = "white";
        cachedIsSpecial = false;
        hasValidData = false;
    }
    
    /**
     * 退出服务器时清理数据
     */
    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resetting on logout keeps a title from one server from showing on another.
        clear();
    }
}
