// Stand-in for Blaze3D's VertexSorting.
package com.mojang.blaze3d.vertex;

/**
 * No sort method, so these constants sort nothing, unlike Minecraft's VertexSorting.
 */
public interface VertexSorting {
    VertexSorting f_276450_ = new VertexSorting() {
    };
    VertexSorting f_276633_ = new VertexSorting() {
    };
}
