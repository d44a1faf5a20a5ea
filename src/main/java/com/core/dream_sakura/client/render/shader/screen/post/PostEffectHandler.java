/*
 * Keeps the list of screen effects that PostProcessingShaders builds shader chains for, and writes
 * float uniforms into an effect's built chain by name.
 */
package com.core.dream_sakura.client.render.shader.screen.post;

import com.core.dream_sakura.client.render.shader.screen.CustomScreenEffect;
import com.mojang.blaze3d.shaders.Uniform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.renderer.PostChain;

/**
 * 后处理效果注册与 uniform 设置
 */
public class PostEffectHandler {
    /**
     * Registration order is the order effects are built and run. Copy-on-write lets the reload and
     * render loops iterate while effects are being added.
     */
    static final List<CustomScreenEffect> EFFECTS = new CopyOnWriteArrayList<>();

    public static void registerEffect(CustomScreenEffect effect) {
        EFFECTS.add(effect);
    }

    /**
     * 为效果着色器链的每个 pass 设置 float uniform
     */
    public static void updateUniform_post(CustomScreenEffect effect, String name, float value) {
        PostChain chain = PostProcessingShaders.postChains.get(effect);
        // Calls made before the chain is built, or after it failed to load, do nothing.
        if (chain == null) return;
        chain.f_110009_.forEach(pass -> {
            Uniform uniform = pass.m_110074_().m_108960_(name);
            // Passes without a uniform of this name are skipped, so a name can reach only the
            // passes that declare it.
            if (uniform != null) uniform.m_5985_(value);
        });
    }
}
