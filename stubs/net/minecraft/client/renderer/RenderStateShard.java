// Stand-in for Minecraft 1.20.1's RenderStateShard: the named pieces of GPU state a render type is made of.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_;

    protected RenderStateShard(String name) {
        this.f_110133_ = name;
    }

    /**
     * The setup and clear runnables are dropped, whereas the game runs them when the state is
     * applied and cleared, so no shard here changes GPU state.
     */
    protected RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this(name);
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader");
            this.shader = shader;
        }

        public ShaderStateShard() {
            this(() -> null);
        }

        public ShaderInstance get() {
            return shader.get();
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() {
            super("texture");
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;

        /**
         * Blur and mipmap are ignored here; the game applies them as texture filtering when the
         * shard is set up.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return texture;
        }
    }

    public static class StateShard extends RenderStateShard {
        public StateShard(String name) {
            super(name);
        }
    }

    public static final ShaderStateShard f_173099_ = new ShaderStateShard();
    public static final ShaderStateShard f_173103_ = new ShaderStateShard();
    public static final ShaderStateShard f_173104_ = new ShaderStateShard();
    public static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
    public static final StateShard f_110134_ = new StateShard("no_transparency");
    public static final StateShard f_110139_ = new StateShard("translucent_transparency");
    public static final StateShard f_110110_ = new StateShard("no_cull");
    public static final StateShard f_110111_ = new StateShard("no_depth_test");
    public static final StateShard f_110113_ = new StateShard("lequal_depth_test");
    public static final StateShard f_110114_ = new StateShard("color_write");
    public static final StateShard f_110115_ = new StateShard("color_depth_write");
    public static final StateShard f_110119_ = new StateShard("view_offset_z_layering");
    public static final StateShard f_110152_ = new StateShard("lightmap");
    public static final StateShard f_110154_ = new StateShard("overlay");
}
