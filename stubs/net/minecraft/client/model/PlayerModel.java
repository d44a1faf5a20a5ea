// Stand-in for Minecraft 1.20.1's PlayerModel (HumanoidModel's parts): head, body, arms and legs.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_ = new ModelPart();
    public final ModelPart f_102810_ = new ModelPart();
    public final ModelPart f_102811_ = new ModelPart();
    public final ModelPart f_102812_ = new ModelPart();
    public final ModelPart f_102813_ = new ModelPart();
    public final ModelPart f_102814_ = new ModelPart();
    private final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {
        // Only these six base parts are drawn; the game's model also draws its outer layers (hat,
        // jacket, sleeves, trouser legs).
        for (ModelPart part : List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_)) {
            part.m_104306_(poseStack, buffer, light, overlay, r, g, b, a);
        }
    }
}
