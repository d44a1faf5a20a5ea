/*
 * Swaps the local player's displayed skin by writing a texture location straight into the SKIN
 * entry of the map held by that player's PlayerInfo, which getMapField finds by reflection.
 * applyHuanpi works on the client thread: it backs up the first genuine skin once in originalSkin
 * and restores it on an empty name. Otherwise it injects a placeholder, then loads either a local
 * PNG or an image downloaded from the URL inside Base64 texture JSON. Loaded images are registered
 * as a DynamicTexture under one fixed location, failures go through keepPreviousSkin, and
 * reapplyHuanpi replays the stored target through the local-file path.
 */
package com.core.dream_sakura.commands.huanpi;

import com.core.dream_sakura.config.PlayerConfigData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class ClientHuanpiLogic {
    // 首次换皮时备份的原始皮肤，用于还原
    private static ResourceLocation originalSkin = null;

    public static void applyHuanpi(String name, String value, String sig, boolean isSlim) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Everything below runs on the client thread, so map reads and writes happen on the same
        // thread that registers textures in the nested execute calls.
        mc.execute(() -> {
            // 尝试抓取初始备份（防止多次覆盖时丢失最初的原始状态）
            if (originalSkin == null) {
                // The backup is taken only once. It skips locations this class creates itself (the
                // dream_sakura namespace or a path containing fallback) as well as the themasses
                // namespace, so a later call cannot replace the real original with a substituted
                // skin.
                ResourceLocation current = getPlayerCurrentSkin();
                if (current != null && !current.m_135827_().equals("themasses") && !current.m_135827_().equals("dream_sakura") && !current.m_135815_().contains("fallback")) {
                    originalSkin = current;
                    // 这里的控制台消息保留，用于确认备份成功
                    System.out.println("!!! [Huanpi] 成功截获原始皮肤备份: " + originalSkin);
                }
            }

            // --- 1. 还原逻辑 ---
            if (name == null || name.isEmpty()) {
                // Restore path: the backup goes back in when present; without one the whole
                // texture map is emptied rather than only the SKIN entry.
                System.out.println("!!! [Huanpi] 收到还原请求...");
                if (originalSkin != null) {
                    injectToMap(originalSkin, false);
                    System.out.println("!!! [Huanpi] 已通过备份还原皮肤: " + originalSkin);
                } else {
                    clearMap();
                    System.out.println("!!! [Huanpi] 备份缺失，尝试强制清空纹理映射以重置");
                }
                return;
            }

            System.out.println("!!! [Huanpi] 准备变身为：" + name);

            // --- 2. 设置【换皮专用回退路径】 ---
            String cleanName = name.toLowerCase();
            // Example: Cherry.PNG becomes cherry, giving the placeholder
            // minecraft:textures/entity/player/cherry_fallback.
            if (cleanName.endsWith(".png")) {
                cleanName = cleanName.substring(0, cleanName.length() - 4);
            }

            // 预先注入一个回退纹理路径（换皮失败时放回换皮前的皮肤）
            ResourceLocation previousSkin = getPlayerCurrentSkin();
            ResourceLocation fallbackLoc = ResourceLocation.m_135820_("minecraft:textures/entity/player/" + cleanName + "_fallback");
            // The placeholder goes in before loading starts and stays until a load succeeds or
            // keepPreviousSkin replaces it. previousSkin was read before this write, so it still
            // holds the skin shown before this call.
            injectToMap(fallbackLoc, isSlim);

            // --- 3. 执行换皮：本地文件 vs 网络下载 ---
            if (name.toLowerCase().endsWith(".png")) {
                // 【本地文件模式】：名字带 .png 才进入
                System.out.println("!!! [Huanpi] 检测到本地皮肤文件模式：" + name);
                // The raw name is passed on, because getLocalSkinFile lowercases it and strips the
                // suffix itself.
                tryLocalSkin(mc, name, isSlim, previousSkin);
            } else {
                // 【网络模式】：从纹理数据中的链接下载皮肤
                if (value == null || value.isEmpty()) {
                    // Without texture data, a plain name is still tried as name.png in the skins
                    // folder.
                    System.out.println("!!! [Huanpi] 无网络数据，尝试使用本地皮肤文件...");
                    tryLocalSkin(mc, name, isSlim, previousSkin);
                    return;
                }

                // Parsing and the HTTP download run on the common pool. Only texture registration
                // and map updates are sent back through mc.execute.
                CompletableFuture.runAsync(() -> {
                    try {
                        // value must decode to JSON shaped like textures.SKIN.url. Bad Base64, bad
                        // JSON or a SKIN object without url throws and lands in the catch below.
                        String jsonStr = new String(Base64.getDecoder().decode(value));
                        JsonObject json = JsonParser.parseString(jsonStr).getAsJsonObject();
                        if (json.has("textures") && json.getAsJsonObject("textures").has("SKIN")) {
                            String skinUrl = json.getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
                            HttpURLConnection conn = (HttpURLConnection) new URL(skinUrl).openConnection();
                            conn.setConnectTimeout(5000);
                            try (InputStream is = conn.getInputStream()) {
                                NativeImage image = NativeImage.m_85058_(is);
                                mc.execute(() -> {
                                    // This is the same fixed location the local-file path uses, so
                                    // both modes register under dream_sakura:skins/dynamic_skin.
                                    ResourceLocation dynamicLoc = new ResourceLocation("dream_sakura", "skins/dynamic_skin");
                                    DynamicTexture dynamicTexture = new DynamicTexture(image);
                                    mc.m_91097_().m_118495_(dynamicLoc, dynamicTexture);
                                    injectToMap(dynamicLoc, isSlim);
                                    System.out.println("!!! [Huanpi] 网络皮肤下载并应用成功！路径：" + dynamicLoc);
                                });
                            }
                        } else {
                            // 网络解析数据不存在皮肤链接，直接保持原皮
                            System.out.println("!!! [Huanpi] 未找到皮肤数据，保持原皮肤");
                            // Both failure branches undo the placeholder by restoring
                            // previousSkin, or by clearing the map when there was none.
                            mc.execute(() -> keepPreviousSkin(previousSkin));
                        }
                    } catch (Exception e) {
                        // 下载失败时只打印错误，保持当前皮肤
                        System.err.println("!!! [Huanpi] 网络下载失败，保持原本皮肤：" + e.getMessage());
                        mc.execute(() -> keepPreviousSkin(previousSkin));
                    }
                });
            }
        });
    }

    /**
     * 提取玩家目前的皮肤路径
     */
    private static ResourceLocation getPlayerCurrentSkin() {
        // Returns null when the player has no PlayerInfo, no Map field is found, or any reflection
        // step throws. Callers treat null as no known skin.
        Minecraft mc = Minecraft.m_91087_();
        try {
            PlayerInfo info = mc.m_91403_().m_104949_(mc.f_91074_.m_20148_());
            if (info == null) return null;
            Field field = getMapField();
            if (field == null) return null;
            Map<MinecraftProfileTexture.Type, ResourceLocation> map = (Map<MinecraftProfileTexture.Type, ResourceLocation>) field.get(info);
            return map.get(MinecraftProfileTexture.Type.SKIN);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将指定的 ResourceLocation 强制注入到玩家纹理映射中
     */
    private static void injectToMap(ResourceLocation loc, boolean isSlim) {
        // isSlim only reaches the log line, so the map write is identical for both models. A null
        // loc or a missing PlayerInfo makes this a silent no-op.
        Minecraft mc = Minecraft.m_91087_();
        try {
            PlayerInfo info = mc.m_91403_().m_104949_(mc.f_91074_.m_20148_());
            if (info != null && loc != null) {
                Field field = getMapField();
                if (field != null) {
                    Map<MinecraftProfileTexture.Type, ResourceLocation> map = (Map<MinecraftProfileTexture.Type, ResourceLocation>) field.get(info);
                    map.put(MinecraftProfileTexture.Type.SKIN, loc);
                    System.out.println("!!! [Huanpi] 已注入皮肤纹理到 Map: " + loc + ", 纤细模型: " + isSlim);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 换皮失败时保持换皮前的皮肤：放回原来的纹理，原来没有则清空映射，不留下不存在的回退纹理
     */
    private static void keepPreviousSkin(ResourceLocation previousSkin) {
        // With no earlier skin the whole map is cleared, which drops any other texture entries
        // along with the placeholder.
        if (previousSkin != null) {
            injectToMap(previousSkin, false);
        } else {
            clearMap();
        }
    }

    /**
     * 资源包刷新后重新设置换皮
     */
    public static void reapplyHuanpi() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // 从玩家数据中获取当前的换皮目标
        String huanpiTarget = getCurrentHuanpiTarget();
        // Nothing is reapplied when no target is stored or it cannot be read.
        if (huanpiTarget == null || huanpiTarget.isEmpty()) return;

        // value is passed as null, so either branch of applyHuanpi ends in tryLocalSkin. A reload
        // therefore reapplies only skins found on disk, always with isSlim false.
        System.out.println("!!! [Huanpi] 检测到资源重载，重新应用换皮：" + huanpiTarget);

        // 在客户端线程中重新应用换皮
        mc.execute(() -> {applyHuanpi(huanpiTarget, null, null, false);});
    }

    /**
     * 获取当前的换皮目标
     */
    private static String getCurrentHuanpiTarget() {
        // Any exception from reading PlayerConfigData is logged and reported as null, which
        // reapplyHuanpi treats as no target.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return null;

        try {
            // 通过 Capability 获取玩家配置数据
            return PlayerConfigData.get(mc.f_91074_).huanpiTargetName;
        } catch (Exception e) {
            System.err.println("!!! [Huanpi] 获取换皮配置失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * Empties every entry of the reflected map, not only SKIN. A missing info, field or map, or
     * any exception, leaves it untouched.
     */
    private static void clearMap() {
        Minecraft mc = Minecraft.m_91087_();
        try {
            PlayerInfo info = mc.m_91403_().m_104949_(mc.f_91074_.m_20148_());
            if (info != null) {
                Field field = getMapField();
                if (field != null) {
                    Map map = (Map) field.get(info);
                    if (map != null) map.clear();
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Picks the first field of PlayerInfo whose declared type is exactly Map, so a field declared
     * as HashMap would not match, and makes it accessible. The search runs again on every call;
     * null means none was found or reflection failed.
     */
    private static Field getMapField() {
        try {
            Field[] fields = PlayerInfo.class.getDeclaredFields();
            for (Field field : fields) {
                if (field.getType().equals(Map.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * 尝试从本地文件加载皮肤
     * 路径规则见 getLocalSkinFile
     *
     * @param mc 游戏实例
     * @param skinPath 皮肤名称（可带或不带 .png 后缀）
     * @param isSlim 是否是纤细模型
     * @param previousSkin 换皮前的皮肤，加载失败时放回
     */
    private static void tryLocalSkin(Minecraft mc, String skinPath, boolean isSlim, ResourceLocation previousSkin) {
        // 尝试从皮肤文件夹读取皮肤文件
        File localSkinFile = getLocalSkinFile(skinPath);

        // Existence is checked on the calling thread, while the file is read later on the client
        // thread. A missing file restores the earlier skin at once.
        if (localSkinFile != null && localSkinFile.exists()) {
            System.out.println("!!! [Huanpi] 发现本地皮肤文件：" + localSkinFile.getAbsolutePath());

            // 在客户端主线程加载本地皮肤
            mc.execute(() -> {
                // Any failure while reading, decoding or registering is logged and falls back to
                // previousSkin, which also removes the placeholder.
                try (FileInputStream fis = new FileInputStream(localSkinFile)) {
                    NativeImage image = NativeImage.m_85058_(fis);

                    // 固定的动态皮肤资源路径
                    String resourcePath = "skins/dynamic_skin";

                    ResourceLocation dynamicLoc = new ResourceLocation("dream_sakura", resourcePath);
                    DynamicTexture dynamicTexture = new DynamicTexture(image);
                    mc.m_91097_().m_118495_(dynamicLoc, dynamicTexture);

                    // 注入新的皮肤
                    injectToMap(dynamicLoc, isSlim);

                    System.out.println("!!! [Huanpi] 本地皮肤加载并应用成功！路径：" + dynamicLoc);
                } catch (Exception e) {
                    System.err.println("!!! [Huanpi] 加载本地皮肤失败：" + e.getMessage());
                    e.printStackTrace();
                    keepPreviousSkin(previousSkin);
                }
            });
        } else {
            System.out.println("!!! [Huanpi] 未找到本地皮肤文件：" + skinPath);
            keepPreviousSkin(previousSkin);
        }
    }

    /**
     * 获取本地皮肤文件
     * 游戏目录为 .minecraft 时：.minecraft/versions/版本名称/dream_sakura/skins/皮肤名称.png
     * 否则直接查找 游戏目录/dream_sakura/skins/皮肤名称.png
     *
     * @param skinName 皮肤名称（可带或不带 .png 后缀）
     * @return 本地皮肤文件，如果不存在返回 null
     */
    private static File getLocalSkinFile(String skinName) {
        // Example: a game directory named .minecraft running version V resolves cherry to
        // .minecraft/versions/V/dream_sakura/skins/cherry.png. Any other game directory resolves
        // it to dream_sakura/skins/cherry.png inside that directory.
        try {
            // 获取游戏目录
            File gameDir = Minecraft.m_91087_().f_91069_;
            if (gameDir == null) return null;

            File skinsDir;

            // The match on .minecraft is exact and case-sensitive.
            if (gameDir.getName().equals(".minecraft")) {
                // 游戏目录为 .minecraft 时：按版本名称定位
                String versionName = getVersionName();
                // Without a version name the .minecraft layout cannot be located, so no file is
                // returned.
                if (versionName == null || versionName.isEmpty()) return null;

                // 构建皮肤文件夹路径：versions/版本名称/dream_sakura/skins
                File versionDir = new File(gameDir, "versions/" + versionName);
                File dreamSakuraDir = new File(versionDir, "dream_sakura");
                skinsDir = new File(dreamSakuraDir, "skins");
            } else {
                skinsDir = new File(gameDir, "dream_sakura/skins");
            }
            if (!skinsDir.exists() || !skinsDir.isDirectory()) {
                System.out.println("!!! [Huanpi] skins 文件夹不存在：" + skinsDir.getAbsolutePath());
                return null;
            }

            // 清理皮肤名称：移除 .png 后缀（如果存在）
            String cleanName = skinName.toLowerCase();
            if (cleanName.endsWith(".png")) {
                cleanName = cleanName.substring(0, cleanName.length() - 4);
            }

            // 构建文件路径：skins/皮肤名称.png
            File skinFile = new File(skinsDir, cleanName + ".png");
            // Both paths are made canonical before comparing, so a name such as ../other that
            // climbs out of the skins folder is refused.
            if (!skinFile.getCanonicalFile().toPath().startsWith(skinsDir.getCanonicalFile().toPath())) {
                System.out.println("!!! [Huanpi] 皮肤文件不在 skins 文件夹内：" + skinName);
                return null;
            }

            // A directory with the right name does not count; only a regular file is returned.
            if (skinFile.exists() && skinFile.isFile()) {
                return skinFile;
            }

            System.out.println("!!! [Huanpi] 未找到皮肤文件：" + skinFile.getAbsolutePath());
            return null;
        } catch (Exception e) {
            // I/O errors, such as a failing getCanonicalFile, end here and are treated like a
            // missing file.
            System.err.println("!!! [Huanpi] 查找本地皮肤文件异常：" + e.getMessage());
            return null;
        }
    }

    /**
     * 获取当前运行的版本名称
     */
    private static String getVersionName() {
        // Any exception yields null, which getLocalSkinFile treats as no skin folder in the
        // .minecraft layout.
        try {
            // 从 SharedConstants 获取版本名称
            return SharedConstants.m_183709_().m_132492_();
        } catch (Exception e) {
            return null;
        }
    }
}
