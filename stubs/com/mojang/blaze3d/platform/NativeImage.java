// Stand-in for Blaze3D's NativeImage: a PNG that must be readable (its pixels would go to the GPU, which is not here).
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private NativeImage() {
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        java.awt.image.BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not a PNG image");
        return new NativeImage();
    }

    @Override
    public void close() {
    }
}
