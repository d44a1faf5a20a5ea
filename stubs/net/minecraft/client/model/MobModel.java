// Stand-in for a vanilla mob model: one body part.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class MobModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart body = new ModelPart();

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {
        body.m_104306_(poseStack, buffer, light, overlay, r, g, b, a);
    }
}
