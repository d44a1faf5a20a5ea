// Stand-in for Blaze3D's BufferUploader: "draws" a finished buffer, counting the vertices sent to the GPU.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static long uploadedVertices;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        uploadedVertices += buffer.vertexCount();
    }
}
