/*
 * Holds two per-item registries of tooltip background settings: a fixed config per item id, and a
 * function that computes one from the item stack's tag. getConfigForItemStack asks the function
 * first and falls back to the fixed config; the createNBT helpers build such functions.
 * renderHaloTooltipBackground rebuilds the tooltip box from its components and centres a
 * background area on it. It then draws optional orbiting layers through renderFoxBladeBackground
 * and draws the main texture over them, with bobbing, rotation and texture swapping all driven by
 * the current time. Each pose push is paired with a pop, and blending and depth testing are reset
 * at the end; setHaloTooltipColor only copies colors onto a color event.
 */
package com.core.dream_sakura.api.tooltip;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;

/**
 * Tooltip API - 用于管理物品的Tooltip背景图配置
 */
public class DreamSakuraTooltipAPI {
    
    /* 存储各物品的Tooltip配置 - 基于ID */
    private static final Map<String, DreamSakuraTextureConfig> CONFIG_MAP = new HashMap<>();
    
    /* 存储基于NBT的动态配置映射 */
    private static final Map<String, Function<ItemStack, DreamSakuraTextureConfig>> NBT_CONFIG_MAP = new HashMap<>();
    
    /**
     * 注册物品的Tooltip背景图配置 - 基于ID
     * @param itemId 物品ID
     * @param config 纹理配置
     */
    public static void registerHaloTooltip(String itemId, DreamSakuraTextureConfig config) {
        // Replaces any earlier config for the same id. The NBT registry is separate, so one id can
        // have both.
        CONFIG_MAP.put(itemId, config);
    }
    
    /**
     * 获取物品的Tooltip配置 - 基于ID
     * @param itemId 物品ID
     * @return Tooltip配置，如果未注册则返回null
     */
    public static DreamSakuraTextureConfig getConfig(String itemId) {
        return CONFIG_MAP.get(itemId);
    }
    
    /**
     * 注册基于NBT的动态Tooltip配置
     * @param itemId 物品ID
     * @param configMapper 根据ItemStack返回配置的函数
     */
    public static void registerNBTBasedHaloTooltip(String itemId, Function<ItemStack, DreamSakuraTextureConfig> configMapper) {
        // A mapper registered here takes priority over the id's fixed config in
        // getConfigForItemStack.
        NBT_CONFIG_MAP.put(itemId, configMapper);
    }
    
    /**
     * 获取基于NBT的配置映射函数
     * @param itemId 物品ID
     * @return 配置映射函数，如果未注册则返回null
     */
    public static Function<ItemStack, DreamSakuraTextureConfig> getNBTConfigMapper(String itemId) {
        return NBT_CONFIG_MAP.get(itemId);
    }
    
    /**
     * 根据ItemStack获取配置（优先使用NBT映射，如果没有则使用默认配置）
     * @param itemId 物品ID
     * @param itemStack 物品堆
     * @return Tooltip配置
     */
    public static DreamSakuraTextureConfig getConfigForItemStack(String itemId, ItemStack itemStack) {
        /* 优先检查NBT映射 */
        Function<ItemStack, DreamSakuraTextureConfig> nbtMapper = NBT_CONFIG_MAP.get(itemId);
        if (nbtMapper != null) {
            DreamSakuraTextureConfig config = nbtMapper.apply(itemStack);
            // A mapper that returns null falls through to the fixed config, for example one from
            // createCustomNBTMapper on a stack without a tag. The result is null when neither
            // gives a config.
            if (config != null) {
                return config;
            }
        }
        
        /* 如果没有NBT映射或映射返回null，使用默认配置 */
        return CONFIG_MAP.get(itemId);
    }
    
