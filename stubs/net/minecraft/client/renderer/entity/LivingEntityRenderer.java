// Stand-in for Minecraft 1.20.1's LivingEntityRenderer: draws the model, then every layer, between Forge's
// RenderLivingEvent.Pre and Post. Its constructor carries the name the mixin uses (<init>).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/entity.png");

    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    public List<RenderLayer<T, M>> layers() {
        return f_115291_;
    }

    public M m_7200_() {
        return f_115290_;
    }

    /**
     * Every entity gets one fixed texture here, while in Minecraft this method is abstract.
     */
    public ResourceLocation m_5478_(T entity) {
        return TEXTURE;
    }

    /**
     * The white-flash progress is ignored, so the first overlay coordinate is always 0, where
     * Minecraft derives it from that progress.
     */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.m_118093_(0, entity.f_20916_ > 0 || entity.f_20919_ > 0 ? 3 : 10);
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffer, packedLight))) return;
        poseStack.m_85836_();
        f_115290_.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110431_(m_5478_(entity))), packedLight, m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        float age = entity.f_19797_ + partialTick;
        for (RenderLayer<T, M> layer : f_115291_) {
            // Limb swing, head yaw and pitch reach each layer as zero, not the entity's values as
            // in Minecraft.
            layer.m_6494_(poseStack, buffer, packedLight, entity, 0.0F, 0.0F, partialTick, age, 0.0F, 0.0F);
        }
        poseStack.m_85849_();
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffer, packedLight));
    }
}
