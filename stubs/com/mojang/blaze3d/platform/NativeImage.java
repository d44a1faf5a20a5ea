// Stand-in for Blaze3D's NativeImage: a PNG read into its width and height (the pixels stay on the GPU side, which
// is not here).
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        java.awt.image.BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not a PNG image");
        return new NativeImage(image.getWidth(), image.getHeight());
    }

    @Override
    public void close() {
    }
}
