/*
 * Holds one process-wide on/off flag for the all-return skill. It is volatile, so a write on one
 * thread is seen by others.
 */
package com.core.dream_sakura.util;

/**
 * 主动技能开关
 */
public class RegistryActiveSkill {
    // 万象归一（全体返还）开关
    private static volatile boolean allReturnActive = false;

    public static boolean isAllReturnActive() {
        return allReturnActive;
    }

    public static void setAllReturnActive(boolean active) {
        allReturnActive = active;
    }
}
