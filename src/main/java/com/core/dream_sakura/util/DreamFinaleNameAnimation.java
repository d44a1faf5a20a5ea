/*
 * Builds the display text for a two-part name at a given tick, looping through a scripted sequence
 * every 1132 ticks. getAnimatedName strips "——" from both halves and maps the tick into the cycle.
 * It then picks a phase by testing the PHASE*_START bounds in order and passes that phase method a
 * tick counted from the phase's own start. The early phases wrap characters in Minecraft's §k/§r
 * formatting codes, delete them behind a "|" cursor, blink an underscore and build a bar of
 * blocks. Later phases return fixed text, and the rest of the cycle holds the framed name.
 */
package com.core.dream_sakura.util;

public final class DreamFinaleNameAnimation {
    
    /**
     * Length of one cycle: phases fill ticks 0 to 731 and the framed name is held from HOLD_START
     * to 1131, which is 400 ticks.
     */
    private static final int TOTAL_DURATION = 1132;
    
    /**
     * Each bound is where a phase begins and the previous one ends; they must stay ascending
     * because getAnimatedName checks them with successive less-than tests.
     */
    private static final int PHASE1_START = 0;
    private static final int PHASE2_START = 200;
    
    private static final int PHASE3_START = 280;
    
    private static final int PHASE4_START = 360;
    
    private static final int PHASE5_START = 440;
    private static final int PHASE6_START = 520;
    private static final int PHASE7_START = 532;
    private static final int PHASE8_START = 612;
    private static final int PHASE9_START = 692;
    private static final int HOLD_START = 732;
    
    public static String getAnimatedName(String name, int tick) {
        // Names without the separator, or whose split gives other than two pieces, come back
        // untouched; "Dream・" splits to one piece because split drops trailing empty strings, and
        // "a・b・c" splits to three.
        if (!name.contains("・")) {
            return name;
        }
        
        String[] parts = name.split("・");
        if (parts.length != 2) {
            return name;
        }
        
        // Removes any framing dashes so the phases can add their own; for "——Dream・Finale——" this
        // leaves "Dream" and "Finale".
        String leftPart = parts[0].replaceAll("——", "");
        String rightPart = parts[1].replaceAll("——", "");
        
        // Negative ticks skip the cycle, since % would give a negative phaseTick here.
        if (tick < 0) {
            return "——" + leftPart + "・" + rightPart + "——";
        }
        
        // For example, tick 1200 maps to 68, which falls inside phase 1.
        int phaseTick = tick % TOTAL_DURATION;
        
        if (phaseTick < PHASE2_START) {
            return phase1AddObfuscate(leftPart, rightPart, phaseTick);
        }
        
        if (phaseTick < PHASE3_START) {
            return phase2DeleteWithCursor(leftPart, rightPart, phaseTick - PHASE2_START);
        }
        
        if (phaseTick < PHASE4_START) {
            return phase3UnderscoreBlink(phaseTick - PHASE3_START);
        }
        
        if (phaseTick < PHASE5_START) {
            return phase4RebuildBlocks(phaseTick - PHASE4_START);
        }
        
        if (phaseTick < PHASE6_START) {
            return phase5TearToText("Dream", "Sakura", phaseTick - PHASE5_START);
        }
        
        if (phaseTick < PHASE7_START) {
            return phase6TearToText("「梦 樱 死 在 了 那 场 梦」", phaseTick - PHASE6_START);
        }
        
        if (phaseTick < PHASE8_START) {
            return phase7TearToText("「若 梦 一 场」", phaseTick - PHASE7_START);
        }
        
        if (phaseTick < PHASE9_START) {
            return phase8TearToFinal(leftPart, rightPart, phaseTick - PHASE8_START);
        }
        
        if (phaseTick < HOLD_START) {
            return phase9FinalTearToInitial(leftPart, rightPart, phaseTick - PHASE9_START);
        }
        
        // Ticks 732 to 1131 hold the framed name until the cycle wraps.
        return "——" + leftPart + "・" + rightPart + "——";
    }
    
    private static String phase1AddObfuscate(String leftPart, String rightPart, int phaseTick) {
        String fullText = "——" + leftPart + "・" + rightPart + "——";
        int totalChars = fullText.length();
        
        // One more character is wrapped every 8 ticks; the 16-character "——Dream・Finale——" is
        // fully wrapped from phase tick 128, and the cap keeps the count within the string.
        int obfuscatedCount = phaseTick / 8;
        obfuscatedCount = Math.min(obfuscatedCount, totalChars);
        
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < totalChars; i++) {
            if (i < obfuscatedCount) {
                result.append("§k").append(fullText.charAt(i)).append("§r");
            } else {
                result.append(fullText.charAt(i));
            }
        }
        
