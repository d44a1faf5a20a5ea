// Stand-in for Minecraft 1.20.1's ParticleTypes: the vanilla particles used.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_276452_ = new SimpleParticleType("cherry_leaves");
}
