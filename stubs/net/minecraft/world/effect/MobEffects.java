// Stand-in for Minecraft 1.20.1's MobEffects: a few vanilla effects.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect POISON = new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331);
    public static final MobEffect WITHER = new MobEffect(MobEffectCategory.HARMFUL, 0x352A27);
    public static final MobEffect REGENERATION = new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB);
}
