/*
 * Keeps one Player per thread: a caller sets it, code later on the same thread reads it, and
 * clearCurrentPlayer removes it; other threads never see that value.
 */
package com.core.dream_sakura.util;

import net.minecraft.world.entity.player.Player;

public class PlayerContextTracker {
    private static final ThreadLocal<Player> CURRENT_PLAYER = new ThreadLocal<>();
    
    public static void setCurrentPlayer(Player player) {
        CURRENT_PLAYER.set(player);
    }
    
    public static Player getCurrentPlayer() {
        return CURRENT_PLAYER.get();
    }
    
    public static void clearCurrentPlayer() {
        CURRENT_PLAYER.remove();
    }
    
    // Treated as creative when no player is tracked on this thread
    public static boolean isCurrentPlayerCreative() {
        Player player = getCurrentPlayer();
        return player == null || player.m_7500_();
    }
}
