// Stand-in for Blaze3D's RenderSystem (the GPU state, a device): the state calls are accepted and go nowhere; the
// matrices are kept.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class RenderSystem {
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
    private static Matrix4f projectionMatrix = new Matrix4f();

    /**
     * These state calls have empty bodies here, whereas the real RenderSystem passes them on to
     * OpenGL state.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor src, com.mojang.blaze3d.platform.GlStateManager.DestFactor dst) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void disableCull() {
    }

    public static void enableCull() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    /**
     * The supplier is called but its shader is discarded; the real method keeps it as the current
     * shader.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        supplier.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    /**
     * Does nothing here; the real method copies the model-view stack's pose into the matrix
     * shaders read.
     */
    public static void applyModelViewMatrix() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * Only the matrix is kept; the vertex sorting the real method also stores is ignored.
     */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = matrix;
    }
}
