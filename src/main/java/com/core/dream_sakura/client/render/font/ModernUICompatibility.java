/*
 * Probes by reflection whether the icyllis.modernui classes are on the classpath, whether their
 * text engine reports itself enabled, and which drawTextRun method of their Canvas to use. Each
 * answer is cached in a static field, where null means not yet checked. shouldUseModernUIRendering
 * combines the active check with a scan of the text for one marker code point. resetCache clears
 * every cached answer except presence, which is probed once per loaded class.
 */
package com.core.dream_sakura.client.render.font;

import java.lang.reflect.Method;

import net.minecraft.util.FormattedCharSequence;

public class ModernUICompatibility {

    private static Boolean modernUIPresent = null;
    private static Boolean modernUIActive = null;
    private static Class<?> canvasClass = null;
    private static Method drawTextRunMethod = null;

    public static boolean isModernUIPresent() {
        if (modernUIPresent == null) {
            try {
                Class.forName("icyllis.modernui.graphics.Canvas");
                modernUIPresent = true;
            } catch (ClassNotFoundException e) {
                modernUIPresent = false;
            }
        }
        return modernUIPresent;
    }

    public static boolean isModernUIActive() {
        if (!isModernUIPresent()) {
            return false;
        }
        // Any failure while looking up or invoking the static isTextEngineEnabled is cached as
        // inactive until resetCache runs.
        if (modernUIActive == null) {
            try {
                Class<?> configClass = Class.forName("icyllis.modernui.mc.MCConfig");
                java.lang.reflect.Method isEnabledMethod = configClass.getMethod("isTextEngineEnabled");
                modernUIActive = (Boolean) isEnabledMethod.invoke(null);
            } catch (Exception e) {
                modernUIActive = false;
            }
        }
        return modernUIActive;
    }

    public static Class<?> getCanvasClass() {
        if (canvasClass == null && isModernUIPresent()) {
            try {
                canvasClass = Class.forName("icyllis.modernui.graphics.Canvas");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return canvasClass;
    }

    public static java.lang.reflect.Method getDrawTextRunMethod() {
        if (drawTextRunMethod == null && isModernUIPresent()) {
            try {
                Class<?> canvasClass = getCanvasClass();
                if (canvasClass != null) {
                    // getDeclaredMethods lists only methods declared on Canvas itself and in no
                    // fixed order, so with several matches the choice is not fixed. Parameters
                    // past the eighth are allowed.
                    for (java.lang.reflect.Method method : canvasClass.getDeclaredMethods()) {
                        if ("drawTextRun".equals(method.getName())) {
                            Class<?>[] paramTypes = method.getParameterTypes();
                            if (paramTypes.length >= 8 &&
                                    CharSequence.class.isAssignableFrom(paramTypes[0]) &&
                                    paramTypes[1] == int.class &&
                                    paramTypes[2] == int.class &&
                                    paramTypes[3] == int.class &&
                                    paramTypes[4] == int.class &&
                                    paramTypes[5] == float.class &&
                                    paramTypes[6] == float.class &&
                                    paramTypes[7] == boolean.class) {
                                drawTextRunMethod = method;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If nothing matched, the field stays null and the scan runs again on the next call.
        return drawTextRunMethod;
    }

    public static boolean shouldUseModernUIRendering(FormattedCharSequence seq) {
        if (!isModernUIActive()) {
            return false;
        }

        // A one-element array lets the lambda record the result, since it cannot assign a captured
        // local. The visitor returns false once it sees 0x2C7.
        boolean[] hasSpecialMarker = {false};
        seq.m_13731_((index, style, codePoint) -> {
            if (codePoint == 0x2C7) {
                hasSpecialMarker[0] = true;
                return false;
            }
            return true;
        });

        // Text holding code point 0x2C7 anywhere is kept off this rendering path even when the
        // engine is active.
        return !hasSpecialMarker[0];
    }

    public static void resetCache() {
        modernUIActive = null;
        canvasClass = null;
        drawTextRunMethod = null;
    }
}
