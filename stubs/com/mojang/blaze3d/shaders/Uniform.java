// Stand-in for Blaze3D's Uniform: a shader uniform's current value.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final String name;
    private float value;

    public Uniform(String name) {
        this.name = name;
    }

    public void m_5985_(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }
}
