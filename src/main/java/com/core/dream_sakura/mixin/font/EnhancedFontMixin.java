/*
 * Redirects Font.drawInBatch for formatted sequences to DSFontRenderer when the text contains the
 * ˇ marker, and returns that renderer's int result in place of the vanilla one. Text that
 * ModernUICompatibility claims is left untouched, as is text without the marker. The helper scans
 * use the sequence visitor m_13731_, whose callback returns true to keep going and false to stop.
 * They store results in AtomicReference holders because the lambdas cannot assign to locals.
 */
package com.core.dream_sakura.mixin.font;

import com.core.dream_sakura.client.render.font.DSFontRenderer;
import com.core.dream_sakura.client.render.font.ModernUICompatibility;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 增强字体Mixin，支持字符标记渲染
 * <p>
 * 该Mixin拦截原版字体渲染，检测使用ˇ字符标记的特殊文本，并应用额外效果
 */
@Mixin(Font.class)
public abstract class EnhancedFontMixin {

    /**
     * 检查文本中是否包含ˇ标记字符
     *
     * @param  fcs 要检查的有序文本
     * @return 包含标记时返回true
     */
    @Unique
    private static boolean containsSpecialMarker(final FormattedCharSequence fcs) {
        // Starts false, so an empty sequence reports no marker.
        final AtomicReference<Boolean> hasMarker = new AtomicReference<>(false);
        fcs.m_13731_((index, style, codePoint) -> {
            final char ch = (char) codePoint;
            if (ch == 'ˇ') {
                hasMarker.set(true);
                return false; // 停止迭代
            }
            return true; // 继续迭代
        });
        return hasMarker.get();
    }

    /**
     * 获取文本中最后出现的颜色的序列化形式
     *
     * @param  fcs 有序文本
     * @return 颜色字符串，没有颜色时为空字符串
     */
    @Unique
    private static String getFormattingCode(final FormattedCharSequence fcs) {
        // Starts as the empty string, which is what comes back when no character carries a color.
        // Each colored character overwrites it, so text that goes red then blue yields the
        // serialized blue.
        final AtomicReference<String> lastColor = new AtomicReference<>("");
        fcs.m_13731_((index, style, codePoint) -> {
            final Optional<TextColor> optional = Optional.ofNullable(style.m_131135_());
            if (optional.isPresent()) {
                final TextColor textColor = optional.get();
                lastColor.set(textColor.m_131274_());
            }
            return true;
        });

        return lastColor.get();
    }

    /**
     * 注入到drawInBatch方法的HEAD，检测字符标记并委派给自定义字体渲染器
     *
     * @param  fcs 有序文本
     * @param  x X坐标
     * @param  y Y坐标
     * @param  color 颜色
     * @param  dropShadow 是否有阴影
     * @param  matrix 变换矩阵
     * @param  bufferSource 缓冲区源
     * @param  displayMode 显示模式
     * @param  backgroundColor 背景色
     * @param  packedLightCoords 光照坐标
     * @param  cir 回调信息
     */
    @Inject(at = @At("HEAD"), method = "drawInBatch(Lnet/minecraft/util/FormattedCharSequence;FFIZLorg/joml/Matrix4f;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/gui/Font$DisplayMode;II)I", cancellable = true)
    private void drawWithCustomEffect(
            final FormattedCharSequence fcs, final float x, final float y, final int color,
            final boolean dropShadow, final Matrix4f matrix, final MultiBufferSource bufferSource,
            final Font.DisplayMode displayMode, final int backgroundColor, final int packedLightCoords,
            final CallbackInfoReturnable<Integer> cir) {
        // Checked before the marker scan, so text claimed for Modern UI is never sent to
        // DSFontRenderer even when it contains ˇ.
        if (ModernUICompatibility.shouldUseModernUIRendering(fcs)) {
            return; // 让Modern UI处理
        }

        if (containsSpecialMarker(fcs)) {
            // 使用自定义字体渲染器处理
            DSFontRenderer dsFont = new DSFontRenderer(((Font) (Object) this).f_92713_, false);
            int result = dsFont.m_272191_(fcs, x, y, color, dropShadow, matrix, bufferSource, displayMode, backgroundColor, packedLightCoords);
            cir.setReturnValue(result);
            cir.cancel(); // 阻止原版渲染，避免重复处理
        }
    }
}
