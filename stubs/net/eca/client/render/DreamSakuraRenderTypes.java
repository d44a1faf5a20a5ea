// Stand-in for EpicCoreAPI's client render types, another mod: the boss layer render type.
package net.eca.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public class DreamSakuraRenderTypes {
    public static final RenderType BOSS_LAYER = RenderType.m_173215_("eca_boss_layer", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.m_110628_().m_110685_(RenderStateShard.f_110139_).m_110691_(false));
}
