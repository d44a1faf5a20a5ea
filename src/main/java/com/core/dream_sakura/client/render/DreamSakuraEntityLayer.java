/*
 * Adds two extra passes to a living entity's model once shouldRenderLayer approves it: a tinted
 * pass with the BOSS_LAYER render type at alpha 0.45, then, for players only, the player's own
 * skin redrawn at a configurable alpha. The skin alpha is read in two places: the gate and
 * renderSkinLayer. renderSkinLayer changes global blend and shader colour and restores them after
 * its draw.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.ClientEntityDreamHealthCache;
import com.core.dream_sakura.client.ClientHealthCache;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.util.OtherHelper;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DreamSakuraEntityLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
   public DreamSakuraEntityLayer(RenderLayerParent<T, M> renderer) {
      super(renderer);
   }

   /**
    * Only players get the skin pass, and only if the main gate also passes.
    */
   private static boolean shouldRenderSkinLayer(LivingEntity entity) {
      if (!(entity instanceof Player)) {
         return false;
      } else {
         return shouldRenderLayer(entity);
      }
   }

   /**
    * A player whose configured skin alpha is zero or below is rejected here, so both passes are
    * skipped, not only the skin pass. Maid entities, null entities and entities failing m_6084_
    * never get the layer.
    */
   private static boolean shouldRenderLayer(LivingEntity entity) {
      if (!DreamSakuraConfig.getDreamFinaleEnableExtraRenderLayerSafely()) {
         return false;
      } else if (entity != null && entity.m_6084_()) {
         if (OtherHelper.isTouhouMaidEntity(entity)) {
            return false;
         } else {
            if (entity instanceof Player player) {
               float skinAlpha = (float)DreamFinaleConfig.getSkinLayerAlpha(player);
               if (skinAlpha <= 0.0F) {
                  return false;
               }
            }

            // Any entity whose UUID has positive cached dream health qualifies. Otherwise only the
            // local player can qualify, through the separate ClientHealthCache, which must be
            // registered and report health above zero.
            if (ClientEntityDreamHealthCache.hasPositiveDreamHealth(entity.m_20148_())) {
               return true;
            } else {
               // f_91074_ may be null, for example before a world is joined, so it is checked
               // before its UUID is compared.
               if (Minecraft.m_91087_().f_91074_ != null && entity.m_20148_().equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
                  return ClientHealthCache.isRegistered() && ClientHealthCache.getCurrentHealth() > 0.0F;
               } else {
                  return false;
               }
            }
         }
      } else {
         return false;
      }
   }

   /**
    * The base pass replaces packedLight with a fixed value and uses white RGB with alpha 0.45. The
    * skin pass is drawn after it, so it lands over the tinted model in the same buffer source.
    */
   public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
      if (shouldRenderLayer(entity)) {
         VertexConsumer buffer = bufferSource.m_6299_(net.eca.client.render.DreamSakuraRenderTypes.BOSS_LAYER);
         // 15728880 is full-bright packed light
         this.m_117386_().m_7695_(poseStack, buffer, 15728880, LivingEntityRenderer.m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 0.45F);
         if (shouldRenderSkinLayer(entity)) {
            this.renderSkinLayer(poseStack, bufferSource, packedLight, entity, partialTick);
         }
      }
   }

   /**
    * Alpha is re-read rather than passed in from the gate. A missing skin texture or a
    * non-positive alpha ends the method before any render state is touched.
    */
   private void renderSkinLayer(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T entity, float partialTick) {
      if (entity instanceof Player player) {
         Minecraft mc = Minecraft.m_91087_();
         ResourceLocation skinTexture = mc.m_91109_().m_240306_(player.m_36316_());
         if (skinTexture == null) {
            return;
         }

         float alpha = (float)DreamFinaleConfig.getSkinLayerAlpha(player);
         if (alpha <= 0.0F) {
            return;
         }

         // Blend and shader colour are global state, so they are set just around this draw. They
         // are reset to opaque white with blend off afterwards, or later geometry would inherit
         // the alpha.
         RenderSystem.enableBlend();
         RenderSystem.defaultBlendFunc();
         RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
         VertexConsumer skinBuffer = bufferSource.m_6299_(RenderType.m_110473_(skinTexture));
         // Unlike the base pass, this uses the entity's real packedLight. Alpha is given both as
         // the shader colour and as the vertex colour argument.
         this.m_117386_().m_7695_(poseStack, skinBuffer, packedLight, LivingEntityRenderer.m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, alpha);
         RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
         RenderSystem.disableBlend();
      }
   }
}
