/*
 * Client-only post-processing effect, loaded from dream_sakura:shaders/post/sad_fantasy.json, that
 * runs only while the config switch is on, the world reports thunder and the player stands under
 * open rain. canUse is the gate and onRenderTick feeds the shader an iTime uniform in seconds.
 * Both share the time field: it holds the activation start and is zeroed on every rejected check,
 * so the clock restarts whenever the effect becomes usable again.
 */
package com.core.dream_sakura.client.render.shader.screen.post.custom;

import com.core.dream_sakura.client.render.shader.screen.CustomScreenEffect;
import com.core.dream_sakura.client.render.shader.screen.post.PostEffectHandler;
import com.core.dream_sakura.config.DreamSakuraConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

//雨天后处理效果
@OnlyIn(Dist.CLIENT)
public class SadFantasyPostEffect implements CustomScreenEffect {
    static Minecraft mc = Minecraft.m_91087_();
    float time = 0f;

    @Override
    public String getName() {
        return "sad_fantasy_post_effect";
    }

    @Override
    public ResourceLocation getShaderLocation() {
        return new ResourceLocation("dream_sakura", "shaders/post/" + "sad_fantasy.json");
    }

    @Override
    public void onRenderTick(float partialTicks) {
        // A zero start means the effect has just become usable, so the current wall-clock second
        // is taken as the start. Example: a first tick at 5.0 s and a later tick at 7.5 s give
        // iTime 2.5 + 1000 = 1002.5.
        if (time == 0) {
            time = (float) (System.nanoTime() / 1000000000.0);
        }
        float t = (float) (System.nanoTime() / 1000000000.0 - time) + 1000;
        PostEffectHandler.updateUniform_post(this, "iTime", t);
    }

    @Override
    public boolean canUse() {



        if (!DreamSakuraConfig.getEnableRainShaderEffectSafely()) {
            time = 0f;
            return false;
        }

        // 确保世界和玩家都存在
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            time = 0f;
            return false;
        }

        // 首先检查是否正在打雷
        boolean isThundering = mc.f_91073_.m_46470_();
        if (!isThundering) {
            time = 0f;

            return false;
        }

        // 检查玩家是否在雨中
        boolean isInRain = isPlayerInRain();
        if (!isInRain) {
            time = 0f;

            return false;
        }

        return true;
    }

    /**
     * 判断玩家是否在雨中
     */
    private boolean isPlayerInRain() {
        // 获取玩家位置信息
        BlockPos playerPos = mc.f_91074_.m_20183_();

        // 检查玩家上方是否有方块遮挡雨水
        for (int y = playerPos.m_123342_(); y < mc.f_91073_.m_151558_(); y++) {
            // Scans each height in the player's column, from the player's block up to the world
            // limit. The first position that passes either block test ends the scan as sheltered.
            BlockPos checkPos = new BlockPos(playerPos.m_123341_(), y, playerPos.m_123343_());
            FluidState fluidState = mc.f_91073_.m_6425_(checkPos);
            if(!fluidState.m_76178_() && !mc.f_91073_.m_8055_(checkPos).m_60795_()) {
                return false;
            }
            if(mc.f_91073_.m_8055_(checkPos).m_60804_(mc.f_91073_,checkPos)) {
                return false;
            }
        }

        // 检查生物群系是否可以下雨
        Biome biome = mc.f_91073_.m_204166_(playerPos).m_203334_();
        // Only RAIN counts, so a position whose biome gives snow or no precipitation returns false
        // even under an open column.
        return biome.m_264600_(playerPos) == Biome.Precipitation.RAIN;
    }
}
