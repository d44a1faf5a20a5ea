// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageType: a damage kind's message id.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268472_) {
}
