/*
 * Decides, on the client, whether the local player has an item with a given registry id in either
 * hand or in any Curios slot. It also holds the default settings for a click-particle burst.
 * shouldTriggerCustomParticle tests each hand through isItem before it queries the Curios
 * inventory, so a match in a hand returns before Curios is touched. ClickParticleConfig is plain
 * public mutable fields with no behaviour of its own.
 */
package com.core.dream_sakura.api.particle;

import com.core.dream_sakura.api.tooltip.tooltipparticle.PTID;
import com.core.dream_sakura.api.tooltip.tooltipparticle.TooltipParticleSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * 自定义 GUI 点击粒子 API：物品持有/佩戴时替换默认点击粒子
 */
public class CustomClickParticleAPI {

    /**
     * 本地玩家手持（主手/副手）或在任意饰品栏佩戴该物品时触发
     */
    public static boolean shouldTriggerCustomParticle(String itemId) {
        Player player = Minecraft.m_91087_().f_91074_;
        // With no local player the custom particle is never triggered.
        if (player == null) return false;

        // Loops over every InteractionHand constant, so both hands are checked in declaration
        // order.
        for (InteractionHand hand : InteractionHand.values()) {
            if (isItem(player.m_21120_(hand), itemId)) return true;
        }

        // resolve() turns the Curios LazyOptional into an Optional, so a player with no Curios
        // inventory falls through to false.
        return CuriosApi.getCuriosInventory(player).resolve()
                .map(handler -> handler.findFirstCurio(stack -> isItem(stack, itemId)).isPresent())
                .orElse(false);
    }

    private static boolean isItem(ItemStack stack, String itemId) {
        if (stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // The match is on the full "namespace:path" string, so itemId must include the namespace:
        // "sakura" never matches "dream_sakura:sakura". A stack whose item has no registry key
        // never matches.
        return id != null && id.toString().equals(itemId);
    }

    /**
     * 点击粒子配置（默认值同 BA 点击粒子）
     */
    public static class ClickParticleConfig {
        public ResourceLocation[] textureKeys = {PTID.BA_COSIT};
        public int minParticles = 3;
        public int maxParticles = 4;
        public int maxTotalParticles = 40;
        public float minLife = 0.35f;
        public float maxLife = 1.0f;
        public float minSpeed = 18.0f;
        public float maxSpeed = 28.0f;
        public float minSize = 3.5f;
        public float maxSize = 6.5f;
        public boolean randomSize = true;
        /**
         * Colors are 0xRRGGBB values with no alpha byte.
         */
        public int[] colors = {0x87CEEB, 0xDFFFFF, 0xF8F8FF, 0xF2D3DB, 0xFFA7F7};
        public TooltipParticleSystem.MotionType motionType = TooltipParticleSystem.MotionType.RANDOM_WALK;
        public float radius = 18.0f;
        public boolean enableFadeIn = true;
        public float fadeInDuration = 0.08f;
        public boolean enableFadeOut = true;
        public float fadeOutDuration = 0.18f;
        public boolean enablePulsing = true;
        public float pulseScale = 2.5f;
        public float pulseSpeed = 0.2f;
        public boolean enableGlow = true;
        public float glowIntensity = 2.0f;
    }
}
