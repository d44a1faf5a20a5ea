// Stand-in for Blaze3D's GlStateManager (GPU state, a device): the blend factors.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { ONE, SRC_ALPHA, ZERO }

    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA, ZERO }
}
