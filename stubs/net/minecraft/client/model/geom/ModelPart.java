// Stand-in for Minecraft 1.20.1's ModelPart: a model part's pivot and its one cube; drawing it gives the cube's six
// faces (24 vertices) to the buffer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public boolean f_104207_ = true;

    public void m_104306_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_) return;
        for (int i = 0; i < 24; i++) {
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), f_104200_, f_104201_, f_104202_)
                    .m_85950_(r, g, b, a).m_7421_(0, 0).m_86008_(overlay).m_85969_(light).m_5601_(0, 1, 0);
            buffer.m_5752_();
        }
    }
}
