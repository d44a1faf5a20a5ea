/*
 * Effects registered after the last reload have no chain until the next one, and renderShaders
 * skips them until then. postChains is public and is also read by PostEffectHandler for uniform
 * updates.
 */
package com.core.dream_sakura.client.render.shader.screen.post;

import com.core.dream_sakura.client.render.shader.screen.CustomScreenEffect;
import com.core.dream_sakura.dream_sakura;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * 后处理着色器管理：资源重载时为每个已注册效果构建着色器链，每帧运行可用效果的链
 */
public class PostProcessingShaders implements ResourceManagerReloadListener {
    public static final PostProcessingShaders INSTANCE = new PostProcessingShaders();
    public static final Map<CustomScreenEffect, PostChain> postChains = new ConcurrentHashMap<>();

    @Override
    public void m_6213_(ResourceManager resourceManager) {
        // The old chains are closed before the map is cleared, so the ones being replaced are
        // released rather than dropped.
        postChains.values().forEach(PostChain::close);
        postChains.clear();
        Minecraft mc = Minecraft.m_91087_();
        for (CustomScreenEffect effect : PostEffectHandler.EFFECTS) {
            try {
                PostChain chain = new PostChain(mc.m_91097_(), resourceManager, mc.m_91385_(), effect.getShaderLocation());
                chain.m_110025_(mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_());
                postChains.put(effect, chain);
            } catch (Exception e) {
                dream_sakura.LOGGER.error("Failed to load post effect {}", effect.getName(), e);
            }
        }
    }

    public void renderShaders(float partialTick) {
        for (CustomScreenEffect effect : PostEffectHandler.EFFECTS) {
            PostChain chain = postChains.get(effect);
            // canUse is checked every frame. onRenderTick runs before the chain so that whatever
            // it updates is in place for this frame.
            if (chain == null || !effect.canUse()) continue;
            effect.onRenderTick(partialTick);
            chain.m_110023_(partialTick);
        }
    }
}
