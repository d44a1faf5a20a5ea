// Stand-in for Blaze3D's BufferBuilder: counts the vertices it is given between begin and end.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private int vertices;
    private VertexFormat.Mode mode;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices = 0;
        this.mode = mode;
    }

    /**
     * This stub ignores the coordinates; Blaze3D's BufferBuilder writes them into its buffer.
     */
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    public void m_5752_() {
        vertices++;
    }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, vertices);
    }

    public record RenderedBuffer(VertexFormat.Mode mode, int vertexCount) {
    }
}
