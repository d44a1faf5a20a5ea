/*
 * Defines the contract for a screen post-processing effect: a name, a shader location, a per-frame
 * callback and an activation check.
 */
package com.core.dream_sakura.client.render.shader.screen;

import com.core.dream_sakura.client.render.shader.screen.post.PostProcessingShaders;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

/**
 * 自定义屏幕后处理效果接口 (Custom Screen Effect)
 */
public interface CustomScreenEffect {

    /**
     * 获取效果名称
     */
    String getName();

    /**
     * 获取着色器资源路径
     */
    ResourceLocation getShaderLocation();
    
    /**
     * 每帧更新回调
     */
    void onRenderTick(float partialTicks);
    
    /**
     * 此效果是否应激活
     */
    boolean canUse();

    /**
     * 快速访问当前已加载的着色器链
     */
    default PostChain current() {
        // The effect object itself is the lookup key, so this returns the chain stored under this
        // instance in PostProcessingShaders.postChains.
        return PostProcessingShaders.postChains.get(this);
    }
}
