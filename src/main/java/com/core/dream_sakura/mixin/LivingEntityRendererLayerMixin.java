/*
 * Client-only hook that appends a DreamSakuraEntityLayer to each LivingEntityRenderer as it is
 * constructed, so every living-entity renderer carries the layer from creation without per-entity
 * registration.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.client.render.DreamSakuraEntityLayer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@OnlyIn(Dist.CLIENT)
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererLayerMixin<T extends LivingEntity, M extends EntityModel<T>> {

    /**
     * Injecting at RETURN runs after the constructor body has set up the renderer. The layer is
     * added once per renderer instance and is given that renderer as its parent.
     */
    @Inject(
            method = "<init>",
            at = @At("RETURN")
    )
    private void dreamSakura$addDreamLayer(EntityRendererProvider.Context context, M model, float shadowRadius, CallbackInfo ci) {
        // Cast 'this' to the renderer type.
        @SuppressWarnings("unchecked")
        LivingEntityRenderer<T, M> self = (LivingEntityRenderer<T, M>) (Object) this;
        
        // Add the dream layer to every living entity renderer.
        self.m_115326_(new DreamSakuraEntityLayer<>(self));
    }
}
