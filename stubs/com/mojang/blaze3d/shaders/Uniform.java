// Stand-in for Blaze3D's Uniform: a shader uniform's current values.
package com.mojang.blaze3d.shaders;

public class Uniform extends AbstractUniform {
    public float get() {
        return values[0];
    }
}
