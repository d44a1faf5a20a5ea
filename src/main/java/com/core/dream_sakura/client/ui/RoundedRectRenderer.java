/*
 * Draws rounded rectangles (filled or outlined) and a flattened ring into a GUI as coloured
 * triangles, using the current pose matrix. The filled path tiles the shape into five rectangles
 * plus up to four quarter-circle fans, and colours each vertex from its position through a
 * GradientConfig or a fixed fallback colour. The outline path walks the perimeter clockwise from
 * the left end of the top edge and adds up arc length, so a BORDER_CIRCULAR gradient runs from
 * progress 0 to 1 once around the shape. The ring path keeps either the segments with positive
 * depth or the rest, so two calls can wrap other drawing. Each call reads the clock once, so all
 * its vertices share one animation instant.
 */
package com.core.dream_sakura.client.ui;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4i;

/**
 * 支持圆角的矩形渲染器
 * 支持渐变效果（水平、垂直、径向、圆形边框等）
 */
public class RoundedRectRenderer {
    
    /**
     * 渲染单色圆角矩形填充
     */
    public static void renderRoundedRect(GuiGraphics g, float x, float y, float width, float height, 
                                  float cornerTopLeft, float cornerTopRight, float cornerBottomRight, float cornerBottomLeft,
                                  Vector4i color, int segments) {
        // A null gradient makes getColorAtPosition return the packed fallback colour for every
        // vertex, so color must not be null here.
        renderRoundedRectGradient(g, x, y, width, height, cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft, 
                                 null, color, segments);
    }
    