    /**
     * 从ItemStack的NBT中获取值，并根据值映射到配置
     * @param nbtKey NBT标签的键
     * @param defaultConfig 默认配置
     * @param configMap 值到配置的映射
     * @return 映射函数
     */
    public static Function<ItemStack, DreamSakuraTextureConfig> createNBTValueMapper(
            String nbtKey, 
            DreamSakuraTextureConfig defaultConfig,
            Map<String, DreamSakuraTextureConfig> configMap) {
        return itemStack -> {
            CompoundTag tag = itemStack.m_41783_();
            if (tag != null && tag.m_128441_(nbtKey)) {
                String nbtValue = tag.m_128461_(nbtKey);
                // A missing key and an unmatched value both yield defaultConfig. If defaultConfig
                // is null, getConfigForItemStack then falls back to the fixed config.
                return configMap.getOrDefault(nbtValue, defaultConfig);
            }
            return defaultConfig;
        };
    }
    
    /**
     * 从ItemStack的NBT中获取数值，并根据数值映射到配置
     * @param nbtKey NBT标签的键
     * @param defaultConfig 默认配置
     * @param configMap 数值到配置的映射
     * @return 映射函数
     */
    public static Function<ItemStack, DreamSakuraTextureConfig> createNBTIntMapper(
            String nbtKey,
            DreamSakuraTextureConfig defaultConfig,
            Map<Integer, DreamSakuraTextureConfig> configMap) {
        return itemStack -> {
            CompoundTag tag = itemStack.m_41783_();
            if (tag != null && tag.m_128441_(nbtKey)) {
                int nbtValue = tag.m_128451_(nbtKey);
                // The int is boxed to Integer for the lookup, so map keys must be Integer values
                // such as 3, not strings.
                return configMap.getOrDefault(nbtValue, defaultConfig);
            }
            return defaultConfig;
        };
    }
    
    /**
     * 创建自定义的NBT映射函数
     * @param mapper 自定义映射逻辑
     * @return 映射函数
     */
    public static Function<ItemStack, DreamSakuraTextureConfig> createCustomNBTMapper(
            Function<CompoundTag, DreamSakuraTextureConfig> mapper) {
        return itemStack -> {
            CompoundTag tag = itemStack.m_41783_();
            // Returning null rather than a default lets getConfigForItemStack fall back to the
            // id's fixed config for untagged stacks.
            if (tag == null) {
                return null;
            }
            return mapper.apply(tag);
        };
    }
    
    /**
     * 渲染Tooltip背景图，使用事件中的ItemStack
     * @param event Tooltip预处理事件
     * @param config 纹理配置
     */
    public static void renderHaloTooltipBackground(RenderTooltipEvent.Pre event, DreamSakuraTextureConfig config) {
        renderHaloTooltipBackground(event, config, event.getItemStack());
    }
    
