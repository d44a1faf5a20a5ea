/*
 * Draws a configurable string of text that trails the mouse cursor over open screens, one glyph
 * per character, each glyph easing toward the spot just behind the glyph before it. Settings come
 * from a JSON file under the game directory, which the static initializer reads or creates with
 * defaults. The render handler re-reads that file at most every half second and calls
 * updateTrailContent only when a parsed value differs. updateTrailContent splits the text into
 * per-character sequences and carries over old positions, while widths and starting positions are
 * measured lazily once the font field is non-null. All state is static and shared between these
 * paths.
 */
package com.core.dream_sakura.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribing on the Forge bus lets the static onRenderScreen run after each screen render without
 * an instance.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MouseTrailRenderer {
    /**
     * One single-character sequence per kept character of the text, possibly prefixed with a
     * marker; indices line up with charWidths, currentX and currentY.
     */
    private static final List<FormattedCharSequence> cachedChars = new ArrayList<>();
    /**
     * Pixel width of each entry in cachedChars, filled only when mc.f_91062_ is available;
     * meaningful only while widthsInitialized is true.
     */
    private static final List<Integer> charWidths = new ArrayList<>();

    // ★★★ 额外间距：每个字符之间增加的空间（像素） ★★★
    // 修改这个值即可调整字间距：
    // 0 = 无额外间距（紧凑）
    // 1 = 稍微松一点
    // 2 = 比较明显的间距
    // 3 = 很大的间距
    private static final int EXTRA_SPACING = 0; // ←←← 修改这里可调整字间距

    // 配置检查间隔（毫秒）
    private static final long CONFIG_CHECK_INTERVAL = 500; // 每 0.5 秒检查一次配置

    /**
     * When false, rendering stops right after the config check; the cached lists are cleared but
     * currentX and currentY keep their values.
     */
    private static boolean trailEnabled = true;

    /**
     * Raw text of the last enabled update, still containing markers, compared by
     * checkAndReloadConfig to detect changes.
     */
    private static String trailText = "";
    private static int trailColor = 0xFFFFFF;
    private static boolean enableGradient = false;
    /**
     * Reset whenever cachedChars is rebuilt, so the render path measures widths, and positions if
     * needed, before drawing.
     */
    private static boolean widthsInitialized = false;
    /**
     * Current on-screen position of each glyph, updated in place every frame and replaced by
     * arrays sized to cachedChars on every enabled update.
     */
    private static float[] currentX, currentY;

    // 这里的值越小越顺滑
    private static float SMOOTHING = 0.1f;

    // 文件变化检测
    private static long lastConfigCheck = 0;

    static {
        // Runs on class load, so the trail has content before the first render event.
        loadConfig();
    }

    /**
     * Missing keys fall back to enabled, empty text, white and 0.1, and empty text is replaced by
     * a name from the user cache; any exception, such as malformed JSON or a wrongly typed key,
     * applies fixed fallback values instead.
     */
    private static void loadConfig() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Path configDir = mc.f_91069_.toPath()
                    .resolve("dream_sakura")
                    .resolve("gui");
            Path configFile = configDir.resolve("gui_font_config.json");
            // A missing file is written with defaults and applied directly; the return skips the
            // read branch.
            if (!Files.exists(configFile)) {
                Files.createDirectories(configDir);

                TrailConfig defaultConfig = new TrailConfig();
                defaultConfig.trail_text = getFirstPlayerNameFromUserCache();

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                try (FileWriter writer = new FileWriter(configFile.toFile())) {
                    gson.toJson(defaultConfig, writer);
                }

                updateTrailContent(
                        defaultConfig.enabled,
                        defaultConfig.trail_text,
                        defaultConfig.color,
                        defaultConfig.smoothing
                );
                return;
            }
            try (FileReader reader = new FileReader(configFile.toFile())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                boolean enabled = json.has("enabled") ? json.get("enabled").getAsBoolean() : true;
                String text = json.has("trail_text") ? json.get("trail_text").getAsString() : "";
                String colorStr = json.has("color") ? json.get("color").getAsString() : "#FFFFFF";
                double smoothing = json.has("smoothing") ? json.get("smoothing").getAsDouble() : 0.1;
                if (text.isEmpty()) {
                    text = getFirstPlayerNameFromUserCache();
                }
                updateTrailContent(enabled, text, colorStr, smoothing);
            }
        } catch (Exception e) {

            updateTrailContent(true, "Dream Sakura", "#FFFFFF", 0.1);
        }
    }


    /**
     * Disabling only clears the caches and returns, leaving text, color, smoothing and positions
     * as they were.
     */
    private static void updateTrailContent(boolean enabled, String text, String colorStr, double smoothing) {
        trailEnabled = enabled;
        if (!enabled) {
            // 如果禁用，清空所有数据
            cachedChars.clear();
            charWidths.clear();
            widthsInitialized = false;
            return;
        }

        trailText = text;
        trailColor = parseColor(colorStr);
        // Clamped to 0.01..1.0: 5.0 becomes 1.0, so glyphs jump straight to their targets, and 0
        // becomes 0.01, so glyphs still move.
        SMOOTHING = (float) Math.max(0.01, Math.min(1.0, smoothing));

        // Old positions are copied before the rebuild so glyphs present both before and after keep
        // their places instead of snapping.
        float[] oldCurrentX = currentX != null ? currentX.clone() : null;
        float[] oldCurrentY = currentY != null ? currentY.clone() : null;
        cachedChars.clear();
        charWidths.clear();
        widthsInitialized = false;


        // Markers are detected on the raw text and checked in this order when building glyphs, so
        // only the first one found is applied to every character; all markers are then stripped
        // before splitting.
        enableGradient = text.contains("\u02c7'");
        boolean enableEndFinale = text.contains("\u02c7\u22c5");
        boolean enableMiku = text.contains("\u02c7\u2071");

        // 移除所有标记符号
        String cleanText = text.replace("\u02c7'", "").replace("\u02c7\u22c5", "").replace("\u02c7\u2071", "").replace("\u02c7", "");

        Component component = Component.m_237113_(cleanText);
        FormattedCharSequence allText = component.m_7532_();

        // Each code point becomes its own sequence; with a marker active the marker is prepended
        // to the character's text, otherwise the character keeps its original style.
        allText.m_13731_((index, style, codePoint) -> {
            // Code point 167 gets no cached entry, so it never receives a glyph or a position.
            if (codePoint == 167) return true;
            String charStr = new String(Character.toChars(codePoint));
            FormattedCharSequence seq;
            if (enableGradient) {
                String markedChar = "\u02c7'" + charStr;
                seq = Component.m_237113_(markedChar).m_7532_();
            } else if (enableEndFinale) {
                String markedChar = "\u02c7\u22c5" + charStr;
                seq = Component.m_237113_(markedChar).m_7532_();
            } else if (enableMiku) {
                String markedChar = "\u02c7\u2071" + charStr;
                seq = Component.m_237113_(markedChar).m_7532_();
            } else {
                seq = FormattedCharSequence.m_13714_(charStr, style);
            }

            cachedChars.add(seq);
            return true;
        });

        // On the first update the old arrays are null, so positions stay 0 until
        // initializeWidthsAndPositions lays them out.
        float[] newX = new float[cachedChars.size()];
        float[] newY = new float[cachedChars.size()];
        if (oldCurrentX != null && oldCurrentY != null) {
            for (int i = 0; i < cachedChars.size(); i++) {
                if (i < oldCurrentX.length) {
                    newX[i] = oldCurrentX[i];
                    newY[i] = oldCurrentY[i];
                } else {
                    // Added glyphs start 50 pixels right of an old glyph: growing from 3 to 5
                    // characters gives lastIndex 3, clamped to old index 2, so both new glyphs
                    // start at oldX[2] + 50 with oldY[2].
                    int lastIndex = Math.max(0, cachedChars.size() - 2);
                    newX[i] = oldCurrentX[Math.min(lastIndex, oldCurrentX.length - 1)] + 50;
                    newY[i] = oldCurrentY[Math.min(lastIndex, oldCurrentY.length - 1)];
                }
            }
        }

        currentX = newX;
        currentY = newY;

        // 立即初始化字符宽度 - 这对于平滑过渡重要
        Minecraft mc = Minecraft.m_91087_();
        // Widths are measured here only when old positions existed; otherwise the render handler
        // does the full initialization, which also places the glyphs.
        if (mc.f_91062_ != null && !widthsInitialized && oldCurrentX != null) {
            initializeWidthsOnly(mc);
        }
    }

    /**
     * 仅初始化字符宽度（用于内容更新时立即执行）
     */
    private static void initializeWidthsOnly(Minecraft mc) {
        // An empty cache leaves widthsInitialized false; rendering returns early anyway while the
        // cache is empty.
        if (cachedChars.isEmpty()) {
            return;
        }

        charWidths.clear();
        for (FormattedCharSequence seq : cachedChars) {
            charWidths.add(mc.f_91062_.m_92724_(seq));
        }

        widthsInitialized = true;
    }

    /**
     * 完整的初始化（包括位置）
     */
    private static void initializeWidthsAndPositions(Minecraft mc) {
        // An empty cache is marked initialized so this is not retried.
        if (cachedChars.isEmpty()) {
            widthsInitialized = true;
            return;
        }

        // Arrays are reallocated only on a size mismatch; otherwise the existing ones are
        // overwritten below.
        if (currentX == null || currentX.length != cachedChars.size()) {
            currentX = new float[cachedChars.size()];
            currentY = new float[cachedChars.size()];
        }

        charWidths.clear();
        for (FormattedCharSequence seq : cachedChars) {
            charWidths.add(mc.f_91062_.m_92724_(seq));
        }

        widthsInitialized = true;

        // Glyphs start at (100, 100) unless the mouse position can be read; raw mouse coordinates
        // are scaled by the ratio of the two window sizes, and any exception keeps the default.
        float startX = 100;
        float startY = 100;
        try {
            if (mc.m_91268_() != null && mc.f_91067_ != null) {
                double mouseX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
                double mouseY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();
                startX = (float) mouseX;
                startY = (float) mouseY;
            }
        } catch (Exception e) {
        }

        // Glyphs are laid out left to right from the start: widths 6, 5, 7 with spacing 0 at
        // startX 100 give x = 100, 106, 111.
        float accumulatedX = startX;
        for (int i = 0; i < cachedChars.size(); i++) {
            currentX[i] = accumulatedX;
            currentY[i] = startY;
            // ★ 在初始化时也加上额外间距 ★
            accumulatedX += charWidths.get(i) + EXTRA_SPACING;
        }
    }

    /**
     * After each screen render this polls the config, initializes lazily, moves every glyph one
     * easing step, then draws all glyphs with shadow inside a pose translated forward in depth.
     */
    @SubscribeEvent
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        Minecraft mc = Minecraft.m_91087_();


        long currentTime = System.currentTimeMillis();
        // lastConfigCheck starts at 0, so the first frame always checks.
        if (currentTime - lastConfigCheck > CONFIG_CHECK_INTERVAL) {
            lastConfigCheck = currentTime;
            // 检查配置
            checkAndReloadConfig();
        }

        if (!trailEnabled) {
            return;
        }

        if (cachedChars.isEmpty()) {
            return;
        }

        // 如果还没初始化位置和宽度，现在初始化
        if (!widthsInitialized && mc.f_91062_ != null) {
            initializeWidthsAndPositions(mc);
        }

        // Catches the case where the font field was still null and widths were not measured.
        if (!widthsInitialized || cachedChars.isEmpty()) {
            return;
        }

        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();
        GuiGraphics guiGraphics = event.getGuiGraphics();

        float[] targetX = new float[cachedChars.size()];
        float[] targetY = new float[cachedChars.size()];

        // The first glyph aims 8 pixels right of and below the cursor; each later glyph aims just
        // past its predecessor's current position, so the string follows as a chain.
        targetX[0] = mouseX + 8;
        targetY[0] = mouseY + 8;

        // ★★★ 计算每个字符的目标位置，包含额外间距 ★★★
        for (int i = 1; i < cachedChars.size(); i++) {
            // 目标X位置 = 前一个字符的当前位置 + 前一个字符宽度 + 额外间距
            targetX[i] = currentX[i-1] + charWidths.get(i-1) + EXTRA_SPACING;
            targetY[i] = currentY[i-1];
        }

        // ★ 平滑移动每个字符（使用线性插值）★
        for (int i = 0; i < cachedChars.size(); i++) {
            // Each frame covers a fixed fraction of the remaining distance: with SMOOTHING 0.1,
            // current 0 and target 100, x becomes 10, then 19, then 27.1.
            currentX[i] += (targetX[i] - currentX[i]) * SMOOTHING;
            currentY[i] += (targetY[i] - currentY[i]) * SMOOTHING;
        }

        // 使用 Z 轴来确保在最上层，避免与提示框冲突
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F); // 保持很高层，避免和提示框冲突

        // Alpha is forced opaque; only the low 24 bits of trailColor are kept.
        int color = 0xFF000000 | (trailColor & 0xFFFFFF);

        for (int i = 0; i < cachedChars.size(); i++) {
            mc.f_91062_.m_272191_(
                    cachedChars.get(i),
                    currentX[i],
                    currentY[i],
                    color,
                    true,
                    guiGraphics.m_280168_().m_85850_().m_252922_(),
                    guiGraphics.m_280091_(),
                    Font.DisplayMode.NORMAL,
                    0,
                    0xF000F0
            );
        }

        // Pops the pose pushed above so the depth translation does not carry into later rendering.
        guiGraphics.m_280168_().m_85849_();
        // 确保立即刷新缓冲区
        guiGraphics.m_280262_();
    }

    /**
     * Reads the first entry of usercache.json in the game directory. Three names, compared
     * ignoring case, map to fixed texts, some with a marker or a formatting prefix chosen by
     * whether a given mod is loaded; other names are returned unchanged. A missing file, an empty
     * array, a missing name key or any error yields "Dream Sakura".
     */
    private static String getFirstPlayerNameFromUserCache() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Path userCacheFile = mc.f_91069_.toPath().resolve("usercache.json");

            if (Files.exists(userCacheFile)) {
                // 尝试读取JSON文件
                try (FileReader reader = new FileReader(userCacheFile.toFile())) {
                    JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
                    if (array.size() > 0) {
                        JsonObject firstEntry = array.get(0).getAsJsonObject();
                        String name = firstEntry.get("name").getAsString();

                        String uuid = firstEntry.has("id") ? firstEntry.get("id").getAsString() : "";

                        // 特殊名字处理
                        if ("PlayerAlpha".equalsIgnoreCase(name)) {
                            // 如果 Fantasy Ending 模组被加载
                            if (isFantasyEndingLoaded()) {
                                return "\u00a7~Alpha\u662f\u6700\u53ef\u7231\u6bdb\u8338\u8338\uff01";
                            } else {
                                // 没有 Fantasy Ending 模组时，使用渐变标记
                                return "\u02c7'Alpha\u662f\u6700\u53ef\u7231\u6bdb\u8338\u8338\uff01";
                            }
                        } else if ("PlayerBeta".equalsIgnoreCase(name)) {
                            // 预留：初音の特殊处理
                            return "\u02c7'\u521d\u97f3\u30df\u30af\u83c8\u4e16\u754c\u7b2c\u4e00\u53ef\u7231\u7684\u732b\u732b\uff01";
                        } else if ("PlayerGamma".equalsIgnoreCase(name)) {
                            // 如果 goety_revelation 模组被加载，加上格式前缀
                            if (isGoetyRevelationLoaded()) {
                                return "\u00a7q" + name;
                            }
                            // 否则直接使用原名
                            return name;
                        }

                        return name;
                    }
                }
            }
        } catch (Exception e) {
            // 静默处理所有错误
        }
        return "Dream Sakura";
    }

    /**
     * 检查 Fantasy Ending 模组是否被加载
     */
    private static boolean isFantasyEndingLoaded() {
        try {
            // Any failure of the mod list lookup counts as not loaded; the check below works the
            // same way.
            return ModList.get().getModContainerById("fantasy_ending").isPresent();
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * 检查 goety_revelation 模组是否被加载
     */
    private static boolean isGoetyRevelationLoaded() {
        try {
            return ModList.get().getModContainerById("goety_revelation").isPresent();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Field names match the JSON keys that loadConfig reads, so the default file Gson writes is
     * read back with the same values.
     */
    private static class TrailConfig {
        boolean enabled = true;
        String trail_text = "";
        String color = "#FFFFFF";
        double smoothing = 0.1;
    }

    /**
     * "#FF8800" gives 0xFF8800; invalid text, a value too large for an int such as eight F digits,
     * or a null argument all end in the catch and give white.
     */
    private static int parseColor(String colorStr) {
        try {
            if (colorStr.startsWith("#")) {
                colorStr = colorStr.substring(1);
            }
            return Integer.parseInt(colorStr, 16);
        } catch (Exception e) {
            return 0xFFFFFF;
        }
    }

    /**
     * 检查配置文件是否有变化，有变化则重新加载
     */
    private static void checkAndReloadConfig() {
        // Unlike loadConfig, a missing file is not recreated, and any read or parse error keeps
        // the current settings.
        try {
            Minecraft mc = Minecraft.m_91087_();
            Path configDir = mc.f_91069_.toPath()
                    .resolve("dream_sakura")
                    .resolve("gui");
            Path configFile = configDir.resolve("gui_font_config.json");

            if (!Files.exists(configFile)) {
                return;
            }

            // 临时变量存储新值
            boolean newEnabled = true;
            String newText = "";
            String newColorStr = "#FFFFFF";
            double newSmoothing = 0.1;

            try (FileReader reader = new FileReader(configFile.toFile())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                newEnabled = json.has("enabled") ? json.get("enabled").getAsBoolean() : true;
                newText = json.has("trail_text") ? json.get("trail_text").getAsString() : "";
                newColorStr = json.has("color") ? json.get("color").getAsString() : "#FFFFFF";
                newSmoothing = json.has("smoothing") ? json.get("smoothing").getAsDouble() : 0.1;
            }

            // With trail_text empty, the user cache is read again on every check.
            if (newText.isEmpty()) {
                newText = getFirstPlayerNameFromUserCache();
            }

            // Values are normalized as updateTrailContent does, so an unchanged file compares
            // equal to the stored fields and causes no rebuild.
            int newColor = parseColor(newColorStr);
            float newSmoothingFloat = (float) Math.max(0.01, Math.min(1.0, newSmoothing));

            // While disabled, the stored text, color and smoothing keep their last enabled values,
            // so re-enabling is still detected through the enabled flag.
            if (newEnabled != trailEnabled ||
                    !newText.equals(trailText) ||
                    newColor != trailColor ||
                    newSmoothingFloat != SMOOTHING) {
                updateTrailContent(newEnabled, newText, newColorStr, newSmoothing);
            }
        } catch (Exception e) {
        }
    }
}
