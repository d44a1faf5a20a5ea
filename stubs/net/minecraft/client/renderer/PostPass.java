// Stand-in for Minecraft 1.20.1's PostPass: one program of a post chain.
package net.minecraft.client.renderer;

public record PostPass(String f_110053_, EffectInstance effect) {
    public EffectInstance m_110074_() {
        return effect;
    }
}
