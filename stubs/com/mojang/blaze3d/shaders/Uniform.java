// Stand-in for Blaze3D's Uniform: a named shader uniform's current values.
package com.mojang.blaze3d.shaders;

public class Uniform extends AbstractUniform {
    private final String name;

    public Uniform(String name) {
        this.name = name;
    }

    public float get() {
        return values[0];
    }
}