    /**
     * 渲染渐变圆角矩形填充（支持各种渐变）
     */
    public static void renderRoundedRectGradient(GuiGraphics g, float x, float y, float width, float height, 
                                  float cornerTopLeft, float cornerTopRight, float cornerBottomRight, float cornerBottomLeft,
                                  GradientConfig gradient, Vector4i fallbackColor, int segments) {
        PoseStack pose = g.m_280168_();
        // This pose-stack call is paired with the one at the end of the method, and the two must
        // stay balanced.
        pose.m_85836_();

        // The position matrix and the normal matrix both come from the current pose entry, and
        // every vertex of the fill goes through them; only this filled path writes normals.
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        
        // 启用混合
        RenderSystem.enableBlend();
        // Blending is turned on so that fallback or gradient alpha below 255 gives translucent
        // fills; it is turned off again after the flush.
        RenderSystem.defaultBlendFunc();

        // 使用自定义的 POSITION_COLOR RenderType
        VertexConsumer buffer = g.m_280091_().m_6299_(DreamSakuraRenderTypes.POSITION_COLOR);
        
        // 确保圆角不超过矩形边界
        float maxCorner = Math.min(width, height) / 2;
        // Each radius is capped at half the shorter side, so two radii on one side never add up to
        // more than that side and no strip gets a negative size; e.g. width 40, height 20 and a
        // requested 15 gives maxCorner 10, so tl = 10.
        float tl = Math.min(cornerTopLeft, maxCorner);
        float tr = Math.min(cornerTopRight, maxCorner);
        float br = Math.min(cornerBottomRight, maxCorner);
        float bl = Math.min(cornerBottomLeft, maxCorner);
        
        // 获取时间用于动画渐变
        long time = System.currentTimeMillis();
        
        // 中间矩形（上、右、下、左边矩形依次取左上、右上、右下、左下圆角的厚度，圆角不同时各块也不重叠）
        addQuadGradientWithConsumer(buffer, matrix, normal, x + bl, y + tl, x + width - tr, y + height - br, 
                                   x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        
        // 上边矩形
        addQuadGradientWithConsumer(buffer, matrix, normal, x + tl, y, x + width - tr, y + tl, 
                                   x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        
        // 下边矩形
        addQuadGradientWithConsumer(buffer, matrix, normal, x + bl, y + height - br, x + width - br, y + height, 
                                   x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        
        // 左侧矩形
        addQuadGradientWithConsumer(buffer, matrix, normal, x, y + tl, x + bl, y + height - bl, 
                                   x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        
        // 右侧矩形
        addQuadGradientWithConsumer(buffer, matrix, normal, x + width - tr, y + tr, x + width, y + height - br, 
                                   x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        
        // 左上角圆角
        if (tl > 0) {
            // Angles are in degrees with y growing downward, so 0–90 sweeps from the right edge to
            // the bottom and 180–270 from the left edge to the top, which is the top-left quarter.
            // An inner radius of 0 collapses the inner points onto the centre, so each step
            // becomes a wedge from the centre.
            addRoundedCornerGradientWithConsumer(buffer, matrix, normal, x + tl, y + tl, tl, 0, 180, 270, segments, 
                                                x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        }
        
        // 右上角圆角
        if (tr > 0) {
            // 270–360 sweeps from the top edge round to the right edge about the top-right centre.
            addRoundedCornerGradientWithConsumer(buffer, matrix, normal, x + width - tr, y + tr, tr, 0, 270, 360, segments, 
                                                x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        }
        
        // 右下角圆角
        if (br > 0) {
            // 0–90 sweeps from the right edge down to the bottom edge about the bottom-right
            // centre.
            addRoundedCornerGradientWithConsumer(buffer, matrix, normal, x + width - br, y + height - br, br, 0, 0, 90, segments, 
                                                x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        }
        
        // 左下角圆角
        if (bl > 0) {
            // 90–180 sweeps from the bottom edge round to the left edge about the bottom-left
            // centre.
            addRoundedCornerGradientWithConsumer(buffer, matrix, normal, x + bl, y + height - bl, bl, 0, 90, 180, segments, 
                                                x, y, width, height, gradient, fallbackColor, time, 0, 0, 1);
        }

        // 刷新缓冲区
        g.m_280091_().m_109911_();
        
        // The flush above draws the queued triangles inside this call, so turning blend off
        // afterwards does not affect them.
        RenderSystem.disableBlend();
        
        // This closes the pose-stack call made at the start; nothing in between changes the pose.
        pose.m_85849_();
    }
    
    /**
     * 渲染单色圆角矩形边框
     */
    public static void renderRoundedRectBorder(GuiGraphics g, float x, float y, float width, float height, 
                                   float cornerTopLeft, float cornerTopRight, float cornerBottomRight, float cornerBottomLeft,
                                   float borderWidth, Vector4i color, int segments) {
        // The border helpers use a gradient only when its type is BORDER_CIRCULAR, so passing null
        // here always yields the plain colour.
        renderRoundedRectBorderGradient(g, x, y, width, height, cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft,
                                      borderWidth, null, color, segments);
    }
    
    /**
     * 渲染渐变圆角矩形边框
     */
    public static void renderRoundedRectBorderGradient(GuiGraphics g, float x, float y, float width, float height, 
                                   float cornerTopLeft, float cornerTopRight, float cornerBottomRight, float cornerBottomLeft,
                                   float borderWidth, GradientConfig gradient, Vector4i fallbackColor, int segments) {
        PoseStack pose = g.m_280168_();
        // This path reads the current matrix but makes no pose-stack calls of its own, so it
        // leaves the caller's pose untouched.
        Matrix4f matrix = pose.m_85850_().m_252922_();
        
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader set here is the one the final upload draws with; it has to be set before that
        // upload.
        RenderSystem.setShader(GameRenderer::m_172811_);
        
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        // The builder is opened in TRIANGLES mode, and every helper below writes six vertices (two
        // triangles) per segment; it must not already be building when this runs.
        bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        
        // 确保圆角不超过矩形边界
        float maxCorner = Math.min(width, height) / 2;
        // The same capping as the fill also keeps all four straight lengths below non-negative,
        // because two radii on one side can never sum past that side.
        float tl = Math.min(cornerTopLeft, maxCorner);
        float tr = Math.min(cornerTopRight, maxCorner);
        float br = Math.min(cornerBottomRight, maxCorner);
        float bl = Math.min(cornerBottomLeft, maxCorner);
        
        // One timestamp is used for every vertex, so the animated colours in this call all come
        // from the same instant.
        long time = System.currentTimeMillis();
        // The perimeter is the denominator for every progress value below, so distances divided by
        // it fall in 0..1.
        float perimeter = calculatePerimeter(width, height, tl, tr, br, bl);
        
        // 顶部边框（从周长起点开始）
        float topLength = width - tl - tr;
        // A straight edge is split into pieces about 5 units long, with at least 2; e.g. length 80
        // gives 16 pieces and length 8 gives max(2, 1) = 2.
        int topSegments = Math.max(2, (int)(topLength / 5));
        addTopBorderSegmented(bufferBuilder, matrix, x + tl, y, x + width - tr, y, borderWidth,
                topSegments, 0, topLength, perimeter, gradient, fallbackColor, time);
        
        // 右侧边框（起点位于右上角圆弧之后）
        float rightLength = height - tr - br;
        int rightSegments = Math.max(2, (int)(rightLength / 5));
        // Distance along the outline skips the top-right quarter arc, π·tr/2; with width 100 and
        // all radii 10 this is 80 + 15.71 = 95.71.
        float rightStart = topLength + (float)(Math.PI * tr / 2);
        addRightBorderSegmented(bufferBuilder, matrix, x + width, y + tr, x + width, y + height - br, borderWidth,
                rightSegments, rightStart, rightLength, perimeter, gradient, fallbackColor, time);
        
        // 底部边框
        float bottomLength = width - bl - br;
        int bottomSegments = Math.max(2, (int)(bottomLength / 5));
        // This continues the same example: 95.71 + 30 (right edge, height 50) + 15.71 = 141.42.
        // The bottom edge runs right to left, which keeps the walk clockwise.
        float bottomStart = rightStart + rightLength + (float)(Math.PI * br / 2);
        addBottomBorderSegmented(bufferBuilder, matrix, x + width - br, y + height, x + bl, y + height, borderWidth,
                bottomSegments, bottomStart, bottomLength, perimeter, gradient, fallbackColor, time);
        
        // 左侧边框
        float leftLength = height - tl - bl;
        int leftSegments = Math.max(2, (int)(leftLength / 5));
        // 141.42 + 80 + 15.71 = 237.13 in the example. The left edge runs bottom to top, so its
        // distance ends at 267.13.
        float leftStart = bottomStart + bottomLength + (float)(Math.PI * bl / 2);
        addLeftBorderSegmented(bufferBuilder, matrix, x, y + height - bl, x, y + tl, borderWidth,
                leftSegments, leftStart, leftLength, perimeter, gradient, fallbackColor, time);
        
        // 左上角圆角
        if (tl > 0) {
            // The top-left arc is the last piece of the walk, starting at leftStart + leftLength;
            // in the example it runs from 267.13 to 267.13 + 15.71 = 282.84, which is the
            // perimeter, so its end reaches progress 1. The inner radius is radius minus
            // borderWidth, so the band stays an even ring only while borderWidth is no larger than
            // the radius.
            addRoundedCornerBorderCircular(bufferBuilder, matrix, x + tl, y + tl, tl, tl - borderWidth,
                    180, 270, segments, leftStart + leftLength, (float)(Math.PI * tl / 2), perimeter, gradient, fallbackColor, time);
        }
        
        // 右上角圆角
        if (tr > 0) {
            // The top-right arc sits between the top edge and the right edge, so it starts at
            // topLength (80 in the example) and ends at rightStart.
            addRoundedCornerBorderCircular(bufferBuilder, matrix, x + width - tr, y + tr, tr, tr - borderWidth,
                    270, 360, segments, topLength, (float)(Math.PI * tr / 2), perimeter, gradient, fallbackColor, time);
        }
        
        // 右下角圆角
        if (br > 0) {
            // This start value equals rightStart + rightLength, so the arc picks up exactly where
            // the right edge stopped.
            addRoundedCornerBorderCircular(bufferBuilder, matrix, x + width - br, y + height - br, br, br - borderWidth,
                    0, 90, segments, topLength + (float)(Math.PI * tr / 2) + rightLength,
                    (float)(Math.PI * br / 2), perimeter, gradient, fallbackColor, time);
        }
        
        // 左下角圆角
        if (bl > 0) {
            // This sum equals bottomStart + bottomLength, the point where the bottom edge ended.
            addRoundedCornerBorderCircular(bufferBuilder, matrix, x + bl, y + height - bl, bl, bl - borderWidth,
                    90, 180, segments,
                    topLength + (float)(Math.PI * tr / 2) + rightLength + (float)(Math.PI * br / 2) + bottomLength,
                    (float)(Math.PI * bl / 2), perimeter, gradient, fallbackColor, time);
        }
        
        // All edge and corner triangles are built into this one buffer and drawn together here;
        // blend is turned off only after the draw.
        BufferUploader.m_231202_(bufferBuilder.m_231175_());
        RenderSystem.disableBlend();
    }
    
    /**
     * 计算总周长
     */
    private static float calculatePerimeter(float width, float height, float tl, float tr, float br, float bl) {
        // The four straight runs each lose the two radii at their ends; e.g. width 100, height 50
        // and all radii 10 gives 80 + 30 + 80 + 30 = 220.
        float perimeter = (width - tl - tr) + (height - tr - br) + (width - br - bl) + (height - bl - tl);
        // Each corner adds a quarter circle, π·r/2; for four radii of 10 that is 62.83, so the
        // total is 282.83.
        perimeter += (float)(Math.PI * (tl + tr + br + bl) / 2);
        return perimeter;
    }
    
    /**
     * 添加四边形（支持渐变）
     */
    private static void addQuadGradientWithConsumer(VertexConsumer buffer, Matrix4f matrix, Matrix3f normal,
                                        float x1, float y1, float x2, float y2, 
                                        float rectX, float rectY, float rectW, float rectH,
                                        GradientConfig gradient, Vector4i fallbackColor, long time, float nx, float ny, float nz) {
        // Colours are computed once at each of the four corners of the strip and reused in both
        // triangles, so a gradient is interpolated linearly across the strip.
        int c1 = getColorAtPosition(x1, y1, rectX, rectY, rectW, rectH, gradient, fallbackColor, time);
        int c2 = getColorAtPosition(x1, y2, rectX, rectY, rectW, rectH, gradient, fallbackColor, time);
        int c3 = getColorAtPosition(x2, y2, rectX, rectY, rectW, rectH, gradient, fallbackColor, time);
        int c4 = getColorAtPosition(x2, y1, rectX, rectY, rectW, rectH, gradient, fallbackColor, time);
        
        // The two triangles share the diagonal (x1,y1)–(x2,y2) and together cover the rectangle
        // from (x1,y1) to (x2,y2).
        addColoredVertexWithNormal(buffer, matrix, normal, x1, y1, 0, c1, nx, ny, nz);
        addColoredVertexWithNormal(buffer, matrix, normal, x1, y2, 0, c2, nx, ny, nz);
        addColoredVertexWithNormal(buffer, matrix, normal, x2, y2, 0, c3, nx, ny, nz);
        
        addColoredVertexWithNormal(buffer, matrix, normal, x1, y1, 0, c1, nx, ny, nz);
        addColoredVertexWithNormal(buffer, matrix, normal, x2, y2, 0, c3, nx, ny, nz);
        addColoredVertexWithNormal(buffer, matrix, normal, x2, y1, 0, c4, nx, ny, nz);
    }
    
    /**
     * 添加圆角（支持渐变）
     */
    private static void addRoundedCornerGradientWithConsumer(VertexConsumer buffer, Matrix4f matrix, Matrix3f normal,
                                                 float cx, float cy, float outerRadius, float innerRadius,
                                                 float startAngle, float endAngle, int segments,
                                                 float rectX, float rectY, float rectW, float rectH,
                                                 GradientConfig gradient, Vector4i fallbackColor, long time, float nx, float ny, float nz) {
        // Dividing the sweep evenly means segments controls smoothness; with segments 0 the loop
        // does not run and the corner is skipped.
        float angleStep = (endAngle - startAngle) / segments;
        
        for (int i = 0; i < segments; i++) {
            float angle1 = (float) Math.toRadians(startAngle + i * angleStep);
            float angle2 = (float) Math.toRadians(startAngle + (i + 1) * angleStep);
            
            // Both ends of each step are computed directly from the angle rather than carried
            // over, so neighbouring steps meet at the same points apart from float rounding.
            float x1Outer = cx + (float) Math.cos(angle1) * outerRadius;
            float y1Outer = cy + (float) Math.sin(angle1) * outerRadius;
            float x2Outer = cx + (float) Math.cos(angle2) * outerRadius;
            float y2Outer = cy + (float) Math.sin(angle2) * outerRadius;
            
            float x1Inner = cx + (float) Math.cos(angle1) * innerRadius;
            float y1Inner = cy + (float) Math.sin(angle1) * innerRadius;
            float x2Inner = cx + (float) Math.cos(angle2) * innerRadius;
            float y2Inner = cy + (float) Math.sin(angle2) * innerRadius;
            
            // Each vertex is coloured by its own position, so a gradient changes smoothly across
            // the curved edge as well.
            int c1Outer = getColorAtPosition(x1Outer, y1Outer, rectX, rectY, rectW, rectH, gradient, fallbackColor, time);
            int c1Inner = getColorAtPosition(x1Inner, y1Inner, rectX, rectY, rectW, rectH, gradient, fallbackColor, time);
            int c2Inner = getColorAtPosition(x2Inner, y2Inner, rectX, rectY, rectW, rectH, gradient, fallbackColor, time);
            int c2Outer = getColorAtPosition(x2Outer, y2Outer, rectX, rectY, rectW, rectH, gradient, fallbackColor, time);
            
            // Each step is a quad between the outer and inner arcs, split along the outer1–inner2
            // diagonal into two triangles.
            addColoredVertexWithNormal(buffer, matrix, normal, x1Outer, y1Outer, 0, c1Outer, nx, ny, nz);
            addColoredVertexWithNormal(buffer, matrix, normal, x1Inner, y1Inner, 0, c1Inner, nx, ny, nz);
            addColoredVertexWithNormal(buffer, matrix, normal, x2Inner, y2Inner, 0, c2Inner, nx, ny, nz);
            
            addColoredVertexWithNormal(buffer, matrix, normal, x1Outer, y1Outer, 0, c1Outer, nx, ny, nz);
            addColoredVertexWithNormal(buffer, matrix, normal, x2Inner, y2Inner, 0, c2Inner, nx, ny, nz);
            addColoredVertexWithNormal(buffer, matrix, normal, x2Outer, y2Outer, 0, c2Outer, nx, ny, nz);
        }
    }
    
    /**
     * 添加带颜色的顶点（带法线）
     */
    private static void addColoredVertexWithNormal(VertexConsumer buffer, Matrix4f matrix, Matrix3f normal,
                                                  float x, float y, float z, int color, float nx, float ny, float nz) {
        // The int is read as ARGB; masking with 255 after the shift gives the right value even
        // when alpha is 128 or more and the int is negative.
        int a = (color >> 24) & 255;
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        // Every vertex carries the same normal, transformed by the normal matrix, and is then
        // ended before the next one starts.
        buffer.m_252986_(matrix, x, y, z).m_6122_(r, g, b, a).m_252939_(normal, nx, ny, nz).m_5752_();
    }
    
    /**
     * 添加顶部边框（分段）
     */
    private static void addTopBorderSegmented(BufferBuilder buffer, Matrix4f matrix, float x1, float y1, float x2, float y2,
                                    float borderWidth, int segments, float cumulativeDistance, float segLength, float perimeter,
                                    GradientConfig gradient, Vector4i fallbackColor, long time) {
        // Piece i covers fractions i/segments to (i+1)/segments of the edge, in both position and
        // distance, so its colours line up with the arc-length progress used by the corners.
        for (int i = 0; i < segments; i++) {
            float t1 = (float)i / segments;
            float t2 = (float)(i + 1) / segments;
            
            float px1 = x1 + (x2 - x1) * t1;
            float px2 = x1 + (x2 - x1) * t2;
            
            float distance1 = cumulativeDistance + segLength * t1;
            float distance2 = cumulativeDistance + segLength * t2;
            
            // Progress is this point's distance along the clockwise outline divided by the full
            // perimeter; e.g. the midpoint of the top edge in the example is 40 / 282.83 ≈ 0.14.
            float progress1 = distance1 / perimeter;
            float progress2 = distance2 / perimeter;
            
            int color1 = getBorderColorAtProgress(progress1, gradient, fallbackColor, time);
            int color2 = getBorderColorAtProgress(progress2, gradient, fallbackColor, time);
            
            // The band hangs below the top line by borderWidth, so the border grows inward from
            // the outer edge of the rectangle.
            addColoredVertex(buffer, matrix, px1, y1, color1);
            addColoredVertex(buffer, matrix, px1, y1 + borderWidth, color1);
            addColoredVertex(buffer, matrix, px2, y2 + borderWidth, color2);
            
            addColoredVertex(buffer, matrix, px1, y1, color1);
            addColoredVertex(buffer, matrix, px2, y2 + borderWidth, color2);
            addColoredVertex(buffer, matrix, px2, y2, color2);
        }
    }
    
    /**
     * 添加右边框（分段）
     */
    private static void addRightBorderSegmented(BufferBuilder buffer, Matrix4f matrix, float x1, float y1, float x2, float y2,
                                    float borderWidth, int segments, float cumulativeDistance, float segLength, float perimeter,
                                    GradientConfig gradient, Vector4i fallbackColor, long time) {
        for (int i = 0; i < segments; i++) {
            float t1 = (float)i / segments;
            float t2 = (float)(i + 1) / segments;
            
            // The right edge is walked from y1 down to y2, and the band is pushed left by
            // borderWidth, which keeps it inside the rectangle.
            float py1 = y1 + (y2 - y1) * t1;
            float py2 = y1 + (y2 - y1) * t2;
            
            float distance1 = cumulativeDistance + segLength * t1;
            float distance2 = cumulativeDistance + segLength * t2;
            
            float progress1 = distance1 / perimeter;
            float progress2 = distance2 / perimeter;
            
            int color1 = getBorderColorAtProgress(progress1, gradient, fallbackColor, time);
            int color2 = getBorderColorAtProgress(progress2, gradient, fallbackColor, time);
            
            addColoredVertex(buffer, matrix, x1, py1, color1);
            addColoredVertex(buffer, matrix, x1 - borderWidth, py1, color1);
            addColoredVertex(buffer, matrix, x2 - borderWidth, py2, color2);
            
            addColoredVertex(buffer, matrix, x1, py1, color1);
            addColoredVertex(buffer, matrix, x2 - borderWidth, py2, color2);
            addColoredVertex(buffer, matrix, x2, py2, color2);
        }
    }
    
    /**
     * 添加底边框（分段）
     */
    private static void addBottomBorderSegmented(BufferBuilder buffer, Matrix4f matrix, float x1, float y1, float x2, float y2,
                                    float borderWidth, int segments, float cumulativeDistance, float segLength, float perimeter,
                                    GradientConfig gradient, Vector4i fallbackColor, long time) {
        for (int i = 0; i < segments; i++) {
            float t1 = (float)i / segments;
            float t2 = (float)(i + 1) / segments;
            
            // x1 is the right end here, so pieces run right to left and progress keeps rising
            // along the clockwise walk.
            float px1 = x1 + (x2 - x1) * t1;
            float px2 = x1 + (x2 - x1) * t2;
            
            float distance1 = cumulativeDistance + segLength * t1;
            float distance2 = cumulativeDistance + segLength * t2;
            
            float progress1 = distance1 / perimeter;
            float progress2 = distance2 / perimeter;
            
            int color1 = getBorderColorAtProgress(progress1, gradient, fallbackColor, time);
            int color2 = getBorderColorAtProgress(progress2, gradient, fallbackColor, time);
            
            addColoredVertex(buffer, matrix, px1, y1, color1);
            // The band is lifted by borderWidth above the bottom line, inside the rectangle.
            addColoredVertex(buffer, matrix, px1, y1 - borderWidth, color1);
            addColoredVertex(buffer, matrix, px2, y2 - borderWidth, color2);
            
            addColoredVertex(buffer, matrix, px1, y1, color1);
            addColoredVertex(buffer, matrix, px2, y2 - borderWidth, color2);
            addColoredVertex(buffer, matrix, px2, y2, color2);
        }
    }
    
    /**
     * 添加左边框（分段）
     */
    private static void addLeftBorderSegmented(BufferBuilder buffer, Matrix4f matrix, float x1, float y1, float x2, float y2,
                                    float borderWidth, int segments, float cumulativeDistance, float segLength, float perimeter,
                                    GradientConfig gradient, Vector4i fallbackColor, long time) {
        for (int i = 0; i < segments; i++) {
            float t1 = (float)i / segments;
            float t2 = (float)(i + 1) / segments;
            
            // y1 is the lower end, so pieces run upward and progress keeps rising toward the
            // top-left corner.
            float py1 = y1 + (y2 - y1) * t1;
            float py2 = y1 + (y2 - y1) * t2;
            
            float distance1 = cumulativeDistance + segLength * t1;
            float distance2 = cumulativeDistance + segLength * t2;
            
            float progress1 = distance1 / perimeter;
            float progress2 = distance2 / perimeter;
            
            int color1 = getBorderColorAtProgress(progress1, gradient, fallbackColor, time);
            int color2 = getBorderColorAtProgress(progress2, gradient, fallbackColor, time);
            
            addColoredVertex(buffer, matrix, x1, py1, color1);
            // The band is pushed right by borderWidth from the left line, inside the rectangle.
            addColoredVertex(buffer, matrix, x1 + borderWidth, py1, color1);
            addColoredVertex(buffer, matrix, x2 + borderWidth, py2, color2);
            
            addColoredVertex(buffer, matrix, x1, py1, color1);
            addColoredVertex(buffer, matrix, x2 + borderWidth, py2, color2);
            addColoredVertex(buffer, matrix, x2, py2, color2);
        }
    }
    
    /**
     * 添加圆形边框圆角（分段）
     */
    private static void addRoundedCornerBorderCircular(BufferBuilder buffer, Matrix4f matrix, float cx, float cy, float outerRadius, float innerRadius,
                                         float startAngle, float endAngle, int segments, float cumulativeDistance, float segLength, float perimeter,
                                         GradientConfig gradient, Vector4i fallbackColor, long time) {
        // The angle grows in equal steps, and on a circle arc length is proportional to angle, so
        // spreading segLength linearly over i gives the true distance.
        float angleStep = (endAngle - startAngle) / segments;
        
        for (int i = 0; i < segments; i++) {
            float angle1 = (float) Math.toRadians(startAngle + i * angleStep);
            float angle2 = (float) Math.toRadians(startAngle + (i + 1) * angleStep);
            
            float x1Outer = cx + (float) Math.cos(angle1) * outerRadius;
            float y1Outer = cy + (float) Math.sin(angle1) * outerRadius;
            float x2Outer = cx + (float) Math.cos(angle2) * outerRadius;
            float y2Outer = cy + (float) Math.sin(angle2) * outerRadius;
            
            float x1Inner = cx + (float) Math.cos(angle1) * innerRadius;
            float y1Inner = cy + (float) Math.sin(angle1) * innerRadius;
            float x2Inner = cx + (float) Math.cos(angle2) * innerRadius;
            float y2Inner = cy + (float) Math.sin(angle2) * innerRadius;
            
            // These fractions have the same form as in the straight-edge helpers, so progress is
            // continuous where an arc meets an edge.
            float t1 = (float)i / segments;
            float t2 = (float)(i + 1) / segments;
            
            float distance1 = cumulativeDistance + segLength * t1;
            float distance2 = cumulativeDistance + segLength * t2;
            
            float progress1 = distance1 / perimeter;
            float progress2 = distance2 / perimeter;
            
            // Both ends of the band share one colour at each angle, so the colour changes only
            // along the outline, not across its width.
            int color1 = getBorderColorAtProgress(progress1, gradient, fallbackColor, time);
            int color2 = getBorderColorAtProgress(progress2, gradient, fallbackColor, time);
            
            // The outer and inner points at each angle form the band of one quad, split into two
            // triangles like the filled corners.
            addColoredVertex(buffer, matrix, x1Outer, y1Outer, color1);
            addColoredVertex(buffer, matrix, x1Inner, y1Inner, color1);
            addColoredVertex(buffer, matrix, x2Inner, y2Inner, color2);
            
            addColoredVertex(buffer, matrix, x1Outer, y1Outer, color1);
            addColoredVertex(buffer, matrix, x2Inner, y2Inner, color2);
            addColoredVertex(buffer, matrix, x2Outer, y2Outer, color2);
        }
    }
    
    /**
     * 根据位置获取颜色（核心方法）
     */
    private static int getColorAtPosition(float px, float py, float rectX, float rectY, float rectW, float rectH,
                               GradientConfig gradient, Vector4i fallbackColor, long time) {
        // With no gradient the Vector4i is packed as w = alpha, x = red, y = green, z = blue; e.g.
        // (255, 128, 0, 200) becomes 0xC8FF8000. Components are shifted without masking, so each
        // should be in 0..255.
        if (gradient == null) {
            return (fallbackColor.w << 24) | (fallbackColor.x << 16) | (fallbackColor.y << 8) | fallbackColor.z;
        }
        
        // 计算位置的渐变进度
        float progress = 0;
        
        // Only HORIZONTAL, ANIMATED, VERTICAL and RADIAL map position to progress; any other type,
        // BORDER_CIRCULAR included, keeps progress 0 and so gets the gradient's start colour.
        switch (gradient.getType()) {
            case HORIZONTAL:
            case ANIMATED:  // 动画渐变也按从左到右计算
                // Progress is the fraction of the width from the left edge; e.g. x 25 in a
                // rectangle from 0 to 100 gives 0.25. A width of 0 makes this divide by zero.
                progress = ((px - rectX) / rectW);
                break;
                
            case VERTICAL:
                // Progress is the fraction of the height from the top edge.
                progress = ((py - rectY) / rectH);
                break;
                
            case RADIAL: {
                // Progress grows with distance from the rectangle's centre.
                float cx = rectX + rectW / 2;
                float cy = rectY + rectH / 2;
                float dx = px - cx;
                float dy = py - cy;
                // Half the diagonal is the distance from the centre to a corner, so only the
                // corners reach 1; e.g. for 100 by 50 this is about 55.9, and the midpoint of the
                // right edge gets 50 / 55.9 ≈ 0.89.
                float maxDist = (float) Math.sqrt(rectW * rectW + rectH * rectH) / 2;
                progress = (float) Math.sqrt(dx * dx + dy * dy) / maxDist;
                break;
            }
            
            default:
                break;
        }
        
        // 保证 progress 在 0~1 之间
        progress = Math.max(0, Math.min(1, progress));
        
        // Progress is clamped to 0..1 before this call, so the gradient never sees values outside
        // that range.
        return gradient.getColorAt(progress, time);
    }
    
    /**
     * 根据进度获取边框颜色（仅用于BORDER_CIRCULAR）
     */
    private static int getBorderColorAtProgress(float progress, GradientConfig gradient, Vector4i fallbackColor, long time) {
        // Edge progress is only used for a BORDER_CIRCULAR gradient; a null gradient or any other
        // type gives the plain fallback colour, which then must not be null.
        if (gradient == null || gradient.getType() != GradientConfig.GradientType.BORDER_CIRCULAR) {
            return (fallbackColor.w << 24) | (fallbackColor.x << 16) | (fallbackColor.y << 8) | fallbackColor.z;
        }
        
        // Progress here is arc length over perimeter, already in 0..1, so it is passed through
        // without clamping.
        return gradient.getColorAt(progress, time);
    }
    
    /**
     * 添加带颜色的顶点（不带z坐标）
     */
    private static void addColoredVertex(BufferBuilder buffer, Matrix4f matrix, float x, float y, int color) {
        // z is fixed at 0, so all border vertices lie on one plane.
        addColoredVertex(buffer, matrix, x, y, 0, color);
    }
    
    /**
     * 添加带颜色的顶点（带z坐标）
     */
    private static void addColoredVertex(BufferBuilder buffer, Matrix4f matrix, float x, float y, float z, int color) {
        // The same masked ARGB unpack as the normal-writing variant, so both paths read a colour
        // int the same way.
        int a = (color >> 24) & 255;
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        // This format takes position and colour only; no normal is written.
        buffer.m_252986_(matrix, x, y, z).m_6122_(r, g, b, a).m_5752_();
    }
    
    /**
     * 渲染环形
     */
    public static void renderRing(GuiGraphics guiGraphics, float centerX, float centerY, 
                                   float outerRadius, float innerRadius, float flattenY, 
                                   float rotation, int segments, boolean frontOnly) {
        PoseStack pose = guiGraphics.m_280168_();
        // This pose-stack call is paired with the one at the end, and that one also undoes the
        // rotation applied below.
        pose.m_85836_();
        
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        
        // 有 Nebula 着色器时使用它并更新时间
        ShaderInstance nebula = DreamSakuraShaders.nebulaShader;
        // If the custom shader is present, its time uniform is updated before drawing; otherwise
        // the ring is drawn with the stock shader used by the border path.
        if (nebula != null) {
            RenderSystem.setShader(() -> nebula);
            // The time comes from DreamSakuraShaders rather than from the clock, so the ring stays
            // in step with anything else that reads the same value.
            nebula.m_173356_("time").m_5985_(DreamSakuraShaders.getHaloTime());
        } else {
            RenderSystem.setShader(GameRenderer::m_172811_);
        }
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        
        // The matrix is read from the pose entry that the translate–rotate–translate steps below
        // act on.
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // Moving to the centre, rotating by rotation, then moving back turns the ring about its
        // own centre and not about the origin.
        pose.m_252880_(centerX, centerY, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(rotation));
        pose.m_252880_(-centerX, -centerY, 0);
        
        // 为了模拟3D剪枝，我们需要为每个环段添加z坐标
        float flattenScale = 1f - flattenY * 0.9f;
        
        for (int i = 0; i < segments; i++) {
            // Each segment covers 2π/segments of the full circle; e.g. 64 segments are about 5.6°
            // each.
            float angle1 = (float) (2 * Math.PI * i / segments);
            float angle2 = (float) (2 * Math.PI * (i + 1) / segments);
            
            // 外环坐标
            float x1Outer = centerX + (float) Math.cos(angle1) * outerRadius;
            // Only y is scaled by flattenScale, so the circle becomes an ellipse that is as wide
            // as before but shorter.
            float y1Outer = centerY + (float) Math.sin(angle1) * outerRadius * flattenScale;
            float x2Outer = centerX + (float) Math.cos(angle2) * outerRadius;
            float y2Outer = centerY + (float) Math.sin(angle2) * outerRadius * flattenScale;
            
            // 内环坐标
            float x1Inner = centerX + (float) Math.cos(angle1) * innerRadius;
            float y1Inner = centerY + (float) Math.sin(angle1) * innerRadius * flattenScale;
            float x2Inner = centerX + (float) Math.cos(angle2) * innerRadius;
            float y2Inner = centerY + (float) Math.sin(angle2) * innerRadius * flattenScale;
            
            // 计算z坐标（模拟3D效果，z 与相对中心的 y 偏移成正比）
            // 外环和内环使用相同的z值
            float z1 = ((y1Outer + y1Inner) / 2 - centerY) / (outerRadius * flattenScale) * 2.5f;
            // This reduces to z = 2.5·sin(angle)·(outer + inner)/(2·outer) and does not depend on
            // flattening; e.g. outer 40, inner 30 at 90° gives 2.5·35/40 ≈ 2.19. Points below the
            // centre on screen get positive z.
            float z2 = ((y2Outer + y2Inner) / 2 - centerY) / (outerRadius * flattenScale) * 2.5f;
            
            // 根据z值判断是否渲染
            float avgZ = (z1 + z2) / 2;
            
            // 只渲染前半部分时，剔除z <= 0的段
            // 渲染其余部分时，剔除z > 0的段
            if (frontOnly && avgZ <= 0) continue;
            // The two modes split segments by the sign of average z, so a call with true and a
            // call with false together draw each segment once, with the lower half in front.
            if (!frontOnly && avgZ > 0) continue;
            
            // 渲染环段（带z坐标）
            addColoredVertex(bufferBuilder, matrix, x1Outer, y1Outer, z1, 0xFFFFFFFF);
            // Every ring vertex is opaque white, so its look comes from the shader chosen above.
            addColoredVertex(bufferBuilder, matrix, x1Inner, y1Inner, z1, 0xFFFFFFFF);
            addColoredVertex(bufferBuilder, matrix, x2Inner, y2Inner, z2, 0xFFFFFFFF);
            
            addColoredVertex(bufferBuilder, matrix, x1Outer, y1Outer, z1, 0xFFFFFFFF);
            addColoredVertex(bufferBuilder, matrix, x2Inner, y2Inner, z2, 0xFFFFFFFF);
            addColoredVertex(bufferBuilder, matrix, x2Outer, y2Outer, z2, 0xFFFFFFFF);
        }
        
        // Only the segments that passed the front or back test were added, and they are drawn here
        // in one batch.
        BufferUploader.m_231202_(bufferBuilder.m_231175_());
        RenderSystem.disableBlend();
        // This closes the earlier pose-stack call, which drops the rotation about the ring centre
        // before control returns to the caller.
        pose.m_85849_();
    }
}