    /* 带ItemStack参数的重载 */
    public static void renderHaloTooltipBackground(RenderTooltipEvent.Pre event, 
                                                   DreamSakuraTextureConfig config, 
                                                   ItemStack itemStack) {
        List<ClientTooltipComponent> components = event.getComponents();
        // The constructor replaces null paths with an empty array, so this length check alone
        // decides whether there is anything to draw.
        if (components.isEmpty() || config.foxBladeTexturePaths.length == 0) return; /* 没有纹理路径时无图可画 */
        
        /* 计算Tooltip的尺寸 */
        int tooltipWidth = 0;
        // Width is the widest component and height is the sum of component heights. A single
        // component starts the sum at -2, so a one-line tooltip counts two pixels less.
        int tooltipHeight = components.size() == 1 ? -2 : 0;
        
        for (ClientTooltipComponent component : components) {
            tooltipWidth = Math.max(tooltipWidth, component.m_142069_(event.getFont()));
            tooltipHeight += component.m_142103_();
        }
        
        /* Tooltip位置 */
        int[] pos = calculateTooltipPosition(event.getX(), event.getY(),
                tooltipWidth, tooltipHeight, event.getScreenWidth(), event.getScreenHeight());
        
        int tooltipX = pos[0];
        int tooltipY = pos[1];
        
        // Shrinks only, never enlarges: scale is the smallest of 1 and the two fit ratios against
        // the first texture's size, with 64 used when that size is missing or not positive.
        // Example: maxWidth 128 and maxHeight 200 with a 256 by 128 texture give ratios 0.5 and
        // 1.5625, so scale 0.5 and a 128 by 64 area.
        float scale = Math.min(1.0f, 
            Math.min((float) config.maxWidth / (config.foxBladeTextureWidths.length > 0 && config.foxBladeTextureWidths[0] > 0 ? config.foxBladeTextureWidths[0] : 64),
                     (float) config.maxHeight / (config.foxBladeTextureHeights.length > 0 && config.foxBladeTextureHeights[0] > 0 ? config.foxBladeTextureHeights[0] : 64)));
        
        int bgWidth = Math.max(1, Math.round((config.foxBladeTextureWidths.length > 0 && config.foxBladeTextureWidths[0] > 0 ? config.foxBladeTextureWidths[0] : 64) * scale));
        int bgHeight = Math.max(1, Math.round((config.foxBladeTextureHeights.length > 0 && config.foxBladeTextureHeights[0] > 0 ? config.foxBladeTextureHeights[0] : 64) * scale));
        
        
        // Caps the area at the screen size minus 8, which matches the 4-pixel margin kept on each
        // side below.
        int bgMaxWidth = Math.max(1, event.getScreenWidth() - 8);
        int bgMaxHeight = Math.max(1, event.getScreenHeight() - 8);
        bgWidth = Math.min(bgWidth, bgMaxWidth);
        bgHeight = Math.min(bgHeight, bgMaxHeight);
        
        /* 计算背景位置 */
        int bgX = tooltipX + (tooltipWidth - bgWidth) / 2;
        int bgY = tooltipY + (tooltipHeight - bgHeight) / 2;
        
        // The area is first centred on the tooltip box, then clamped to stay 4 pixels inside the
        // screen edges.
        bgX = Math.max(4, Math.min(bgX, event.getScreenWidth() - bgWidth - 4));
        bgY = Math.max(4, Math.min(bgY, event.getScreenHeight() - bgHeight - 4));
        
        /* 计算浮动偏移（统一使用，确保所有纹理同步浮动） */
        long now = System.currentTimeMillis();
        // One full sine cycle runs every floatPeriod milliseconds, so the offset swings between
        // -floatAmplitude and +floatAmplitude. A non-positive period turns bobbing off. The
        // orbiting layers are drawn under this same translated pose, so every texture bobs
        // together.
        float wave = (config.floatPeriod > 0)
                ? (float) Math.sin((now % (long) config.floatPeriod) * 6.2831855f / config.floatPeriod)
                : 0f;
        float floatOffsetY = wave * config.floatAmplitude;
        
        /* 应用Z轴提升和浮动 */
        PoseStack poseStack = event.getGraphics().m_280168_();
        // The pose pushed here is popped at the very end of the method. The translation adds the
        // bob offset and 390 on z to every draw in between.
        poseStack.m_85836_();
        poseStack.m_252880_(0, floatOffsetY, 390);
        
        /* 禁用深度测试 */
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        
        /* 选择主纹理：优先使用交换后的纹理，否则使用索引0 */
        ResourceLocation mainTexture = null;
        String mainTexturePath = null;
        int mainTextureIndex = 0;
        
        // The early return guarantees at least one path, so one of these two branches always sets
        // mainTexture before it is bound below.
        if (config.enableFoxBladeEffect && config.foxBladeTexturePaths != null && config.foxBladeTexturePaths.length > 0) {
            if (config.swapWithMainTexture) {
                /* 交换模式：主纹理从交换数组中选择 */
                long swapCount = config.textureSwapInterval > 0 ? 
                    System.currentTimeMillis() / config.textureSwapInterval : 0;
                // The main index advances once per textureSwapInterval ms and wraps around the
                // path list. Example: a 500 ms interval, three paths and a clock reading of 2600
                // ms give swapCount 5 and index 2. A non-positive interval keeps index 0.
                mainTextureIndex = (int)(swapCount % config.foxBladeTexturePaths.length);
                mainTexturePath = config.foxBladeTexturePaths[mainTextureIndex];
                mainTexture = ResourceLocation.parse(mainTexturePath);
            } else {
                /* 非交换模式：主纹理使用索引0 */
                if (mainTexture == null) {
                    mainTexturePath = config.foxBladeTexturePaths[0];
                    mainTexture = ResourceLocation.parse(mainTexturePath);
                }
            }
            // The orbiting layers are drawn before the main texture, so the main texture covers
            // them where they overlap.
            renderFoxBladeBackground(event.getGraphics(), bgX, bgY, bgWidth, bgHeight, config, now, floatOffsetY, mainTexture, mainTexturePath, mainTextureIndex);
        } else if (!config.enableFoxBladeEffect && config.foxBladeTexturePaths != null && config.foxBladeTexturePaths.length > 0) {
            /* 如果没有启用环绕纹理，但有纹理路径，使用第一个作为主纹理 */
            mainTexturePath = config.foxBladeTexturePaths[0];
            mainTexture = ResourceLocation.parse(mainTexturePath);
        }
        
        RenderSystem.setShaderTexture(0, mainTexture);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        
        /* 主纹理渲染：统一使用主纹理的偏移，确保所有纹理同步移动 */
        int mainTextureX = bgX + Math.round(config.mainTextureOffsetX);
        int mainTextureY = bgY + Math.round(config.mainTextureOffsetY);
        
        /* 获取主纹理的原始尺寸：优先使用当前主纹理索引的尺寸，其次使用索引0的尺寸 */
        int mainRawWidth = (config.foxBladeTextureWidths.length > mainTextureIndex && config.foxBladeTextureWidths[mainTextureIndex] > 0)
                ? config.foxBladeTextureWidths[mainTextureIndex]
                : (config.foxBladeTextureWidths.length > 0 && config.foxBladeTextureWidths[0] > 0 ? config.foxBladeTextureWidths[0] : 64);
        // The size is the entry at mainTextureIndex if present and positive, else index 0's entry
        // if positive, else 64. When swapping, the main texture can therefore differ in size from
        // the index-0 area used for placement.
        int mainRawHeight = (config.foxBladeTextureHeights.length > mainTextureIndex && config.foxBladeTextureHeights[mainTextureIndex] > 0)
                ? config.foxBladeTextureHeights[mainTextureIndex]
                : (config.foxBladeTextureHeights.length > 0 && config.foxBladeTextureHeights[0] > 0 ? config.foxBladeTextureHeights[0] : 64);
        float mainScale = Math.min(1.0f, Math.min((float) config.maxWidth / mainRawWidth, (float) config.maxHeight / mainRawHeight));
        int scaledWidth = Math.max(1, Math.round(mainRawWidth * mainScale));
        int scaledHeight = Math.max(1, Math.round(mainRawHeight * mainScale));
        // The whole mainRawWidth by mainRawHeight source is drawn into scaledWidth by
        // scaledHeight. Its top-left sits at the area corner plus the rounded main offset, not
        // centred on its own size.
        event.getGraphics().m_280411_(mainTexture, mainTextureX, mainTextureY, scaledWidth, scaledHeight, 0.0f, 0.0f, mainRawWidth, mainRawHeight, mainRawWidth, mainRawHeight);
        
        /* 恢复着色器颜色 */
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        
        /* 恢复渲染状态 */
        RenderSystem.disableBlend();
        // Depth testing is switched back on whatever its state was before this call.
        RenderSystem.enableDepthTest();
        poseStack.m_85849_();
    }
    
