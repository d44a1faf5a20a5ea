// Stand-in for Minecraft 1.20.1's RenderType: a named vertex format, mode and composite GPU state.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TEXTURED = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    /**
     * The affectsCrumbling and sortOnUpload flags and the setup and clear runnables are not kept,
     * so drawing with such a type sets up nothing, unlike the game.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType textured(String kind, ResourceLocation texture) {
        return TEXTURED.computeIfAbsent(kind + ":" + texture, k -> m_173215_(kind, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true,
                CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false)).m_110691_(true)));
    }

    public static RenderType m_110431_(ResourceLocation texture) {
        return textured("entity_translucent", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return textured("entity_translucent_emissive", texture);
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    public int m_110507_() {
        return bufferSize;
    }

    public static final class CompositeRenderType extends RenderType {
        public final CompositeState f_110511_;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
            this.f_110511_ = state;
        }
    }

    public static final class CompositeState {
        public final EmptyTextureStateShard f_110576_;
        public final ShaderStateShard f_173274_;
        final boolean outline;

        /**
         * Only the texture, the shader and the outline flag are kept, whereas the game's composite
         * state also holds transparency, depth test, cull, lightmap, overlay, layering and write
         * mask.
         */
        private CompositeState(EmptyTextureStateShard texture, ShaderStateShard shader, boolean outline) {
            this.f_110576_ = texture;
            this.f_173274_ = shader;
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard texture = f_110147_;
            private ShaderStateShard shader = new ShaderStateShard();

            public CompositeStateBuilder m_173290_(EmptyTextureStateShard texture) {
                this.texture = texture;
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
                this.shader = shader;
                return this;
            }

            /**
             * This setter and those below it return the builder with their argument discarded,
             * whereas the game's builder records each in the composite state.
             */
            public CompositeStateBuilder m_110685_(RenderStateShard transparency) {
                return this;
            }

            public CompositeStateBuilder m_110663_(RenderStateShard depthTest) {
                return this;
            }

            public CompositeStateBuilder m_110661_(RenderStateShard cull) {
                return this;
            }

            public CompositeStateBuilder m_110671_(RenderStateShard lightmap) {
                return this;
            }

            public CompositeStateBuilder m_110677_(RenderStateShard overlay) {
                return this;
            }

            public CompositeStateBuilder m_110669_(RenderStateShard layering) {
                return this;
            }

            public CompositeStateBuilder m_110687_(RenderStateShard writeMask) {
                return this;
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(texture, shader, outline);
            }
        }
    }
}
