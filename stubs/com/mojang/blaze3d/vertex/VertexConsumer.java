// Stand-in for Blaze3D's VertexConsumer: takes vertices; the stand-in counts them (nothing is drawn).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /**
     * This stub drops colour, texture, light, overlay and normal values; Blaze3D's consumers store
     * them with the vertex.
     */
    default VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    default VertexConsumer m_193479_(int argb) {
        return m_6122_(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    default VertexConsumer m_85969_(int packedLight) {
        return this;
    }

    default VertexConsumer m_86008_(int packedOverlay) {
        return this;
    }

    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }
}