    /**
     * 设置Tooltip背景和边框颜色
     */
    public static void setHaloTooltipColor(RenderTooltipEvent.Color event, DreamSakuraTextureConfig config) {
        // Copies the config's two background colors and two border colors onto the event; nothing
        // is drawn here.
        event.setBackgroundStart(config.backgroundStart);
        event.setBackgroundEnd(config.backgroundEnd);
        event.setBorderStart(config.borderStart);
        event.setBorderEnd(config.borderEnd);
    }
    
    /**
     * 渲染Fox-Blade风格的背景图
     */
    private static void renderFoxBladeBackground(GuiGraphics graphics, int x, int y, int width, int height, DreamSakuraTextureConfig config, long time, float floatOffsetY, ResourceLocation mainTexture, String mainTexturePath, int mainTextureIndex) {
        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        
        // The orbit centre is the area centre moved by both the main-texture offset and the
        // orbit's own offset, so the orbit follows the main texture.
        float centerX = x + width / 2.0f + config.mainTextureOffsetX + config.foxBladeCenterOffsetX;
        float centerY = y + height / 2.0f + config.mainTextureOffsetY + config.foxBladeCenterOffsetY;
        
        /* 启用混合 */
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        
        // Rotation runs at 360 degrees per 6000 ms times foxBladeRotationSpeed, so speed 2 gives
        // one turn every 3 seconds. A negative speed gives negative angles and turns the other
        // way.
        float currentAngle = (float) ((time / 6000.0 * 360.0 * config.foxBladeRotationSpeed) % 360.0);
        
        /* 渲染多层环绕纹理 */
        for (int layer = 0; layer < config.foxBladeLayerCount; layer++) {
            /* 计算当前层的角度 */
            float angle = currentAngle + (360.0f / config.foxBladeLayerCount) * layer;
            
            // Each layer's angle adds an equal share of the circle, so 3 layers sit 120 degrees
            // apart. The constructor keeps foxBladeLayerCount at least 1, so that share is always
            // defined. textureIndex selects which size entries apply below.
            ResourceLocation tex = null;
            int textureIndex = 0;
            
            /* 选择纹理：使用独立的环绕纹理时从路径数组中选择，否则使用主纹理 */
            if (config.foxBladeTexturePaths.length > 0) {
                if (!config.foxBladeUseIndependentTextures) {
                    /* 不使用独立纹理，直接使用主纹理 */
                    tex = mainTexture;
                    // In shared mode every layer shows the main texture, sized by the main index.
                    textureIndex = mainTextureIndex;
                } else if (config.swapWithMainTexture && mainTexturePath != null) {
                    /* 交换模式：环绕纹理从主纹理索引之后依次选择 */
                    int baseIndex = mainTextureIndex;
                    // Layers take the paths after the main one in turn, wrapping around. Example:
                    // with three paths and main index 2, layers 0, 1 and 2 get indices 0, 1 and 2,
                    // so the third layer repeats the main texture.
                    textureIndex = (baseIndex + layer + 1) % config.foxBladeTexturePaths.length;
                    String texturePath = config.foxBladeTexturePaths[textureIndex];
                    if (texturePath != null && !texturePath.isEmpty()) {
                        tex = ResourceLocation.parse(texturePath);
                    }
                } else {
                    /* 非交换模式：使用layer+1作为索引，从主纹理索引0之后依次选择 */
                    textureIndex = (layer + 1) % config.foxBladeTexturePaths.length;
                    // Uses the same scheme counted from index 0: layer 0 takes index 1, and with a
                    // single path every layer takes index 0.
                    String texturePath = config.foxBladeTexturePaths[textureIndex];
                    if (texturePath != null && !texturePath.isEmpty()) {
                        tex = ResourceLocation.parse(texturePath);
                    }
                }
            }
            
            /* 没有可用纹理时跳过此层 */
            if (tex == null) {
                // A null or empty path leaves tex null, which skips only this layer.
                continue;
            }
            
            /* 获取当前纹理的原始尺寸（根据textureIndex获取） */
            int rawWidth = (config.foxBladeTextureWidths.length > textureIndex && config.foxBladeTextureWidths[textureIndex] > 0) 
                    ? config.foxBladeTextureWidths[textureIndex] 
                    : (config.foxBladeTextureWidths.length > 0 && config.foxBladeTextureWidths[0] > 0 ? config.foxBladeTextureWidths[0] : 64);
            int rawHeight = (config.foxBladeTextureHeights.length > textureIndex && config.foxBladeTextureHeights[textureIndex] > 0) 
                    ? config.foxBladeTextureHeights[textureIndex] 
                    : (config.foxBladeTextureHeights.length > 0 && config.foxBladeTextureHeights[0] > 0 ? config.foxBladeTextureHeights[0] : 64);
            
            // Uses the same shrink-only fit as the main texture, but against foxBladeMaxWidth and
            // foxBladeMaxHeight.
            float scale = Math.min(1.0f, Math.min((float) config.foxBladeMaxWidth / rawWidth, (float) config.foxBladeMaxHeight / rawHeight));
            int layerWidth = Math.max(1, Math.round(rawWidth * scale));
            int layerHeight = Math.max(1, Math.round(rawHeight * scale));
            
            /* 计算环绕动画的偏移 */
            float offsetX = (float) Math.cos(Math.toRadians(angle)) * config.foxBladeOrbitRadius;
            // Places the layer on a circle of foxBladeOrbitRadius around the centre. Angle 0 is to
            // the right, and because screen y grows downward, 90 degrees is below.
            float offsetY = (float) Math.sin(Math.toRadians(angle)) * config.foxBladeOrbitRadius;
            
            poseStack.m_85836_();
            poseStack.m_252880_(centerX + offsetX, centerY + offsetY, 0);
            
            /* 渲染环绕 */
            RenderSystem.setShaderTexture(0, tex);
            // foxBladeAlpha fades every layer equally. The opaque color is restored after the loop
            // so that later draws are not tinted.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, config.foxBladeAlpha);
            
            // The layer is drawn centred on the translated origin. Passing the layer size as both
            // the drawn size and the texture size maps the whole texture onto the layer.
            graphics.m_280163_(tex, -layerWidth / 2, -layerHeight / 2, 0.0f, 0.0f, layerWidth, layerHeight, layerWidth, layerHeight);
            
            poseStack.m_85849_();
        }
        
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Matches the push at the top of this method; each layer's own push is popped inside the
        // loop.
        poseStack.m_85849_();
    }
    
