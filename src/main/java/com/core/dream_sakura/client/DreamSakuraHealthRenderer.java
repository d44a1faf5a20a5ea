/*
 * Draws a replacement health bar from ClientHealthCache: a 12-pixel icon, then a 72 by 5 bar
 * filled by current health over a fixed 1024 with a pink-to-purple gradient, with the rounded
 * value centred on it. Its top edge sits ForgeGui.leftHeight above the screen bottom.
 * lastHealthValue and healthAnimationTicks persist across draws to flash the bar and icon after a
 * drop, and shouldShowCustomHealth decides visibility for the overlay handler and
 * getCurrentHealthBarY.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.items.RegistryItem;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class DreamSakuraHealthRenderer {

    public static final ResourceLocation DREAM_HEALTH_ICON = new ResourceLocation("dream_sakura", "textures/screens/dream_sakura_health.png");

    // 血量条尺寸
    private static final int ICON_SIZE = 12;
    private static final int BAR_WIDTH = 72;
    private static final int BAR_HEIGHT = 5;
    private static final int BAR_MARGIN = 1;

    // DreamSakura最大血量 (1024.0F)
    public static final float DREAM_SAKURA_MAX_HEALTH = 1024.0F;

    // 动画变量
    private static int healthAnimationTicks = 0;
    /**
     * Starting at -1 means the first draw only records health, since no real value is below it, so
     * no flash starts.
     */
    private static float lastHealthValue = -1;

    public DreamSakuraHealthRenderer() {
    }

    /**
     * 渲染自定义血量条
     */
    public static void renderCustomHealth(GuiGraphics gui, int screenWidth, int screenHeight, Minecraft mc) {
        Player player = mc.f_91074_;

        // Checked again before m_6180_ is called, so an early return leaves it and m_7238_ paired.
        if (player == null || !shouldShowCustomHealth(player)) {
            return;
        }

        mc.m_91307_().m_6180_("dreamSakuraHealth");

        // 使用客户端缓存的血量数据
        float currentHealth = ClientHealthCache.getCurrentHealth();
        float maxHealth = ClientHealthCache.getMaxHealth();

        // 更新动画
        updateHealthAnimation(currentHealth);

        // 计算位置
        int baseX = screenWidth / 2 - 100;
        // Example: width 427, height 240 and leftHeight 39 put the icon's top-left at (113, 201).
        int baseY = screenHeight - getLeftHeightOffset(mc);

        // 渲染新血量条
        renderNewHealthSystem(gui, baseX, baseY, currentHealth, maxHealth, mc);

        mc.m_91307_().m_7238_();
    }

    /**
     * 渲染新血量条系统
     */
    private static void renderNewHealthSystem(GuiGraphics gui, int baseX, int baseY, float currentHealth, float maxHealth, Minecraft mc) {
        RenderSystem.enableBlend();

        // 渲染图标
        renderHealthIcon(gui, baseX, baseY, 1.0F);

        // 渲染血量条
        int barX = baseX + ICON_SIZE + BAR_MARGIN;
        int barY = baseY + 3;

        // 渲染梯度血量条
        renderGradientHealthBar(gui, barX, barY, currentHealth, maxHealth);

        // 渲染文本
        String healthText = String.format("%.0f", currentHealth);
        int textWidth = mc.f_91062_.m_92895_(healthText);
        // Centres the text: a 24-pixel string gives textX = barX + 24, and one wider than 72
        // overhangs both ends.
        int textX = barX + (BAR_WIDTH - textWidth) / 2;
        int textY = barY - 1;

        // 渲染白色文本
        gui.m_280056_(mc.f_91062_, healthText, textX, textY, 0xFFFFFF, true);

        RenderSystem.disableBlend();
    }

    /**
     * 渲染梯度血量条
     */
    private static void renderGradientHealthBar(GuiGraphics gui, int x, int y, float currentHealth, float maxHealth) {
        // 基于DreamSakura自定义最大血量计算百分比
        float healthPercentage = Math.max(0.0F, Math.min(1.0F, currentHealth / DREAM_SAKURA_MAX_HEALTH));
        // Example: 512 health gives 0.5 and 36 pixels; 2000 clamps to 72; zero or negative health
        // gives none.
        int filledWidth = (int)(BAR_WIDTH * healthPercentage);

        // 渲染边框
        gui.m_280509_(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xFF333333);

        // 渲染背景
        gui.m_280509_(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF555555);

        // 渲染梯度填充 - 基于DreamSakura自定义最大血量
        if (filledWidth > 0) {
            for (int i = 0; i < filledWidth; i++) {
                // Colour follows the column's place in the whole bar, not in the filled part:
                // column 36 gives RGB (191, 96, 165), between (255, 192, 203) at the left and
                // nearly (128, 0, 128) at the right.
                float progress = i / (float)BAR_WIDTH;
                int red = (int)(255 * (1.0F - progress) + 128 * progress);
                int green = (int)(192 * (1.0F - progress) + 0 * progress);
                int blue = (int)(203 * (1.0F - progress) + 128 * progress);

                int color = 0xFF000000 | (red << 16) | (green << 8) | blue;
                gui.m_280509_(x + i, y, x + i + 1, y + BAR_HEIGHT, color);
            }
        }

        // 动画覆盖
        if (healthAnimationTicks > 0) {
            // Alpha swings between 0 and 0.6 with the remaining ticks; for example, 2 gives sin
            // 1.6, about 1, and alpha byte 152. Only the filled part is lit.
            float alpha = (float)Math.sin(healthAnimationTicks * 0.8F) * 0.3F + 0.3F;
            int overlayColor = (((int)(alpha * 255)) << 24) | 0xFFFFFF;
            gui.m_280509_(x, y, x + filledWidth, y + BAR_HEIGHT, overlayColor);
        }
    }

    /**
     * 渲染血量图标
     */
    private static void renderHealthIcon(GuiGraphics gui, int x, int y, float fillAmount) {
        if (healthAnimationTicks > 0) {
            // The 0.8 to 1.0 tint is reset to white below, so later drawing is not tinted.
            float pulse = (float)Math.sin(healthAnimationTicks * 0.5F) * 0.1F + 0.9F;
            RenderSystem.setShaderColor(pulse, pulse, pulse, 1.0F);
        }

        // 渲染图标
        if (fillAmount >= 1.0F) {
            gui.m_280163_(DREAM_HEALTH_ICON, x, y, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        } else {
            // 裁剪图标以显示填充
            int clippedWidth = (int)(ICON_SIZE * fillAmount);
            // A fillAmount of 0.5 draws only the left 6 columns while the texture size stays 12.
            gui.m_280163_(DREAM_HEALTH_ICON, x, y, 0.0F, 0.0F, clippedWidth, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        }

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * 更新血量动画
     */
    private static void updateHealthAnimation(float currentHealth) {
        if (lastHealthValue != currentHealth) {
            if (lastHealthValue > currentHealth) {
                // Only a drop restarts the flash: going from 500 to 480 sets 20, which is
                // decremented to 19 in the same call, so the flash shows on 19 draws.
                healthAnimationTicks = 20;
            }
            lastHealthValue = currentHealth;
        }

        if (healthAnimationTicks > 0) {
            healthAnimationTicks--;
        }
    }

    /**
     * 检查是否应该显示自定义血量条
     */
    public static boolean shouldShowCustomHealth(Player player) {
        // 首先检查ClientHealthCache是否有有效数据
        if (!ClientHealthCache.hasValidData()) {
            return false;
        }

        // 检查玩家是否已注册（通过ClientHealthCache的注册状态）
        if (!ClientHealthCache.isRegistered()) {
            return false;
        }

        // 检查ClientHealthCache是否已初始化（血量大于0）
        float dreamHealth = ClientHealthCache.getCurrentHealth();
        // Health of exactly 0 hides the bar rather than drawing it empty; no curio check is made
        // anywhere in this method.
        if (dreamHealth <= 0) {
            return false;
        }

        // 检查玩家状态：如果是创造模式或观察者模式，隐藏血量条
        if (player.m_7500_() || player.m_5833_()) {
            return false;
        }

        return true;
    }

    /**
     * 检查玩家是否装备了梦时空魔典
     */
    private static boolean hasDreamFinaleCurio(Player player) {
        // AtomicBoolean lets the lambdas record the result; the return only leaves the current
        // slot type's lambda, so forEach goes on, and the flag is never reset.
        AtomicBoolean hasCurio = new AtomicBoolean(false);

        Optional<ICuriosItemHandler> curiosHandler =
                CuriosApi.getCuriosInventory(player).resolve();

        curiosHandler.ifPresent(handler -> {
            handler.getCurios().forEach((id, handlerData) -> {
                for (int i = 0; i < handlerData.getStacks().getSlots(); i++) {
                    ItemStack stack = handlerData.getStacks().getStackInSlot(i);
                    if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        return;
                    }
                }
            });
        });

        return hasCurio.get();
    }

    /**
     * 辅助方法：获取左侧高度偏移
     */
    private static int getLeftHeightOffset(Minecraft mc) {
        // 读取ForgeGui的leftHeight
        return ((ForgeGui) mc.f_91065_).leftHeight;
    }

    /**
     * 获取当前血量条Y位置
     */
    public static int getCurrentHealthBarY(Minecraft mc) {
        // If read after the overlay handler has added its 10 to leftHeight, this lies that much
        // above where the bar was drawn; -1 means the bar is hidden.
        if (mc.f_91074_ != null && shouldShowCustomHealth(mc.f_91074_)) {
            int screenHeight = mc.m_91268_().m_85446_();
            return screenHeight - getLeftHeightOffset(mc);
        }
        return -1; // 如果不应该显示血量条
    }

}
