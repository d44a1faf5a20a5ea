// Stand-in for Minecraft 1.20.1's ItemTransform: a translation, rotation and scale applied to a pose.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform f_111754_ = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));

    private final Vector3f rotation;
    private final Vector3f translation;
    private final Vector3f scale;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = rotation;
        this.translation = translation;
        this.scale = scale;
    }

    /**
     * Rotation is ignored here, while Minecraft also rotates the pose between the translation and
     * the scale.
     */
    public void m_111763_(boolean leftHand, PoseStack poseStack) {
        if (this == f_111754_) return;
        poseStack.m_252880_((leftHand ? -1 : 1) * translation.x(), translation.y(), translation.z());
        poseStack.m_85841_(scale.x(), scale.y(), scale.z());
    }
}