    /**
     * 计算Tooltip位置
     */
    private static int[] calculateTooltipPosition(int mouseX, int mouseY, int tooltipWidth, int tooltipHeight,
                                                 int screenWidth, int screenHeight) {
        // The tooltip goes 12 pixels right of the cursor, flips left by 28 plus its width on
        // overflow, and is kept at least 4 from the left edge. Example: cursor x 300 on a 320-wide
        // screen with a 100-wide tooltip gives 312, which overflows, so the result is 312 - 128 =
        // 184.
        int tooltipX = mouseX + 12;
        
        if (tooltipX + tooltipWidth > screenWidth) {
            tooltipX -= 28 + tooltipWidth;
        }
        
        if (tooltipX < 4) {
            tooltipX = 4;
        }
        
        // The tooltip goes 12 pixels above the cursor and at least 4 from the top, then is pulled
        // up if its bottom would pass screenHeight - 4. That last step wins, so a tooltip taller
        // than the screen can end above 4.
        int tooltipY = mouseY - 12;
        
        if (tooltipY < 4) {
            tooltipY = 4;
        }
        
        if (tooltipY + tooltipHeight + 4 > screenHeight) {
            tooltipY = screenHeight - tooltipHeight - 4;
        }
        
        return new int[] { tooltipX, tooltipY };
    }
    
