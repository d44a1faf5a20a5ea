// Stand-in for Blaze3D's AbstractUniform: a shader uniform that takes floats.
package com.mojang.blaze3d.shaders;

/**
 * Minecraft's AbstractUniform setters are empty, leaving storage to Uniform. This stub stores
 * every value in a 16-float array, which get can read back.
 */
public class AbstractUniform {
    protected final float[] values = new float[16];

    public void m_5985_(float x) {
        values[0] = x;
    }

    public void m_7971_(float x, float y) {
        values[0] = x;
        values[1] = y;
    }

    public void m_5805_(float x, float y, float z, float w) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
        values[3] = w;
    }

    public void m_5941_(float[] floats) {
        System.arraycopy(floats, 0, values, 0, Math.min(floats.length, values.length));
    }

    public float get(int index) {
        return values[index];
    }
}
