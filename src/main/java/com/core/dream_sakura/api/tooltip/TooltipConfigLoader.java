/*
 * Reads the .json files placed directly in the game directory's dream_sakura/tooltip folder and
 * registers one halo tooltip per file with DreamSakuraTooltipAPI. loadAllConfigs lists the folder,
 * takes the files in sorted order, parses each into a JsonObject and pairs its item string with
 * the texture config that fromJson builds. fromJson reads every setting through small typed
 * getters that return a fixed fallback when the key is absent, so a file only needs to name the
 * settings it changes. A file that fails is logged and skipped, and loading goes on with the next
 * one.
 */
package com.core.dream_sakura.api.tooltip;

import com.core.dream_sakura.dream_sakura;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

/**
 * 从 游戏目录/dream_sakura/tooltip/*.json 加载提示框纹理配置，
 * 每个文件的 "item" 为物品ID，其余键为 DreamSakuraTextureConfig 的参数（颜色可写 "#AARRGGBB"）
 */
public class TooltipConfigLoader {

    public static void loadAllConfigs() {
        Path configDir = Minecraft.m_91087_().f_91069_.toPath().resolve("dream_sakura").resolve("tooltip");
        // A missing folder, or a plain file at that path, returns quietly with nothing registered.
        // Files.list is not recursive, so subfolders are ignored.
        if (!Files.isDirectory(configDir)) return;
        try (Stream<Path> files = Files.list(configDir)) {
            // Sorting fixes the registration order by path, so a.json is registered before b.json.
            // toList reads the whole listing before any file is opened.
            for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // A file without an "item" key gives a null element and a
                    // NullPointerException. A top-level array or primitive fails getAsJsonObject.
                    // Both cases land in the per-file catch.
                    DreamSakuraTooltipAPI.registerHaloTooltip(json.get("item").getAsString(), fromJson(json));
                } catch (Exception e) {
                    dream_sakura.LOGGER.error("Failed to load tooltip config {}: {}", file, e.getMessage());
                }
            }
        } catch (Exception e) {
            // Reached when the listing itself fails. The listing is read in full before the loop,
            // so in that case no file has been registered.
            dream_sakura.LOGGER.error("Failed to read tooltip configs: {}", e.getMessage());
        }
    }

    /**
     * Arguments are positional and must follow the constructor's order. Absent arrays become null
     * rather than empty, and absent flags become false.
     */
    private static DreamSakuraTooltipAPI.DreamSakuraTextureConfig fromJson(JsonObject json) {
        return new DreamSakuraTooltipAPI.DreamSakuraTextureConfig(
                getInt(json, "maxWidth", 166), getInt(json, "maxHeight", 168),
                getFloat(json, "floatAmplitude", 0f), getFloat(json, "floatPeriod", 0f),
                getColor(json, "backgroundStart", 0xD01A1A1A), getColor(json, "backgroundEnd", 0xD02A2A2A),
                getColor(json, "borderStart", 0xD0FF0000), getColor(json, "borderEnd", 0x90CC0000),
                getFloat(json, "mainTextureOffsetX", 0f), getFloat(json, "mainTextureOffsetY", 0f),
                json.has("enableFoxBladeEffect") && json.get("enableFoxBladeEffect").getAsBoolean(),
                json.has("foxBladeTexturePaths") ? strings(json.getAsJsonArray("foxBladeTexturePaths")) : null,
                json.has("foxBladeTextureWidths") ? ints(json.getAsJsonArray("foxBladeTextureWidths")) : null,
                json.has("foxBladeTextureHeights") ? ints(json.getAsJsonArray("foxBladeTextureHeights")) : null,
                getInt(json, "foxBladeMaxWidth", 0), getInt(json, "foxBladeMaxHeight", 0),
                getFloat(json, "foxBladeCenterOffsetX", 0f), getFloat(json, "foxBladeCenterOffsetY", 0f),
                getInt(json, "foxBladeOrbitRadius", 0),
                getFloat(json, "foxBladeAlpha", 1f), getFloat(json, "foxBladeRotationSpeed", 0f),
                getInt(json, "foxBladeLayerCount", 1),
                json.has("textureSwapInterval") ? json.get("textureSwapInterval").getAsLong() : 0L,
                json.has("swapWithMainTexture") && json.get("swapWithMainTexture").getAsBoolean(),
                json.has("foxBladeUseIndependentTextures") && json.get("foxBladeUseIndependentTextures").getAsBoolean());
    }

    /**
     * A key that is present with an explicit JSON null does not fall back. getAsInt, like
     * getAsFloat below, throws on JsonNull, and the whole file is skipped.
     */
    private static int getInt(JsonObject json, String key, int fallback) {
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }

    private static float getFloat(JsonObject json, String key, float fallback) {
        return json.has(key) ? json.get(key).getAsFloat() : fallback;
    }

    private static int getColor(JsonObject json, String key, int fallback) {
        if (!json.has(key)) return fallback;
        JsonElement value = json.get(key);
        String text = value.getAsString();
        // A value starting with "#" is parsed as hex through a long and cast to int, which keeps
        // all 32 bits. For example, "#D0FF0000" parses to 3506372608 and becomes -788594688, the
        // same bits as the 0xD0FF0000 fallback. Invalid hex throws and skips the file. Any other
        // value is read as a JSON number.
        return text.startsWith("#") ? (int) Long.parseLong(text.substring(1), 16) : value.getAsInt();
    }

    private static String[] strings(JsonArray array) {
        // An empty JSON array gives an empty array. An element that is itself an array or object
        // throws, and the file is skipped.
        return array.asList().stream().map(JsonElement::getAsString).toList().toArray(new String[0]);
    }

    private static int[] ints(JsonArray array) {
        return array.asList().stream().mapToInt(JsonElement::getAsInt).toArray();
    }
}