    /**
     * 纹理配置类
     */
    public static class DreamSakuraTextureConfig {
        /* 主纹理参数 */
        public final int maxWidth;
        public final int maxHeight;
        public final float floatAmplitude;
        /**
         * Milliseconds per bob cycle; zero or below disables bobbing.
         */
        public final float floatPeriod;
        public final int backgroundStart;
        public final int backgroundEnd;
        public final int borderStart;
        public final int borderEnd;
        /**
         * Added both to the main texture's corner and to the orbit centre.
         */
        public final float mainTextureOffsetX;
        public final float mainTextureOffsetY;
        
        /* Fox-Blade环绕纹理参数 */
        public final boolean enableFoxBladeEffect;
        public final String[] foxBladeTexturePaths; /* 支持多个环绕纹理 */
        /**
         * Raw sizes matched to foxBladeTexturePaths by index. A missing or non-positive entry
         * falls back to index 0, then to 64.
         */
        public final int[] foxBladeTextureWidths;
        public final int[] foxBladeTextureHeights;
        public final int foxBladeMaxWidth;
        public final int foxBladeMaxHeight;
        public final float foxBladeCenterOffsetX;
        public final float foxBladeCenterOffsetY;
        public final int foxBladeOrbitRadius;
        public final float foxBladeAlpha;
        public final float foxBladeRotationSpeed;
        public final int foxBladeLayerCount; /* 环绕纹理层数 */
        public final long textureSwapInterval; /* 纹理交换间隔（毫秒），0表示不交换 */
        public final boolean swapWithMainTexture; /* 是否与主纹理交换 */
        public final boolean foxBladeUseIndependentTextures; /* 环绕纹理是否使用独立的纹理（不与主纹理相同） */
        
