/*
 * Declares static render types for the mod's shader effects, each built once during class
 * initialisation from the inherited factory m_173215_. Eight of them share vertex format
 * f_166851_, triangle mode, buffer size 2097149 and the same state shards. They differ only in the
 * shader they bind, and NEBULA also in its m_110685_ shard. POSITION_COLOR uses format f_85815_,
 * the built-in shader shard f_173104_, a 256 buffer and different depth and write shards.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * Subclassing RenderType lets the field initialisers call m_173215_ and use the inherited shard
 * constants such as f_110147_ without qualification.
 */
public class DreamSakuraRenderTypes extends RenderType {
   /**
    * The shader is given as a supplier, so DreamSakuraShaders.particleLightsShader is read each
    * time the type is set up, not when this field is created. The shader can therefore be loaded
    * or replaced after this class is initialised. The same holds for every shader-backed type
    * below.
    */
   public static final RenderType PARTICLE_LIGHTS = m_173215_(
      "dream_sakura_particle_lights",
      DefaultVertexFormat.f_166851_,
      VertexFormat.Mode.TRIANGLES,
      2097149,
      true,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.particleLightsShader))
         .m_173290_(f_110147_)
         .m_110663_(f_110113_)
         .m_110671_(f_110152_)
         .m_110685_(f_110139_)
         .m_110661_(f_110110_)
         .m_110687_(f_110114_)
         .m_110691_(true)
   );
   /**
    * Same as the others except m_110685_ receives f_110134_ instead of f_110139_, so nebula
    * geometry is combined with the framebuffer differently from the other effects.
    */
   public static final RenderType NEBULA = m_173215_(
      "dream_sakura_nebula",
      DefaultVertexFormat.f_166851_,
      VertexFormat.Mode.TRIANGLES,
      2097149,
      true,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.nebulaShader))
         .m_173290_(f_110147_)
         .m_110663_(f_110113_)
         .m_110671_(f_110152_)
         .m_110685_(f_110134_)
         .m_110661_(f_110110_)
         .m_110687_(f_110114_)
         .m_110691_(true)
   );
   public static final RenderType GYROID_FRACTAL = m_173215_(
      "dream_sakura_gyroid_fractal",
      DefaultVertexFormat.f_166851_,
      VertexFormat.Mode.TRIANGLES,
      2097149,
      true,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.gyroidFractalShader))
         .m_173290_(f_110147_)
         .m_110663_(f_110113_)
         .m_110671_(f_110152_)
         .m_110685_(f_110139_)
         .m_110661_(f_110110_)
         .m_110687_(f_110114_)
         .m_110691_(true)
   );
   public static final RenderType STAR_FIELD = m_173215_(
      "dream_sakura_star_field",
      DefaultVertexFormat.f_166851_,
      VertexFormat.Mode.TRIANGLES,
      2097149,
      true,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.starFieldShader))
         .m_173290_(f_110147_)
         .m_110663_(f_110113_)
         .m_110671_(f_110152_)
         .m_110685_(f_110139_)
         .m_110661_(f_110110_)
         .m_110687_(f_110114_)
         .m_110691_(true)
   );
   public static final RenderType VOLUMETRIC_CLOUD = m_173215_(
      "dream_sakura_volumetric_cloud",
      DefaultVertexFormat.f_166851_,
      VertexFormat.Mode.TRIANGLES,
      2097149,
      true,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.volumetricCloudShader))
         .m_173290_(f_110147_)
         .m_110663_(f_110113_)
         .m_110671_(f_110152_)
         .m_110685_(f_110139_)
         .m_110661_(f_110110_)
         .m_110687_(f_110114_)
         .m_110691_(true)
   );
   public static final RenderType STAR_OF_DAVID = m_173215_(
      "dream_sakura_star_of_david",
      DefaultVertexFormat.f_166851_,
      VertexFormat.Mode.TRIANGLES,
      2097149,
      true,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.starOfDavidShader))
         .m_173290_(f_110147_)
         .m_110663_(f_110113_)
         .m_110671_(f_110152_)
         .m_110685_(f_110139_)
         .m_110661_(f_110110_)
         .m_110687_(f_110114_)
         .m_110691_(true)
   );
   /**
    * A separate type from STAR_OF_DAVID, with identical state except its shader supplier. Batches
    * for the two are therefore kept apart and can each use their own shader.
    */
   public static final RenderType STAR_OF_DAVID_INNER = m_173215_(
      "dream_sakura_star_of_david_inner",
      DefaultVertexFormat.f_166851_,
      VertexFormat.Mode.TRIANGLES,
      2097149,
      true,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.starOfDavidInnerShader))
         .m_173290_(f_110147_)
         .m_110663_(f_110113_)
         .m_110671_(f_110152_)
         .m_110685_(f_110139_)
         .m_110661_(f_110110_)
         .m_110687_(f_110114_)
         .m_110691_(true)
   );
   public static final RenderType IFS_FRACTAL = m_173215_(
      "dream_sakura_ifs_fractal",
      DefaultVertexFormat.f_166851_,
      VertexFormat.Mode.TRIANGLES,
      2097149,
      true,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.ifsFractalShader))
         .m_173290_(f_110147_)
         .m_110663_(f_110113_)
         .m_110671_(f_110152_)
         .m_110685_(f_110139_)
         .m_110661_(f_110110_)
         .m_110687_(f_110114_)
         .m_110691_(true)
   );
   /**
    * The fifth argument is false here and true for the shader types. The composite sets m_110663_
    * and m_110687_ to f_110111_ and f_110115_ where the others use f_110113_ and f_110114_. Its
    * final flag is false rather than true.
    */
   public static final RenderType POSITION_COLOR = m_173215_(
      "dream_sakura_position_color",
      DefaultVertexFormat.f_85815_,
      VertexFormat.Mode.TRIANGLES,
      256,
      false,
      false,
      RenderType.CompositeState.m_110628_()
         .m_173292_(f_173104_)
         .m_173290_(f_110147_)
         .m_110685_(f_110139_)
         .m_110661_(f_110110_)
         .m_110663_(f_110111_)
         .m_110687_(f_110115_)
         .m_110691_(false)
   );

   /**
    * Only forwards to the RenderType constructor; every field above is built through the static
    * factory instead.
    */
   public DreamSakuraRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
      super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
   }
}