        return result.toString();
    }
    
    private static String phase2DeleteWithCursor(String leftPart, String rightPart, int phaseTick) {
        String fullText = "——" + leftPart + "・" + rightPart + "——";
        int totalChars = fullText.length();
        
        // Short pauses in the deletion before it continues
        int effectiveTick = phaseTick;
        // Freezing effectiveTick holds the deletion count at 4 for ticks 25 to 35 and at 8 for
        // ticks 49 to 59; for example, tick 30 gives 24 / 6 = 4.
        if (phaseTick > 24 && phaseTick < 36) effectiveTick = 24;
        if (phaseTick > 48 && phaseTick < 60) effectiveTick = 48;
        
        // Phase 2 spans 80 ticks, so at most 79 / 6 = 13 characters go, and a 16-character text
        // ends with 3 left.
        int deleteCount = effectiveTick / 6;
        deleteCount = Math.min(deleteCount, totalChars);
        
        int remainLength = totalChars - deleteCount;
        
        // Reached only when the text has at most 13 characters; the shortest possible text, from
        // two empty halves, is "——・——" with 5.
        if (remainLength <= 0) {
            return "|";
        }
        
        StringBuilder result = new StringBuilder();
        // Every remaining character is wrapped in §k/§r, and the cursor follows the last one.
        for (int i = 0; i < remainLength; i++) {
            result.append("§k").append(fullText.charAt(i)).append("§r");
        }
        result.append("|");
        
        return result.toString();
    }
    
    private static String phase3UnderscoreBlink(int phaseTick) {
        // The first 40 ticks blink fast, switching every 6 ticks: 0–5 shown, 6–11 hidden, and so
        // on.
        if (phaseTick < 40) {
            boolean show = (phaseTick / 6) % 2 == 0;
            return show ? "_" : "";
        }
        
        // Next the underscore stays for 15 ticks and hides for 10, then switches every 10 ticks:
        // slowTick 25–29 shows it and 30–39 hides it.
        int slowTick = phaseTick - 40;
        if (slowTick < 15) {
            return "_";
        } else if (slowTick < 25) {
            return "";
        } else {
            return (slowTick / 10) % 2 == 0 ? "_" : "";
        }
    }
    
    private static String phase4RebuildBlocks(int phaseTick) {
        String targetText = "■■■■■■■■■■■■";
        int totalChars = targetText.length();
        
        int effectiveTick = phaseTick;
        // Building pauses at 30 for ticks 31 to 41; because the phase lasts 80 ticks, buildCount
        // peaks at 79 / 8 = 9 of the 12 blocks.
        if (phaseTick > 30 && phaseTick < 42) effectiveTick = 30;
        
        int buildCount = effectiveTick / 8;
        buildCount = Math.min(buildCount, totalChars);
        
        // Ticks 0 to 7 show only the underscore; tick 40 gives 30 / 8 = 3 blocks followed by "_".
        if (buildCount <= 0) {
            return "_";
        }
        
        return targetText.substring(0, buildCount) + "_";
    }
    
    private static String phase5TearToText(String leftPart, String rightPart, int phaseTick) {
        return "——Dream・Sakura——";
    }
    
    private static String phase6TearToText(String text, int phaseTick) {
        return "「梦 樱 死 在 了 那 场 梦」";
    }
    
    private static String phase7TearToText(String text, int phaseTick) {
        return "「若 梦 一 场」";
    }
    
    private static String phase8TearToFinal(String leftPart, String rightPart, int phaseTick) {
        return "——梦幻・终序——";
    }
    
    /**
     * Gives the same framed text as the hold, so the last phase and the hold look identical.
     */
    private static String phase9FinalTearToInitial(String leftPart, String rightPart, int phaseTick) {
        return "——" + leftPart + "・" + rightPart + "——";
    }
    
    /**
     * Prints sampled ticks for "——Dream・Finale——" to the console at fixed steps; the section
     * labels are plain text and are not read from the PHASE constants.
     */
    public static void main(String[] args) {
        String name = "——Dream・Finale——";
        
        System.out.println("=== 阶段1：逐个添加§k§r (0-200) ===");
        for (int i = 0; i < 200; i += 20) {
            System.out.println("Tick " + i + ": " + getAnimatedName(name, i));
        }
        
        System.out.println("\n=== 阶段2：单竖线逐个删除 (200-280) ===");
        for (int i = 200; i < 280; i += 10) {
            System.out.println("Tick " + i + ": " + getAnimatedName(name, i));
        }
        
        System.out.println("\n=== 阶段3：下划线闪烁 (280-360) ===");
        for (int i = 280; i < 360; i += 10) {
            System.out.println("Tick " + i + ": " + getAnimatedName(name, i));
        }
        
        System.out.println("\n=== 阶段4：逐字重建方块 (360-440) ===");
        for (int i = 360; i < 440; i += 10) {
            System.out.println("Tick " + i + ": " + getAnimatedName(name, i));
        }
        
        System.out.println("\n=== 阶段5-9：撕裂特效 (440-800) ===");
        for (int i = 440; i < 800; i += 40) {
            System.out.println("Tick " + i + ": " + getAnimatedName(name, i));
        }
        
        System.out.println("\n=== 停留阶段 (800-1200) ===");
        for (int i = 800; i < 1200; i += 100) {
            System.out.println("Tick " + i + ": " + getAnimatedName(name, i));
        }
    }
}