        public DreamSakuraTextureConfig(
                /* 主纹理参数 */
                int maxWidth, int maxHeight,
                float floatAmplitude, float floatPeriod,
                int backgroundStart, int backgroundEnd, int borderStart, int borderEnd,
                float mainTextureOffsetX, float mainTextureOffsetY,
                /* Fox-Blade环绕纹理参数 */
                boolean enableFoxBladeEffect,
                String[] foxBladeTexturePaths,
                int[] foxBladeTextureWidths, int[] foxBladeTextureHeights,
                int foxBladeMaxWidth, int foxBladeMaxHeight,
                float foxBladeCenterOffsetX, float foxBladeCenterOffsetY,
                int foxBladeOrbitRadius,
                float foxBladeAlpha, float foxBladeRotationSpeed,
                int foxBladeLayerCount,
                long textureSwapInterval, /* 纹理交换间隔（毫秒） */
                boolean swapWithMainTexture, /* 是否与主纹理交换 */
                boolean foxBladeUseIndependentTextures /* 环绕纹理是否使用独立的纹理 */) {
            
            /* 主纹理参数赋值 */
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.floatAmplitude = floatAmplitude;
            this.floatPeriod = floatPeriod;
            this.backgroundStart = backgroundStart;
            this.backgroundEnd = backgroundEnd;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
            this.mainTextureOffsetX = mainTextureOffsetX;
            this.mainTextureOffsetY = mainTextureOffsetY;
            
            this.enableFoxBladeEffect = enableFoxBladeEffect;
            // Null inputs get defaults. No paths makes rendering return early, and size arrays
            // holding a single 0 make every size lookup use 64.
            this.foxBladeTexturePaths = foxBladeTexturePaths != null ? foxBladeTexturePaths : new String[0];
            this.foxBladeTextureWidths = foxBladeTextureWidths != null ? foxBladeTextureWidths : new int[] { 0 };
            this.foxBladeTextureHeights = foxBladeTextureHeights != null ? foxBladeTextureHeights : new int[] { 0 };
            this.foxBladeMaxWidth = foxBladeMaxWidth;
            this.foxBladeMaxHeight = foxBladeMaxHeight;
            this.foxBladeCenterOffsetX = foxBladeCenterOffsetX;
            this.foxBladeCenterOffsetY = foxBladeCenterOffsetY;
            this.foxBladeOrbitRadius = foxBladeOrbitRadius;
            this.foxBladeAlpha = foxBladeAlpha;
            this.foxBladeRotationSpeed = foxBladeRotationSpeed;
            this.foxBladeLayerCount = Math.max(1, foxBladeLayerCount); /* 至少1层 */
            this.textureSwapInterval = textureSwapInterval;
            this.swapWithMainTexture = swapWithMainTexture;
            this.foxBladeUseIndependentTextures = foxBladeUseIndependentTextures;
        }
    }
}
