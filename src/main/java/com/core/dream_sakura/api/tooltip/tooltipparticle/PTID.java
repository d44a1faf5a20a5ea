/*
 * Holds particle texture locations as shared constants; texture() only adds the
 * "textures/particle/" prefix and the ".png" suffix under the dream_sakura namespace.
 */
package com.core.dream_sakura.api.tooltip.tooltipparticle;

import net.minecraft.resources.ResourceLocation;

/**
 * 粒子贴图 ID（Particle Texture ID）
 * 贴图位于 dream_sakura:textures/particle/<名字>.png
 */
public class PTID {
    public static final ResourceLocation BA_COSIT = texture("ba_cosit");
    public static final ResourceLocation MEGA32K = texture("mega32k");

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("dream_sakura", "textures/particle/" + name + ".png");
    }
}
